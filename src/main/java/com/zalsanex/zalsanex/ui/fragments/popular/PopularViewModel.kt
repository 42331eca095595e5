/*
 * Drives the home screen of popular content. loadData starts parallel coroutine requests for
 * popular films, friends' activity, news, a featured trailer, member statistics and video store
 * data, and each result is folded into a single InternalState flow. uiState combines that state
 * with the video playback flag and the dismissed-rentals flow. It stays InitialLoading until the
 * tracked sections leave their initial load, then builds a MainView with derived flags for the
 * Year in Review banner, the news badge and the grid layout. Dismissals and the last seen news URL
 * are persisted through DataStore, Data and the rental repository, and the top-level suspend
 * functions wrap each API call into a Result.
 */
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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.zalsanex.api.FeaturedApi
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.NewsApi
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.FeaturedContentItem
import com.zalsanex.api.model.FeaturedContentResponse
import com.zalsanex.api.model.FeaturedContentType
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsResponse
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.api.model.MemberStatisticsCounts
import com.zalsanex.api.model.NewsItem
import com.zalsanex.api.model.NewsResponse
import com.zalsanex.api.model.VideoStoreHomeResponse
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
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
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlin.time.toDuration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Holds the home feed state. The playback flag comes from outside so MainView.canWatchVideo
 * follows whether video is playing, and the DataStore and repository let dismissals persist;
 * instances are built through Factory.
 */
