/*
 * Builds the state for a screen listing popular films, recent friend log entries, films popular
 * with friends, the latest news item and the member's video store rentals. Five independent
 * requests each write their own APIState slot inside one MutableStateFlow of InternalState, and
 * uiState maps every snapshot of it into either InitialLoading or a MainView. Loading starts only
 * through initialLoad or refresh, which both go through loadData. loadData marks every slot as
 * loading and then starts the requests in viewModelScope; they finish in any order, and each
 * applies its result with an atomic update.
 */
package com.zalsanex.zalsanex.ui.activities

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.NewsApi
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsResponse
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.NewsItem
import com.zalsanex.api.model.NewsResponse
import com.zalsanex.api.model.VideoStoreProductRelationshipPair
import com.zalsanex.zalsanex.helpers.canAccessVideoStore
import com.zalsanex.api.model.VideoStoreLibraryResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.helpers.APIState
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds no constructor arguments; collaborators are reached through the ZalsanexAPIManager and
 * CurrentMemberManager singletons, so the Factory below only needs the no-argument constructor.
 */
class PopularViewModel : ViewModel () {

    companion object {
        private const val TAG = "PopularViewModel \uD83D\uDE1C"

        /**
         * Hands this factory to a ViewModelProvider so the instance is scoped to and survives with
         * its owner, instead of being built directly.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { PopularViewModel() }
        }
    }

    /**
     * The screen sees either a single loading placeholder or the full MainView, never a partly
     * filled layout.
     */
    sealed class UIState {
        data object InitialLoading : UIState()

        /**
         * rentals defaults to null, but the mapping in uiState always passes a list, falling back
         * to an empty one. isRefreshing and latestError let a populated screen show a refresh
         * indicator or an error without returning to InitialLoading.
         */
        data class MainView(
            val popularFilms: List<FilmSummary>,
            val newFromFriends: List<FilmLogEntry>,
            val popularWithFriends: List<FilmSummary>,
            val newsItems: List<NewsItem>,
            val rentals: List<VideoStoreProductRelationshipPair>? = null,
            val isRefreshing: Boolean = false,
            val latestError: APIState.ErrorEvent? = null,
            val canWatchVideo: Boolean = true
        ) : UIState()
    }

    /**
     * Each slot starts as APIState(isLoading = true), so uiState stays on InitialLoading until
     * APIState stops reporting isInitialLoading for every slot.
     */
    private data class InternalState(
        val popularFilms: APIState<FilmsResponse> = APIState(
            isLoading = true
        ),
        val newFromFriends: APIState<LogEntriesResponse> = APIState(
            isLoading = true
        ),
        val popularWithFriends: APIState<FilmsResponse> = APIState(
            isLoading = true
        ),
        val newsItems: APIState<NewsResponse> = APIState(
            isLoading = true
        ),
        val videoStoreLibrary: APIState<VideoStoreLibraryResponse> = APIState(
            isLoading = true
        ),
        val canWatchVideo: Boolean = true
    )
    
    /**
     * This is the only mutable state. Every write goes through update with copy, so requests
     * completing at the same time each change only their own slot and keep the others' changes.
     */
    private val internalState = MutableStateFlow(InternalState())

    /**
     * Equal MainView values are dropped by distinctUntilChanged through data-class equality.
     * SharingStarted.Lazily begins collecting at the first subscriber and keeps collecting for the
     * ViewModel's lifetime; until then value is InitialLoading.
     */
    val uiState: StateFlow<UIState> = internalState
        .map { internalState ->
            with(internalState) {
                // One slot still in initial loading keeps the whole screen on InitialLoading. For
                // example, if four slots have answered but the news request is pending, no
                // MainView is emitted yet.
                if (
                    !popularFilms.isInitialLoading &&
                    !newFromFriends.isInitialLoading &&
                    !popularWithFriends.isInitialLoading &&
                    !newsItems.isInitialLoading &&
                    !videoStoreLibrary.isInitialLoading
                ) {
                    // A slot with no response becomes an empty list. isRefreshing is true while
                    // any slot is loading. latestError takes the first non-null error in the order
                    // popularFilms, newFromFriends, popularWithFriends, newsItems,
                    // videoStoreLibrary, so an error in popular films masks any later one.
                    UIState.MainView(
                        popularFilms = popularFilms.lastResponse?.items ?: emptyList(),
                        newFromFriends = newFromFriends.lastResponse?.items ?: emptyList(),
                        popularWithFriends = popularWithFriends.lastResponse?.items ?: emptyList(),
                        newsItems = newsItems.lastResponse?.items ?: emptyList(),
                        rentals = videoStoreLibrary.lastResponse?.items ?: emptyList(),
                        isRefreshing = popularFilms.isLoading ||
                                newFromFriends.isLoading ||
                                popularWithFriends.isLoading ||
                                newsItems.isLoading ||
                                videoStoreLibrary.isLoading,
                        latestError = popularFilms.lastError ?: newFromFriends.lastError
                        ?: popularWithFriends.lastError ?: newsItems.lastError
                        ?: videoStoreLibrary.lastError,
                        canWatchVideo = canWatchVideo
                    )
                } else {
                    UIState.InitialLoading
                }
            }
        }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Lazily, UIState.InitialLoading)

