package com.zalsanex.zalsanex.ui.fragments.popular

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.zalsanex.api.model.FeaturedContentItem
import com.zalsanex.api.model.FeaturedContentResponse
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.FilmsResponse
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.api.model.NewsItem
import com.zalsanex.api.model.NewsResponse
import com.zalsanex.api.model.VideoStoreHomeResponse
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.dataStore
import com.zalsanex.zalsanex.extensions.filterDismissed
import com.zalsanex.zalsanex.helpers.APIState
import com.zalsanex.zalsanex.helpers.canAccessVideoStore
import com.zalsanex.zalsanex.room.DismissedRentalRepository
import com.zalsanex.zalsanex.room.ZalsanexDatabase
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

@OptIn(ExperimentalTime::class)
class PopularViewModel(
    isVideoPlaying: StateFlow<Boolean>,
    private val dataStore: DataStore<Preferences>,
    private val dismissedRentalRepo: DismissedRentalRepository,
) : ViewModel() {

    private data class InternalState(
        val popularFilms: APIState<FilmsResponse> = APIState(isInitialLoading = true),
        val newFromFriends: APIState<LogEntriesResponse> = APIState(isInitialLoading = true),
        val popularWithFriends: APIState<FilmsResponse> = APIState(isInitialLoading = true),
        val newsItems: APIState<NewsResponse> = APIState(isInitialLoading = true),
        val videoStoreLibrary: APIState<List<VideoStoreRental>> = APIState(isInitialLoading = true),
        val videoStoreProducts: APIState<VideoStoreHomeResponse> = APIState(isInitialLoading = true),
        val memberStatistics: APIState<MemberStatistics> = APIState(isInitialLoading = true),
        val featuredItem: APIState<FeaturedContentResponse> = APIState(isInitialLoading = true),
        val dismissedYIRBanner: Boolean = false,
        val canWatchVideo: Boolean = true,
        val lastSeenNewsURL: String? = Data.getString("ARG_VISITED_NEWS_ID")
    )

    sealed class UIState {
        data object InitialLoading : UIState()
        data class MainView(
            val popularFilms: List<FilmSummary>,
            val newFromFriends: List<FilmLogEntry>,
            val popularWithFriends: List<FilmSummary>,
            val newsItems: List<NewsItem>,
            val rentals: List<VideoStoreRental>? = null,
            val videoStoreHomeData: VideoStoreHomeResponse? = null,
            val featuredTrailer: FeaturedContentItem.FeaturedTrailer? = null,
            val showYIRBanner: Boolean = false,
            val statsSummaryYear: Int? = null,
            val isRefreshing: Boolean = false,
            val latestError: APIState.ErrorEvent? = null,
            val canWatchVideo: Boolean = true,
            val showNewsBadge: Boolean = false,
            val showPopularFilmsInGrid: Boolean = false
        ) : UIState()
    }

    sealed class Event {
        data object ShowOnboardingModal: Event()
    }

    private val internalState = MutableStateFlow(InternalState())

    /**
     * The screen shows InitialLoading until every section except featuredItem has left its
     * initial-loading state, so a slow featured request never blocks the home screen. Each loader
     * must end in handleSuccess, handleError or cancelLoading, or the screen stays on
     * InitialLoading.
     */
    val uiState = combine(
        internalState,
        isVideoPlaying,
        dismissedRentalRepo.dismissedRentals()
    ) { state, isVideoPlaying, dismissed ->
        if (state.popularFilms.isInitialLoading ||
            state.newFromFriends.isInitialLoading ||
            state.popularWithFriends.isInitialLoading ||
            state.newsItems.isInitialLoading ||
            state.videoStoreLibrary.isInitialLoading ||
            state.videoStoreProducts.isInitialLoading ||
            state.memberStatistics.isInitialLoading) {
            UIState.InitialLoading
        } else {
            val popularFilmsList = state.popularFilms.lastResponse?.items ?: emptyList()
            val newFromFriendsList = state.newFromFriends.lastResponse?.items ?: emptyList()
            val popularWithFriendsList = state.popularWithFriends.lastResponse?.items ?: emptyList()
            val videoStoreRentalsList = (state.videoStoreLibrary.lastResponse ?: emptyList())
                .filterDismissed(dismissed)
            val newsItemsList = state.newsItems.lastResponse?.items ?: emptyList()
            val videoStoreData = state.videoStoreProducts.lastResponse
            val featuredTrailer = state.featuredItem.lastResponse
                ?.items
                ?.filterIsInstance<FeaturedContentItem.FeaturedTrailer>()
                ?.firstOrNull()

            val memberStatistics = state.memberStatistics.lastResponse

            val isRefreshing = state.popularFilms.isLoading ||
                state.newFromFriends.isLoading ||
                state.popularWithFriends.isLoading ||
                state.newsItems.isLoading ||
                state.videoStoreLibrary.isLoading ||
                state.videoStoreProducts.isLoading ||
                state.featuredItem.isLoading ||
                state.memberStatistics.isLoading

            // Only the first error in this fixed order is shown; errors from later sections are
            // hidden while an earlier one is set.
            val latestError = state.popularFilms.lastError
                ?: state.newFromFriends.lastError
                ?: state.popularWithFriends.lastError
                ?: state.newsItems.lastError
                ?: state.videoStoreLibrary.lastError
                ?: state.videoStoreProducts.lastError
                ?: state.featuredItem.lastError
                ?: state.memberStatistics.lastError

            // Calculate YIR banner display logic
            val now = Clock.System.now()
            // The year is taken in UTC, so near New Year it can differ from the user's local year
            // by one.
            val previousYear = now.toLocalDateTime(TimeZone.UTC).year - 1
            // The banner needs all of these: it has not been dismissed for the current
            // year-in-review year, last year is in the member's summary years, and the
            // remote-config window (start plus duration) has not passed. If statistics are
            // missing, it stays hidden.
            val showYIRBanner = if (!state.dismissedYIRBanner) {
                memberStatistics?.let { stats ->
                    val hasPreviousYear = stats.summaryYears.contains(previousYear)
                    val yearInReviewEnd = getYearInReviewStartDate(Firebase.remoteConfig) + getYearInReviewDuration(Firebase.remoteConfig)
                    val yearInReviewOver = now > yearInReviewEnd
                    hasPreviousYear && !yearInReviewOver
                } ?: false
            } else {
                false
            }

            // This is worked out separately from showYIRBanner, so the summary year is still set
            // when the banner is hidden or dismissed.
            val statsYearForBanner = if (memberStatistics?.summaryYears?.contains(previousYear) == true) {
                previousYear
            } else {
                null
            }

            val latestNewsURL = getLatestNewsURL(state)
            // The badge shows whenever the newest item's URL differs from the last one saved,
            // including when nothing has ever been seen. If there are no news items, there is no
            // badge.
            val showNewsBadge = latestNewsURL?.let{ it != state.lastSeenNewsURL} ?: false

            // Determine if we should show popular films in grid when video store is empty
            val showPopularFilmsInGrid = if (videoStoreRentalsList.isEmpty()) {
                var sectionsCount = 1 // Start with the fallback grid itself
                if (newFromFriendsList.isNotEmpty()) sectionsCount++
                if (popularWithFriendsList.isNotEmpty()) sectionsCount++
                if (videoStoreData != null) sectionsCount++
                if (featuredTrailer != null) sectionsCount++

                // Show grid view only if there are less than 3 home sections to show
                sectionsCount < 3
            } else {
                false
            }

            UIState.MainView(
                popularFilms = popularFilmsList,
                newFromFriends = newFromFriendsList,
                popularWithFriends = popularWithFriendsList,
                newsItems = newsItemsList,
                rentals = videoStoreRentalsList,
                videoStoreHomeData = videoStoreData,
                featuredTrailer = featuredTrailer,
                showYIRBanner = showYIRBanner,
                statsSummaryYear = statsYearForBanner,
                isRefreshing = isRefreshing,
                latestError = latestError,
                canWatchVideo = !isVideoPlaying,
                showNewsBadge = showNewsBadge,
                showPopularFilmsInGrid = showPopularFilmsInGrid
            )
        }
    }
    .distinctUntilChanged()
    .stateIn(scope = viewModelScope, started = SharingStarted.Lazily, initialValue = UIState.InitialLoading)

    private fun getLatestNewsURL(state: InternalState): String? {
        return state.newsItems.lastResponse
                ?.items
                ?.firstOrNull()
                ?.url
                ?.toString()
    }

    /**
     * Events go through a Channel, so each one is delivered once to a single collector.
     */
    private val _events = Channel<Event>()
    val events = _events.receiveAsFlow()

    fun dismissRental(productId: String, expiryMs: Long) =
        viewModelScope.launch { dismissedRentalRepo.dismiss(productId, expiryMs) }

    /**
     * This skips the reload when content is already on screen, for example after returning to the
     * fragment. While the screen is still loading, calling it again starts a second set of
     * requests.
     */
    fun initialLoad() {
        // only load data if it isn't already shown
        if (uiState.value is UIState.MainView) {
            return
        }

        loadData()
    }

    /**
     * Unlike initialLoad, this always reloads and also asks for fresh video store library data.
     */
    fun refresh() {
        loadData(refreshVideoStore = true)
        viewModelScope.launch { refreshData() }
    }

    /**
     * Every section that gates InitialLoading is moved to loading here, and each branch below
     * resolves it. Sections the member cannot use are cancelled instead of fetched, so the
     * combined state can still reach MainView. featuredItem is not marked loading here, so it does
     * not count toward isRefreshing until its own result arrives.
     */
    private fun loadData(refreshVideoStore: Boolean? = null) {
        internalState.update { currentState ->
            currentState.copy(
                popularFilms = currentState.popularFilms.startLoading(),
                newFromFriends = currentState.newFromFriends.startLoading(),
                popularWithFriends = currentState.popularWithFriends.startLoading(),
                newsItems = currentState.newsItems.startLoading(),
                videoStoreLibrary = currentState.videoStoreLibrary.startLoading(),
                videoStoreProducts = currentState.videoStoreProducts.startLoading(),
                memberStatistics = currentState.memberStatistics.startLoading()
            )
        }

        // Load popular films
        viewModelScope.launch {
            val result = loadPopularFilms()
            internalState.update { currentState ->
                val newState = result.fold(
                    onSuccess = { response ->
                        currentState.popularFilms.handleSuccess(response)
                    },
                    onFailure = { error ->
                        currentState.popularFilms.handleError(error)
                    }
                )
                currentState.copy(popularFilms = newState)
            }
        }

        viewModelScope.launch {
            val result = fetchLatestNews()
            internalState.update { currentState ->
                val newState = result.fold(
                    onSuccess = { response ->
                        currentState.newsItems.handleSuccess(response)
                    },
                    onFailure = { error ->
                        Log.d(TAG, "Error occurred while loading latest news: $error")
                        currentState.newsItems.handleError(error)
                    }
                )

                currentState.copy(newsItems = newState)
            }
        }

        viewModelScope.launch {
            val result = fetchFeaturedItem()
            internalState.update { currentState ->
                val newState = result.fold(
                    onSuccess = { response ->
                        currentState.featuredItem.handleSuccess(response)
                    },
                    onFailure = { error ->
                        Log.d(TAG, "Error occurred while loading featured item: $error")
                        currentState.featuredItem.handleError(error)
                    }
                )

                currentState.copy(featuredItem = newState)
            }
        }

        // Signed-out users never reach the member-only loaders, so those sections are cancelled in
        // the run branch to release the InitialLoading gate.
        CurrentMemberManager.memberId?.let { memberId ->
            // Load member data in background
            viewModelScope.launch {
                loadMemberData(memberId, this@PopularViewModel)
            }

            // Load "Popular with your Friends"
            viewModelScope.launch {
                val result = loadPopularWithFriends()

                internalState.update { currentState ->
                    val newState = result.fold(
                        onSuccess = { response ->
                            currentState.popularWithFriends.handleSuccess(response)
                        },
                        onFailure = { error ->
                            Log.d(TAG, "Error occurred while loading popular with friends: $error")
                            currentState.popularWithFriends.handleError(error)
                        }
                    )
                    currentState.copy(popularWithFriends = newState)
                }
            }

            viewModelScope.launch {
                loadMemberSettings(memberId, this@PopularViewModel)
            }

            val account = CurrentMemberManager.currentMemberAccount
            // The library is loaded only when video store access is allowed and the account is set
            // up for it. Otherwise it is cancelled so it does not hold InitialLoading.
            if (CurrentMemberManager.canAccessVideoStore && account?.hasVideoStoreSetup == true) {
                viewModelScope.launch {
                    loadVideoStoreLibrary(refreshVideoStore, this@PopularViewModel)
                }
            } else {
                internalState.update { currentState ->
                    val newState = currentState.videoStoreLibrary.cancelLoading()
                    currentState.copy(videoStoreLibrary = newState)
                }
            }
        } ?: run {
            // Cancel loading for member-specific endpoints when user is not logged in
            internalState.update { currentState ->
                val newStateFriends = currentState.newFromFriends.cancelLoading()
                val newStateFriendsPopular = currentState.popularWithFriends.cancelLoading()
                val newStateVideoStore = currentState.videoStoreLibrary.cancelLoading()
                val newStateMemberStatistics = currentState.memberStatistics.cancelLoading()
                currentState.copy(
                    newFromFriends = newStateFriends,
                    popularWithFriends = newStateFriendsPopular,
                    videoStoreLibrary = newStateVideoStore,
                    memberStatistics = newStateMemberStatistics
                )
            }
        }

        // Load video store data if user can access it
        if (CurrentMemberManager.canAccessVideoStore) {
            viewModelScope.launch {
                val result = loadVideoStoreHome()

                internalState.update { currentState ->
                    val newState = result.fold(
                        onSuccess = { response ->
                            currentState.videoStoreProducts.handleSuccess(response)
                        },
                        onFailure = { error ->
                            Log.d(TAG, "Error occurred while loading video store products: $error")
                            currentState.videoStoreProducts.handleError(error)
                        }
                    )

                    currentState.copy(videoStoreProducts = newState)
                }
            }
        } else {
            internalState.update { currentState ->
                currentState.copy(
                    videoStoreProducts = currentState.videoStoreProducts.cancelLoading()
                )
            }
        }

        // Check if the user has dismissed the YIR banner this year
        viewModelScope.launch {
            // The banner counts as dismissed only if the stored year matches the current
            // year-in-review year, so a dismissal from a past year does not hide the new banner.
            val currentYIRYear = getCurrentYearInReview(Clock.System.now())
            val currentlyDismissedYIRBanner = dismissedYearInReviewBannerYear(dataStore) == currentYIRYear

            internalState.update { currentState ->
                currentState.copy(dismissedYIRBanner = currentlyDismissedYIRBanner)
            }
        }
    }

    /**
     * This saves the newest URL to Data and to the state together, so the badge clears right away
     * and stays cleared on the next launch. It does nothing when no news has loaded.
     */
    fun seenLatestNews() {
        val latestNewsURL = getLatestNewsURL(internalState.value)
        latestNewsURL?.let {
            Data.set(ARG_VISITED_NEWS_ID, it)

            internalState.update { currentState ->
                currentState.copy(lastSeenNewsURL = it)
            }
        }
    }

    /**
     * The current year-in-review year is stored rather than a flag, so the banner comes back in a
     * later year.
     */
    fun dismissYIRBanner() {
        viewModelScope.launch {
            val currentYIRYear = getCurrentYearInReview(Clock.System.now())
            dataStore.edit { preferences ->
                preferences[dismissedYearInReviewBannerYear] = currentYIRYear
            }

            internalState.update { currentState ->
                currentState.copy(dismissedYIRBanner = true)
            }
        }
    }

    companion object {
        const val TAG = "PopularViewModel \uD83D\uDE1C"
        val SEEN_ONBOARDING_KEY = booleanPreferencesKey("SEEN_ONBOARDING")

        val dismissedYearInReviewBannerYear = intPreferencesKey("dismissedYearInReviewBannerYear")
        /**
         * This must match the key used for lastSeenNewsURL's default in InternalState.
         */
        private const val ARG_VISITED_NEWS_ID = "ARG_VISITED_NEWS_ID"

        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as ZalsanexApplication
                val rocketPlayerManager = application.container.rocketPlayerManager
                val dataStore = application.applicationContext.dataStore
                val db = ZalsanexDatabase.getDatabase(application)
                val dao = db.dismissedRentalDao()
                val repo = DismissedRentalRepository(dao)
                PopularViewModel(rocketPlayerManager.isVideoPlaying, dataStore, repo)
            }
        }
    }
}
