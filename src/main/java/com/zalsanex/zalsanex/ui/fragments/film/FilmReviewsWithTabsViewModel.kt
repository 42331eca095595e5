/*
 * Loads up to four sets of reviewed log entries for one film and exposes at most three entries for
 * whichever review tab is shown. Assigning a new filmId starts reloadData. It always requests
 * popular entries, and requests friends', own and liked entries only when a member is logged in.
 * The requests run concurrently and are awaited in a fixed order. Any failed request ends the
 * reload without touching the stored results. The selected-tab flow and the results flow are
 * combined, so a change to either recomputes the TabItems shown. All four requests go through
 * fetchLogEntries, which turns error statuses into a failed Result.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FilmReviewsWithTabsViewModel : ViewModel() {
    /**
     * A null response means that tab was never fetched, either because no member was logged in or
     * because nothing has loaded yet. hasReviews is true when any of the four item lists is
     * non-empty.
     */
    data class FilmReviewsResults(
        val popularReviews: LogEntriesResponse? = null,
        val friendsReviews: LogEntriesResponse? = null,
        val myReviews: LogEntriesResponse? = null,
        val likedReviews: LogEntriesResponse? = null,
        val hasReviews: Boolean = false
    ) {
        /**
         * An unknown tab id or a null response yields an empty list rather than null, and the
         * popular-tab fallback in init relies on that.
         */
        fun itemsForTab(tabId: Int): List<FilmLogEntry> = if (tabId == R.id.tab_item_popular) {
            popularReviews?.items ?: emptyList()
        } else if (tabId == R.id.tab_item_friends) {
            friendsReviews?.items ?: emptyList()
        } else if (tabId == R.id.tab_item_you) {
            myReviews?.items ?: emptyList()
        } else if (tabId == R.id.tab_item_liked) {
            likedReviews?.items ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * tabId can differ from the selected tab when the fallback to popular applies.
     */
    data class TabItems(
        val tabId: Int,
        val items: List<FilmLogEntry>
    )

    /**
     * Seeded from ReviewTabs.defaultTab, which selectTab writes, so a new instance starts on the
     * last tab chosen.
     */
    private val _selectedTab: MutableStateFlow<Int> = MutableStateFlow(ReviewTabs.defaultTab)

    /**
     * Assigned in init, which runs after the two backing flows above are initialized; combining
     * them any earlier would read uninitialized fields.
     */
    val selectedTab: Flow<TabItems>

    private val _filmReviewsResults = MutableStateFlow(FilmReviewsResults())
    val filmReviewsResults: StateFlow<FilmReviewsResults> = _filmReviewsResults.asStateFlow()

    /**
     * Assigning the current value again does nothing. Assigning null still starts reloadData,
     * which returns at once and keeps the old results.
     */
    var filmId: String? = null
        set(value) {
            if (field == value) return
            field = value
            reloadData()
        }

    fun selectTab(tabId: Int) {
        // A StateFlow drops equal values, so selecting the already-selected tab emits nothing new.
        _selectedTab.update {
            tabId
        }

        ReviewTabs.defaultTab = tabId
    }

    init {
        // Example: friends is selected but its list is empty, so the popular tab id and up to
        // three popular entries are emitted. If popular is also empty, the popular id comes out
        // with no items.
        selectedTab = combine(_selectedTab, _filmReviewsResults) { tab, results -> Pair(tab, results) }
            .map { (tabId, results) ->
                // Fall back to the popular tab when the selected tab has nothing to show
                val validTabId = if (results.itemsForTab(tabId).isEmpty() && tabId != R.id.tab_item_popular) {
                    R.id.tab_item_popular
                } else tabId
                TabItems(validTabId, results.itemsForTab(validTabId)
                    .take(3) // Take only three items
                )
            }
    }

    private fun reloadData() = viewModelScope.launch {
        // The id is copied once, so the requests of this run all use the same film even if filmId
        // changes meanwhile.
        val filmId = this@FilmReviewsWithTabsViewModel.filmId ?: return@launch
        val currentUserId = CurrentMemberManager.memberId
        val isLoggedIn = CurrentMemberManager.loggedIn()
        Log.d(TAG, "Loading log entries - $filmId")
        // Every request is started before any await, so they overlap instead of running one after
        // another.
        val fetchPopular = async { fetchPopularLogEntries(filmId) }
        val fetchFriends = if (isLoggedIn) {
            async { fetchFriendsLogEntries(filmId, currentUserId) }
        } else {
            null
        }
        val fetchMine = if (isLoggedIn) {
            async { fetchMyLogEntries(filmId, currentUserId) }
        } else {
            null
        }
        val fetchLiked = if (isLoggedIn) {
            async { fetchLikedLogEntries(filmId, currentUserId) }
        } else {
            null
        }

        // On failure the error is logged and the launch returns, skipping the later awaits.
        // _filmReviewsResults keeps its previous value.
        val popularReviews = fetchPopular.await().onFailure {
            Log.w(TAG, "Error fetching all log entries".withError(it))
        }.getOrElse {
            return@launch
        }

        // When no member is logged in, the Deferred is null and the safe calls give a null
        // response. That differs from a failed fetch, which ends the whole reload.
        val friendsReviews = fetchFriends?.await()?.onFailure {
            Log.w(TAG, "Error fetching friends log entries".withError(it))
        }?.getOrElse {
            return@launch
        }

        val myReviews = fetchMine?.await()?.onFailure {
            Log.w(TAG, "Error fetching my log entries".withError(it))
        }?.getOrElse {
            return@launch
        }

        val likedReviews = fetchLiked?.await()?.onFailure {
            Log.w(TAG, "Error fetching liked log entries".withError(it))
        }?.getOrElse {
            return@launch
        }

        // Example: popular has 0 items, friends is null and mine has 2 items, so hasReviews is
        // true.
        val hasReviews = !popularReviews.items.isNullOrEmpty() ||
                !(friendsReviews?.items.isNullOrEmpty()) ||
                !(myReviews?.items.isNullOrEmpty()) || !(likedReviews?.items.isNullOrEmpty())

        _filmReviewsResults.update {
            // Positional arguments follow the constructor order, so reordering FilmReviewsResults
            // fields would silently swap tabs.
            it.copy(popularReviews, friendsReviews, myReviews, likedReviews, hasReviews)
        }
        Log.d(TAG, "Log entries loaded - $filmId")
    }

    companion object {
        const val TAG = "FilmReviewWithTabsVM"
    }
}

/**
 * A 200 status returns its body, and 400, 403 and 404 are thrown as CommonThrowable types. A
 * transport failure triggers a system status check and is then rethrown. runCatching turns each of
 * these throws into a failed Result.
 */
private suspend fun fetchLogEntries(
    request: LogEntriesApi.GetLogEntriesQueryParams
): Result<LogEntriesResponse> =
    runCatching {
        val response = ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(request)
        response.fold(
            onSuccess = { status ->
                when (status) {
                    is LogEntriesApi.GetLogEntriesResponseStatus._200 -> {
                        status.value
                    }
                    is LogEntriesApi.GetLogEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                    is LogEntriesApi.GetLogEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                    is LogEntriesApi.GetLogEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
                }
            },
            onFailure = { error ->
                // Refresh the service status before reporting the failure
                SystemStatusManager.checkStatus()
                throw error
            }
        )
    }

/**
 * Popular tab: entries with a review and no spoilers, most popular first.
 */
internal suspend fun fetchPopularLogEntries(
    filmId: String
): Result<LogEntriesResponse> {
    val requestParams = LogEntriesApi.GetLogEntriesQueryParams(
        sort = GetLogEntriesSort.ReviewPopularity,
        film = filmId,
        where = setOf(
            LogEntryWhereClause.HasReview,
            LogEntryWhereClause.NoSpoilers
        )
    )
    return fetchLogEntries(requestParams)
}

/**
 * Friends tab: reviews only by the member's friends, with at most one entry per member, by
 * popularity.
 */
internal suspend fun fetchFriendsLogEntries(
    filmId: String,
    memberId: String?
): Result<LogEntriesResponse> {
    val requestParams = LogEntriesApi.GetLogEntriesQueryParams(
        sort = GetLogEntriesSort.ReviewPopularity,
        film = filmId,
        member = memberId,
        includeFriends = IncludeFriends.Only,
        where = setOf(
            LogEntryWhereClause.HasReview
        ),
        filter = setOf(
            GetLogEntriesFilter.NoDuplicateMembers
        )
    )
    return fetchLogEntries(requestParams)
}

/**
 * Own tab: entries the member owns, newest first by date, with friends excluded.
 */
internal suspend fun fetchMyLogEntries(
    filmId: String,
    memberId: String?
): Result<LogEntriesResponse> {
    val requestParams = LogEntriesApi.GetLogEntriesQueryParams(
        sort = GetLogEntriesSort.Date,
        film = filmId,
        member = memberId,
        memberRelationship = ReviewMemberRelationship.Owner,
        includeFriends = IncludeFriends.None,
        where = setOf(
            LogEntryWhereClause.HasReview
        )
    )
    return fetchLogEntries(requestParams)
}

/**
 * Liked tab: reviewed entries the member has liked, by popularity.
 */
internal suspend fun fetchLikedLogEntries(
    filmId: String,
    memberId: String?
): Result<LogEntriesResponse> {
    val requestParams = LogEntriesApi.GetLogEntriesQueryParams(
        sort = GetLogEntriesSort.ReviewPopularity,
        film = filmId,
        member = memberId,
        memberRelationship = ReviewMemberRelationship.Liked,
        where = setOf(
            LogEntryWhereClause.HasReview
        )
    )
    return fetchLogEntries(requestParams)
}