    //region Loading Data
    private fun loadData() {
        // Must run before the loaders. Loaders that skip their request call cancelLoading
        // synchronously, and that call has to land after startLoading or the slot would remain
        // loading.
        internalState.update {
            it.copy(
                popularFilms = it.popularFilms.startLoading(),
                newFromFriends = it.newFromFriends.startLoading(),
                popularWithFriends = it.popularWithFriends.startLoading(),
                newsItems = it.newsItems.startLoading(),
                videoStoreLibrary = it.videoStoreLibrary.startLoading()
            )
        }

        loadPopularFilms()
        loadNewsItems()
        loadPopularWithFriends()
        // The member id is read at call time; when it is null, the loader releases the slot
        // instead of requesting.
        loadNewFromFriends(CurrentMemberManager.memberId)
        loadVideoStoreLibrary()
    }

    /**
     * Requests up to 12 entries from friends only, with at most one entry per member through
     * NoDuplicateMembers.
     */
    private fun loadNewFromFriends(memberId: String?) {
        memberId?.let { memberId ->
            viewModelScope.launch {
                ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(
                    LogEntriesApi.GetLogEntriesQueryParams(
                        perPage = 12,
                        member = memberId,
                        includeFriends = IncludeFriends.Only,
                        filter = setOf(GetLogEntriesFilter.NoDuplicateMembers)
                    )
                ).onSuccess { result ->
                    internalState.update {
                        // Statuses 400, 403 and 404 are wrapped in CommonThrowable and passed to
                        // handleError, the same path that transport failures take in onFailure.
                        // Because the when is used as an expression, it must cover every response
                        // status type.
                        it.copy(
                            newFromFriends = when (result) {
                                is LogEntriesApi.GetLogEntriesResponseStatus._200 -> {
                                    it.newFromFriends.handleSuccess(result.value)
                                }

                                is LogEntriesApi.GetLogEntriesResponseStatus._400 -> {
                                    it.newFromFriends.handleError(
                                        CommonThrowable.BadRequest(
                                            result.value
                                        )
                                    )
                                }

                                is LogEntriesApi.GetLogEntriesResponseStatus._403 -> {
                                    it.newFromFriends.handleError(
                                        CommonThrowable.Forbidden(
                                            result.value
                                        )
                                    )
                                }

                                is LogEntriesApi.GetLogEntriesResponseStatus._404 -> {
                                    it.newFromFriends.handleError(
                                        CommonThrowable.NotFound(
                                            result.value
                                        )
                                    )
                                }
                            }
                        )
                    }
                }.onFailure { error ->
                    internalState.update {
                        // Runs when the call itself fails rather than returning a status, and
                        // records that error on this slot only.
                        it.copy(
                            newFromFriends = it.newFromFriends.handleError(error)
                        )
                    }
                }
            }
        } ?: internalState.update {
            // Releases the slot with cancelLoading when there is no member id, so it does not wait
            // on a request that is never made.
            it.copy(newFromFriends = it.newFromFriends.cancelLoading())
        }
    }

    private fun loadNewsItems() {
        // Asks for a single news item; MainView.newsItems therefore holds at most what one page of
        // size 1 returns.
        viewModelScope.launch {
            ZalsanexAPIManager.shared().newsAPI.recentNews(
                NewsApi.RecentNewsQueryParams(
                    perPage = 1
                )
            ).onSuccess { result ->
                internalState.update {
                    // 200 is the only status type the response has, so success needs a single
                    // branch.
                    it.copy(
                        newsItems = when (result) {
                            is NewsApi.RecentNewsResponseStatus._200 -> {
                                it.newsItems.handleSuccess(result.value)
                            }
                        }
                    )
                }
            }.onFailure { error ->
                internalState.update {
                    it.copy(
                        newsItems = it.newsItems.handleError(error)
                    )
                }
            }
        }
    }

    private fun loadPopularFilms() {
        viewModelScope.launch {
            // Feature-length films sorted by popularity this week; no perPage is passed, so the
            // API's default page size applies.
            ZalsanexAPIManager.shared().filmsAPI.films(
                FilmsApi.FilmsQueryParams(
                    where = setOf(FilmWhereClause.FeatureLength),
                    sort = FilmsSort.FilmPopularityThisWeek,
                )
            ).onSuccess { result ->
                internalState.update {
                    it.copy(
                        popularFilms = when (result) {
                            is FilmsApi.FilmsResponseStatus._200 -> {
                                it.popularFilms.handleSuccess(result.value)
                            }

                            is FilmsApi.FilmsResponseStatus._400 -> {
                                it.popularFilms.handleError(
                                    CommonThrowable.BadRequest(
                                        result.value
                                    )
                                )
                            }

                            is FilmsApi.FilmsResponseStatus._403 -> {
                                it.popularFilms.handleError(
                                    CommonThrowable.Forbidden(
                                        result.value
                                    )
                                )
                            }

                            is FilmsApi.FilmsResponseStatus._404 -> {
                                it.popularFilms.handleError(
                                    CommonThrowable.NotFound(
                                        result.value
                                    )
                                )
                            }
                        }
                    )
                }
            }.onFailure { error ->
                Log.d(TAG, "Load Popular Films onError: $error")

                // This is the only loader that logs its failure before storing it.
                internalState.update {
                    it.copy(
                        popularFilms = it.popularFilms.handleError(error)
                    )
                }
            }
        }
    }