@OptIn(ExperimentalTime::class)
class PopularViewModel(
    isVideoPlaying: StateFlow<Boolean>,
    internal val dataStore: DataStore<Preferences>,
    private val dismissedRentalRepo: DismissedRentalRepository,
) : ViewModel() {

    /**
     * Raw request state for each section. Each APIState starts with isLoading true, so uiState
     * reports InitialLoading until loadData resolves or cancels the sections it checks.
     * lastSeenNewsURL is read from Data at construction under the same key that seenLatestNews
     * writes, so the badge state survives restarts.
     */
    internal data class InternalState(
        val popularFilms: APIState<FilmsResponse> = APIState(isLoading = true),
        val newFromFriends: APIState<LogEntriesResponse> = APIState(isLoading = true),
        val popularWithFriends: APIState<FilmsResponse> = APIState(isLoading = true),
        val newsItems: APIState<NewsResponse> = APIState(isLoading = true),
        val videoStoreLibrary: APIState<List<VideoStoreRental>> = APIState(isLoading = true),
        val videoStoreProducts: APIState<VideoStoreHomeResponse> = APIState(isLoading = true),
        val memberStatistics: APIState<MemberStatistics> = APIState(isLoading = true),
        val featuredItem: APIState<FeaturedContentResponse> = APIState(isLoading = true),
        val dismissedYIRBanner: Boolean = false,
        val canWatchVideo: Boolean = true,
        val lastSeenNewsURL: String? = Data.getString("ARG_VISITED_NEWS_ID")
    )

    /**
     * What the screen renders: InitialLoading until the first load settles, then MainView for
     * every later state, including refreshes.
     */
    sealed class UIState {
        data object InitialLoading : UIState()
        /**
         * Lists are never null here, because missing responses become empty lists. rentals already
         * has dismissed rentals removed, and latestError holds only the first non-null error in
         * section order.
         */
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

    /**
     * One-off signals sent through events rather than uiState, so they are not held as state.
     */
    sealed class Event {
        data object ShowOnboardingModal: Event()
    }

    /**
     * The single mutable source of truth, changed only through update. Concurrent coroutines each
     * apply their change to the latest value instead of overwriting one another.
     */
    internal val internalState = MutableStateFlow(InternalState())

    /**
     * Recomputed whenever internal state, playback or the dismissed-rental set changes.
     * featuredItem is left out of the initial-loading check, so a slow featured request never
     * holds back the first MainView; it only affects isRefreshing and latestError.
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
            // Dismissal filtering happens here rather than in stored state, so a new dismissal
            // hides a rental without refetching the library.
            val videoStoreRentalsList = (state.videoStoreLibrary.lastResponse ?: emptyList())
                .filterDismissed(dismissed)
            val newsItemsList = state.newsItems.lastResponse?.items ?: emptyList()
            val videoStoreData = state.videoStoreProducts.lastResponse
            // Only the first FeaturedTrailer is used; other featured item kinds in the response
            // are ignored.
            val featuredTrailer = state.featuredItem.lastResponse
                ?.items
                ?.filterIsInstance<FeaturedContentItem.FeaturedTrailer>()
                ?.firstOrNull()

            val memberStatistics = state.memberStatistics.lastResponse

            // True while any section, including featuredItem, has a request in flight; after the
            // first load this is what MainView.isRefreshing reports.
            val isRefreshing = state.popularFilms.isLoading ||
                state.newFromFriends.isLoading ||
                state.popularWithFriends.isLoading ||
                state.newsItems.isLoading ||
                state.videoStoreLibrary.isLoading ||
                state.videoStoreProducts.isLoading ||
                state.featuredItem.isLoading ||
                state.memberStatistics.isLoading

            // The order of this chain sets priority. If popularFilms and newsItems both failed,
            // only the popularFilms error is reported.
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
            // Uses the UTC calendar year, the same as currentYearInReview, so the banner year and
            // the dismissal year agree; during UTC year Y this is Y - 1.
            val previousYear = now.toLocalDateTime(TimeZone.UTC).year - 1
            // The banner needs all of these: not dismissed, statistics loaded, a summary for
            // previousYear, and now not past start plus duration. The start is not checked as a
            // lower bound, so before the start day the banner shows whenever the other conditions
            // hold.
            val showYIRBanner = if (!state.dismissedYIRBanner) {
                memberStatistics?.let { stats ->
                    val hasPreviousYear = stats.summaryYears.contains(previousYear)
                    val yearInReviewEnd = Firebase.remoteConfig.yearInReviewStartDate + Firebase.remoteConfig.yearInReviewDuration
                    val yearInReviewOver = now > yearInReviewEnd
                    hasPreviousYear && !yearInReviewOver
                } ?: false
            } else {
                false
            }

            // Unlike showYIRBanner, this ignores dismissal and the remote config window, so the
            // year is set whenever a previous-year summary exists.
            val statsYearForBanner = if (memberStatistics?.summaryYears?.contains(previousYear) == true) {
                previousYear
            } else {
                null
            }

            val latestNewsURL = getLatestNewsURL(state)
            // The badge shows only when a latest URL exists and differs from the stored one. With
            // no news loaded it stays off; with nothing stored yet, any URL turns it on.
            val showNewsBadge = latestNewsURL?.let{ it != state.lastSeenNewsURL} ?: false

            // Determine if we should show popular films in grid when video store is empty
            val showPopularFilmsInGrid = if (videoStoreRentalsList.isEmpty()) {
                // Counts the home sections that would appear besides the grid; news and popular
                // films are not counted. Example: no rentals, friends activity present and
                // everything else empty gives 2, so the grid is used. Add popular-with-friends and
                // the count becomes 3, so the grid is not used.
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

            // canWatchVideo comes from the playback flow, not from InternalState.canWatchVideo.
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

    /**
     * The latest news is the first item of the response, which fetchLatestNews limits to one. The
     * URL is turned into a string so it can be compared with and stored as lastSeenNewsURL.
     */
    private fun getLatestNewsURL(state: InternalState): String? {
        return state.newsItems.lastResponse
                ?.items
                ?.firstOrNull()
                ?.url
                ?.toString()
    }

    /**
     * Channel() is a rendezvous channel, so a sender suspends until a collector receives.
     * receiveAsFlow gives each event to only one collector.
     */
    internal val _events = Channel<Event>()
    val events = _events.receiveAsFlow()

    /**
     * Persistence runs asynchronously. The rental disappears from uiState once dismissedRentals
     * emits the updated set, not when this call returns.
     */
    fun dismissRental(productId: String, expiryMs: Long) =
        viewModelScope.launch { dismissedRentalRepo.dismiss(productId, expiryMs) }

    /**
     * Because uiState starts lazily, its value stays InitialLoading until something collects it.
     * Calling this before collection starts therefore always loads.
     */
    fun initialLoad() {
        // only load data if it isn't already shown
        if (uiState.value is UIState.MainView) {
            return
        }

        loadData()
    }

    /**
     * Unlike initialLoad, this always reloads and passes refreshVideoStore as true to the library
     * load. The member account refresh runs in its own coroutine alongside loadData.
     */
    fun refresh() {
        loadData(refreshVideoStore = true)
        viewModelScope.launch { refreshMemberAccount() }
    }

    /**
     * Every listed section is first marked loading in one synchronous update, before any request
     * starts. Each request then runs in its own coroutine and writes only its own field, so
     * results can land in any order. featuredItem is not marked here. Sections that cannot load
     * for this member get cancelLoading, so they do not stay in the loading state set at the
     * start.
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
            // fold turns the Result into the next APIState for this section; the same pattern
            // repeats for the sections below.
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

        // Member-specific sections load only when a member id is present. The id is read once
        // here, so a sign-in during this call does not change this round.
        CurrentMemberManager.memberId?.let { memberId ->
            // Load member data in background
            viewModelScope.launch {
                // Result handling for friends activity happens inside loadNewFromFriendsState,
                // unlike the inline folds used for the other sections.
                loadNewFromFriendsState(memberId)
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
                loadMemberStatisticsState(memberId)
            }

            val account = CurrentMemberManager.currentMemberAccount
            // The library needs both store access and a set-up account, while the products below
            // need only store access. Products can therefore load while the library is cancelled.
            if (CurrentMemberManager.canAccessVideoStore && account?.hasVideoStoreSetup == true) {
                viewModelScope.launch {
                    loadVideoStoreLibraryState(refreshVideoStore)
                }
            } else {
                // Cancelled rather than left loading, so this section does not stay in the loading
                // state set at the start of loadData.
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
                // All four member-only sections are cancelled in one update, so uiState sees them
                // change together.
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
            // Without store access the products section is cancelled, so videoStoreHomeData stays
            // null and does not count toward the grid decision.
            internalState.update { currentState ->
                currentState.copy(
                    videoStoreProducts = currentState.videoStoreProducts.cancelLoading()
                )
            }
        }

        // Check if the user has dismissed the YIR banner this year
        viewModelScope.launch {
            // currentYearInReview is the previous UTC year. A dismissal stored during year Y as Y
            // - 1 keeps matching until the UTC year changes, after which the banner can show
            // again.
            val currentYIRYear = Clock.System.now().currentYearInReview
            // A missing stored value gives null, which never equals an Int, so the banner counts
            // as not dismissed.
            val currentlyDismissedYIRBanner = dataStore.dismissedYearInReviewBannerYear() == currentYIRYear

            internalState.update { currentState ->
                currentState.copy(dismissedYIRBanner = currentlyDismissedYIRBanner)
            }
        }
    }

    /**
     * Stores the currently loaded latest URL both through Data and in state, which turns
     * showNewsBadge off. Nothing happens when no news has loaded.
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
     * State flips only after the DataStore write finishes, so a banner hidden on screen has also
     * been recorded for the current Year in Review year.
     */
    fun dismissYIRBanner() {
        viewModelScope.launch {
            val currentYIRYear = Clock.System.now().currentYearInReview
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
        /**
         * Read and written by hasSeenOnboardingModal.
         */
        val SEEN_ONBOARDING_KEY = booleanPreferencesKey("SEEN_ONBOARDING")

        /**
         * Holds the Year in Review year, taken from currentYearInReview, that the banner was
         * dismissed for.
         */
        val dismissedYearInReviewBannerYear = intPreferencesKey("dismissedYearInReviewBannerYear")
        /**
         * Must stay equal to the literal read in InternalState's default for lastSeenNewsURL;
         * otherwise the seen URL would be written and read under different keys.
         */
        private const val ARG_VISITED_NEWS_ID = "ARG_VISITED_NEWS_ID"

        /**
         * Builds the dependencies from the application: the playback flag from its container's
         * player manager, the app DataStore, and a repository over the Room dismissed-rental DAO.
         */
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


/**
 * The thresholds are strict. 11 film likes alone is enough, but 10 likes, 10 watches, 5 reviews
 * and 5 diary entries together are not.
 */
val MemberStatisticsCounts.hasBeenHereAWhile: Boolean
    get() = (this.filmLikes > 10) || (this.watches > 10) || (this.reviews > 5) || (this.diaryEntries > 5)

/**
 * A missing key counts as not seen. In that case it writes false under the key and returns false.
 * It never writes true, so it keeps returning false until something sets the key to true.
 */
suspend fun DataStore<Preferences>.hasSeenOnboardingModal(): Boolean {
    val firstValue = this.data.first()[PopularViewModel.SEEN_ONBOARDING_KEY] == true
    Log.d("PopularViewModel \uD83D\uDE1C", "Datastore[SEEN_ONBOARDING] = ${firstValue}")
    return if (firstValue) true else {
        this.edit { preferences -> preferences[PopularViewModel.SEEN_ONBOARDING_KEY] = false }
        false
    }
}

/**
 * This is the shared pattern for the loaders below. A transport failure triggers
 * SystemStatusManager.checkStatus and is rethrown by getOrThrow, and each non-200 status is thrown
 * as the matching CommonThrowable. The outer catch turns any throw into Result.failure, so callers
 * only get a Result. Here it requests 18 feature-length films sorted by popularity this week.
 */
suspend fun loadPopularFilms(): Result<FilmsResponse> = try {
    val params = FilmsApi.FilmsQueryParams(
        perPage = 18,
        where = setOf(FilmWhereClause.FeatureLength),
        sort = FilmsSort.FilmPopularityThisWeek
    )

    ZalsanexAPIManager.shared().filmsAPI.films(params).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { response ->
        when (response) {
            is FilmsApi.FilmsResponseStatus._200 -> Result.success(response.value)
            is FilmsApi.FilmsResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            is FilmsApi.FilmsResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
            is FilmsApi.FilmsResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
        }
    }
} catch (t: Throwable) {
    Result.failure(t)
}

/**
 * Requests only friends' entries for this member, at most one entry per member, with twelve
 * entries per page.
 */
suspend fun loadNewFromFriends(memberId: String): Result<LogEntriesResponse> = try {
    val params = LogEntriesApi.GetLogEntriesQueryParams(
        perPage = 12,
        member = memberId,
        filter = setOf(GetLogEntriesFilter.NoDuplicateMembers),
        includeFriends = IncludeFriends.Only
    )

    ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(params).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { response ->
        when (response) {
            is LogEntriesApi.GetLogEntriesResponseStatus._200 -> Result.success(response.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
        }
    }
} catch (t: Throwable) {
    Result.failure(t)
}

/**
 * Differs from loadPopularFilms only in the friends-based sort, the page size of 12 and the
 * missing feature-length filter. No member id is passed.
 */
suspend fun loadPopularWithFriends(): Result<FilmsResponse> = try {
    val params = FilmsApi.FilmsQueryParams(
        perPage = 12,
        sort = FilmsSort.FilmPopularityWithFriendsThisWeek
    )

    ZalsanexAPIManager.shared().filmsAPI.films(params).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { response ->
        when (response) {
            is FilmsApi.FilmsResponseStatus._200 -> Result.success(response.value)
            is FilmsApi.FilmsResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            is FilmsApi.FilmsResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
            is FilmsApi.FilmsResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
        }
    }
} catch (t: Throwable) {
    Result.failure(t)
}

/**
 * Only 200 and 404 are handled. The return type is inferred as a Result of the 200 value.
 */
suspend fun fetchMemberStatistics(memberId: String) = try {
    ZalsanexAPIManager.shared().membersAPI.getMemberStatistics(memberId).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { res ->
        when (res) {
            is MembersApi.GetMemberStatisticsResponseStatus._200 -> Result.success(res.value)
            is MembersApi.GetMemberStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(res.value)
        }
    }
} catch (e: Throwable) {
    Result.failure(e)
}

/**
 * A 400 becomes BadRequest and a 403 becomes Forbidden, and both show up through
 * videoStoreProducts.lastError.
 */
suspend fun loadVideoStoreHome() = try {
    ZalsanexAPIManager.shared().videoStoreAPI.videoStoreHome().onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { res ->
        when (res) {
            is VideoStoreApi.VideoStoreHomeResponseStatus._200 -> Result.success(res.value)
            is VideoStoreApi.VideoStoreHomeResponseStatus._400 -> throw CommonThrowable.BadRequest(res.value)
            is VideoStoreApi.VideoStoreHomeResponseStatus._403 -> throw CommonThrowable.Forbidden(res.value)
        }
    }
} catch (e: Throwable) {
    Result.failure(e)
}


/**
 * One item per page is enough, because only the first item's URL drives the news badge.
 */
suspend fun fetchLatestNews(): Result<NewsResponse> = try {
    val params = NewsApi.RecentNewsQueryParams(perPage = 1)

    ZalsanexAPIManager.shared().newsAPI.recentNews(
        params
    ).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { response ->
        when (response) {
            is NewsApi.RecentNewsResponseStatus._200 -> Result.success(response.value)
        }
    }
} catch (t: Throwable) {
    Result.failure(t)
}

/**
 * Requests only featured trailers, matching the filterIsInstance in uiState. Its log lines use
 * their own tag string.
 */
suspend fun fetchFeaturedItem() = try {
    ZalsanexAPIManager.shared().featuredAPI.featuredContent(
        setOf(FeaturedContentType.FeaturedTrailer)
    ).onFailure { Log.d("FeaturedItemsViewModel", "Failure $it"); SystemStatusManager.checkStatus() }.getOrThrow().let { res ->
        when (res) {
            is FeaturedApi.FeaturedContentResponseStatus._200 -> {
                Log.d("FeaturedItemsViewModel", "Success")
                Result.success(res.value)
            }
        }
    }
} catch (e: Throwable) {
    Result.failure(e)
}

/**
 * Builds midnight UTC on a January day of the current UTC year. The remote value is clamped to
 * 1..31 and zero-padded, so 0 gives day 01, 7 gives 07 and 45 gives 31. The year is read from the
 * clock again on every access.
 */
internal val FirebaseRemoteConfig.yearInReviewStartDate: Instant
    get() = Instant.parse(
        "${
        Clock.System.now().toLocalDateTime(TimeZone.UTC).year
        }-01-${getLong("year_in_review_start_day").coerceIn(1, 31).toString().padStart(2, '0')}T00:00:00Z"
    )

/**
 * Negative remote values become zero days, so the window ends exactly at the start instant.
 */
internal val FirebaseRemoteConfig.yearInReviewDuration: Duration
    get() = getLong("year_in_review_duration")
        .coerceAtLeast(0)
        .toDuration(DurationUnit.DAYS)

/**
 * Reads one snapshot of the preferences; the result is null when the banner was never dismissed.
 */
internal suspend fun DataStore<Preferences>.dismissedYearInReviewBannerYear(): Int? = data.first()[PopularViewModel.dismissedYearInReviewBannerYear]

/**
 * The Year in Review covers the previous UTC year, so during UTC year Y this is Y - 1.
 */
internal val Instant.currentYearInReview: Int
    get() = toLocalDateTime(TimeZone.UTC).year - 1