    private fun loadPopularWithFriends() {
        // Logged-out members get no friends-based popularity; the slot is cancelled synchronously
        // so it does not hold back MainView.
        if (!CurrentMemberManager.loggedIn()) {
            internalState.update {
                it.copy(
                    popularWithFriends = it.popularWithFriends.cancelLoading()
                )
            }

            return
        }

        viewModelScope.launch {
            // Requests 12 films sorted by popularity among the member's friends this week, with no
            // feature-length restriction.
            ZalsanexAPIManager.shared().filmsAPI.films(
                FilmsApi.FilmsQueryParams(
                    perPage = 12,
                    sort = FilmsSort.FilmPopularityWithFriendsThisWeek
                )
            ).onSuccess { result ->
                internalState.update {
                    it.copy(
                        popularWithFriends = when (result) {
                            is FilmsApi.FilmsResponseStatus._200 -> {
                                it.popularWithFriends.handleSuccess(result.value)
                            }

                            is FilmsApi.FilmsResponseStatus._400 -> {
                                it.popularWithFriends.handleError(
                                    CommonThrowable.BadRequest(
                                        result.value
                                    )
                                )
                            }

                            is FilmsApi.FilmsResponseStatus._403 -> {
                                it.popularWithFriends.handleError(
                                    CommonThrowable.Forbidden(
                                        result.value
                                    )
                                )
                            }

                            is FilmsApi.FilmsResponseStatus._404 -> {
                                it.popularWithFriends.handleError(
                                    CommonThrowable.NotFound(
                                        result.value
                                    )
                                )
                            }
                        }
                    )
                }
            }.onFailure { error ->
                internalState.update {
                    it.copy(
                        popularWithFriends = it.popularWithFriends.handleError(error)
                    )
                }
            }
        }
    }

    private fun loadVideoStoreLibrary() {
        // Needs both a login and video store access; either one missing cancels the slot without a
        // request.
        if (!CurrentMemberManager.loggedIn() || !CurrentMemberManager.canAccessVideoStore) {
            internalState.update {
                it.copy(
                    videoStoreLibrary = it.videoStoreLibrary.cancelLoading()
                )
            }

            return
        }

        viewModelScope.launch {
            // Built differently from the other loaders. getOrThrow rethrows a transport failure,
            // and the 400, 403 and 404 statuses are thrown as CommonThrowable, so every failure
            // reaches the single onFailure below. Only the 200 branch writes state inside the
            // block.
            runCatching {
                ZalsanexAPIManager.shared().videoStoreAPI
                    .library()
                    .getOrThrow().let { result ->
                        when (result) {
                            is VideoStoreApi.LibraryResponseStatus._200 -> {
                                internalState.update {
                                    it.copy(
                                        videoStoreLibrary = it.videoStoreLibrary.handleSuccess(result.value)
                                    )
                                }
                            }

                            is VideoStoreApi.LibraryResponseStatus._400 -> {
                                throw CommonThrowable.BadRequest(result.value)
                            }

                            is VideoStoreApi.LibraryResponseStatus._403 -> {
                                throw CommonThrowable.Forbidden(result.value)
                            }

                            is VideoStoreApi.LibraryResponseStatus._404 -> {
                                throw CommonThrowable.NotFound(result.value)
                            }
                        }
                    }
            }.onFailure { error ->
                internalState.update {
                    // Gets both rethrown transport errors and the thrown status errors, so
                    // handleError sees one uniform error type.
                    it.copy(
                        videoStoreLibrary = it.videoStoreLibrary.handleError(error)
                    )
                }
            }
        }
    }

    //endregion

    //region External Interaction
    fun initialLoad() {
        // Prevents refetching when the screen comes back to an already-filled view. While uiState
        // is still InitialLoading, including before it has any subscriber, a repeat call starts
        // all five requests again.
        if (uiState.value is UIState.MainView) {
            return
        }

        loadData()
    }

    fun refresh() {
        // loadData runs first, so its login and access checks read the member state as it stands
        // before loadMemberAccount completes.
        loadData()
        viewModelScope.launch {
            // Reloads the member account in parallel with the data requests; this ViewModel does
            // not wait on the result.
            CurrentMemberManager.loadMemberAccount()
        }
    }

    /**
     * Only changes the flag carried into MainView.canWatchVideo; no data is reloaded, and the
     * screen leaves InitialLoading only through the request slots.
     */
    fun updateCanWatchVideo(canWatchVideo: Boolean) {
        internalState.update {
            it.copy(canWatchVideo = canWatchVideo)
        }
    }
    //endregion
}
