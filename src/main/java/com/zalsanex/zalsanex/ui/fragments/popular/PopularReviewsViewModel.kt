/*
 * Builds the popular-reviews screen from three paginated review feeds: new entries from friends,
 * reviews popular with friends and reviews popular this week. Each PaginatingLoader emits view
 * events that are handled on one background thread. An item change replaces that feed's snapshot,
 * and an error is stored in the state flow. Either event then rebuilds the whole cell list and
 * posts it to LiveData. loadLists installs the requesters at construction, and paging and reload
 * calls go through the same scheduler, so the snapshot fields are only read and written on that
 * one thread.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.model.filter.RequestLogEntriesFilterNoDuplicateMembers
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereClean
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemAd
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.member.PaginatingLoader

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PopularReviewsViewModel : ViewModel() {
    /**
     * Feeds the "Popular with friends" section. It gets a requester only when a member is signed
     * in.
     */
    private val popularWithFriendsLoader = PaginatingLoader<FilmLogEntry, AbstractPaginatedResponse.LogEntriesResponse>()
    private val popularLoader = PaginatingLoader<FilmLogEntry, AbstractPaginatedResponse.LogEntriesResponse>()
    /**
     * Feeds the "New from friends" section. Like the loader above, it gets a requester only when a
     * member is signed in.
     */
    private val newFromFriendsLoader = PaginatingLoader<FilmLogEntry, AbstractPaginatedResponse.LogEntriesResponse>()

    private val logEntriesMutableLiveData = MutableLiveData<List<PopularReviewsFragCell>>()
    val logEntriesLiveData: LiveData<List<PopularReviewsFragCell>>
        get() = logEntriesMutableLiveData
    /**
     * A single thread means event handlers, loadLists and the loader calls run one at a time and
     * never overlap. onCleared shuts it down.
     */
    private val backgroundExecutor = Executors.newSingleThreadExecutor()
    private val backgroundScheduler = Schedulers.from(backgroundExecutor)

    /**
     * lastError keeps the most recent failure from any of the three loaders, and a later error
     * overwrites it. It is cleared only by clearErrors.
     */
    data class State (
        val lastError: Throwable? = null
    )

    private val _state = MutableStateFlow(State())
    val state = _state.asStateFlow()

    /**
     * These hold the last item list each loader emitted. buildContent reads all three, so an
     * update to one feed re-renders every section.
     */
    private var popularWithFriendsItems: List<ModelItem<FilmLogEntry>> = emptyList()
    private var newFromFriendsItems: List<ModelItem<FilmLogEntry>> = emptyList()
    private var popularItems: List<ModelItem<FilmLogEntry>> = emptyList()

    private var popularWithFriendsDisposable: Disposable? = null
    private var newFromFriendsDisposable: Disposable? = null
    private var popularDisposable: Disposable? = null

    init {
        // observeOn moves handling onto the background scheduler, so these writes never race with
        // buildContent or loadLists.
        popularWithFriendsDisposable = popularWithFriendsLoader.viewEvents
            .observeOn(backgroundScheduler)
            .subscribe { evt ->
                when (evt) {
                    is ListLoaderItemsChanged -> {
                        // The loader's items are assigned straight to the typed list, so the
                        // unchecked cast is suppressed.
                        @Suppress("UNCHECKED_CAST")
                        this@PopularReviewsViewModel.popularWithFriendsItems = evt.items
                        buildContent()
                    }
                    is ListLoaderError -> {
                        // The feed keeps its previous snapshot, and the content is rebuilt anyway
                        // so observers get a fresh list alongside the new error.
                        _state.update { it.copy(lastError = evt.error) }
                        buildContent()
                    }
                    else -> {}
                }
            }

        newFromFriendsDisposable = newFromFriendsLoader.viewEvents
            .observeOn(backgroundScheduler)
            .subscribe { evt ->
                when (evt) {
                    is ListLoaderItemsChanged -> {
                        @Suppress("UNCHECKED_CAST")
                        this@PopularReviewsViewModel.newFromFriendsItems = evt.items
                        buildContent()
                    }
                    is ListLoaderError -> {
                        _state.update { it.copy(lastError = evt.error) }
                        buildContent()
                    }
                    else -> {}
                }
            }

        popularDisposable = popularLoader.viewEvents
            .observeOn(backgroundScheduler)
            .subscribe { evt ->
                when (evt) {
                    is ListLoaderItemsChanged -> {
                        @Suppress("UNCHECKED_CAST")
                        this@PopularReviewsViewModel.popularItems = evt.items
                        buildContent()
                    }
                    is ListLoaderError -> {
                        _state.update { it.copy(lastError = evt.error) }
                        buildContent()
                    }
                    else -> {}
                }
            }

        // This runs after all three subscriptions exist, so any events the loaders emit once their
        // requesters are set reach the handlers.
        loadLists()
    }

    fun clearErrors() {
        _state.update { it.copy(lastError = null) }
    }

    override fun onCleared() {
        // The subscriptions are disposed first so no new handler work is queued. The scheduler and
        // its executor are shut down after that.
        popularWithFriendsDisposable?.dispose()
        newFromFriendsDisposable?.dispose()
        popularDisposable?.dispose()
        backgroundScheduler.shutdown()
        backgroundExecutor.shutdown()
        super.onCleared()
    }

    // The friends sections show at most 6 reviews each; "Popular this week" shows all loaded items.
    private fun buildContent() {
        // Sections always come in the same order. A feed whose snapshot is empty adds no header
        // and no rows.
        val list = mutableListOf<PopularReviewsFragCell>()
        if (newFromFriendsItems.isNotEmpty()) {
            list.add(PopularReviewsFragCell.HeaderRow("New from friends", "NewFromFriends"))
            // Each section starts its ad ids at its own base: 10000, 20000 or 30000. For example,
            // the second ad here becomes "NFF-10001" with id 10001, which stays distinct from the
            // other sections' ads unless one section holds 10000 ads.
            var idr = 10000
            var filmsSoFar = 0
            for (itm in newFromFriendsItems ) {
                when (itm) {
                    is ModelItemValue -> {
                        // Only the first 6 values become rows, and the rest are skipped. Ads found
                        // after the cap are still added, and loading items produce no spinner in
                        // the friends sections.
                        if(filmsSoFar < 6) {
                            list.add(PopularReviewsFragCell.ReviewSummaryRow(itm.value, "NewFromFriends"))
                            filmsSoFar++
                        }
                    }
                    is ModelItemLoading -> { }
                    is ModelItemAd -> {
                        list.add(PopularReviewsFragCell.AdRow("NFF-${idr}", idr))
                        idr++
                    }
                    else -> {}
                }
            }
        }

        if (popularWithFriendsItems.isNotEmpty()) {
            list.add(PopularReviewsFragCell.HeaderRow("Popular with friends", "PopularWithFriends"))
            var idr = 20000
            var filmsSoFar = 0
            for (itm in popularWithFriendsItems ) {
                when (itm) {
                    is ModelItemValue -> {
                        if(filmsSoFar < 6) {
                            list.add(PopularReviewsFragCell.ReviewSummaryRow(itm.value, "popularWithFriends"))
                            filmsSoFar++
                        }
                    }
                    is ModelItemLoading -> { }
                    is ModelItemAd -> {
                        list.add(PopularReviewsFragCell.AdRow("PFF-${idr}", idr))
                        idr++
                    }
                    else -> {}
                }
            }
        }

        if (popularItems.isNotEmpty()) {
            list.add(PopularReviewsFragCell.HeaderRow("Popular this week", "PopularThisWeek"))
            // This section has no cap. Every value, loading placeholder and ad becomes a row.
            var idr = 30000
            for (itm in popularItems ) {
                when (itm) {
                    is ModelItemValue -> list.add(PopularReviewsFragCell.ReviewSummaryRow(itm.value, "popularThisWeek"))
                    is ModelItemLoading -> list.add(PopularReviewsFragCell.LoadingRow("popularThisWeek"))
                    is ModelItemAd -> {
                        list.add(PopularReviewsFragCell.AdRow("P-${idr}", idr))
                        idr++
                    }
                    else -> {}
                }
            }
        }
        // postValue is used because this runs on the background thread, not the main thread.
        logEntriesMutableLiveData.postValue(list)
    }

    fun getNextPage() {
        // Paging is queued on the same single thread, so it cannot run while an event handler is
        // updating the snapshots.
        backgroundScheduler.scheduleDirect {
            popularLoader.getNextPage()
        }
    }

    fun reload() {
        // All three loaders reload in sequence inside one queued task.
        backgroundScheduler.scheduleDirect {
            popularWithFriendsLoader.reload()
            popularLoader.reload()
            newFromFriendsLoader.reload()
        }
    }

    private fun loadLists() {
        backgroundScheduler.scheduleDirect {
            // With no signed-in member, both friends snapshots are emptied and their loaders get
            // no requester, so only "Popular this week" can appear.
            if (CurrentMemberManager.memberId == null) {
                popularWithFriendsItems = emptyList()
                newFromFriendsItems = emptyList()
            } else {
                loadPopularWithFriends()
                loadNewFromFriends()
            }
            loadPopular()
        }
    }

    private fun loadPopularWithFriends() {
        // This requester asks for entries that have a review, sorted by review popularity with
        // friends this week.
        popularWithFriendsLoader.setRequester(ReviewsRequester()
            .apply { builder.apply {
                hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReviewPopularityWithFriendsThisWeek)
            } })
    }

    private fun loadNewFromFriends() {
        newFromFriendsLoader.setRequester(ReviewsRequester()
            .apply { builder.apply {
                // The signed-in member's id, read at the moment the requester is built.
                memberId = CurrentMemberManager.memberId
                // Only entries from friends
                includeFriends = IncludeFriends.Only

                // With review
                hasReview = RequestLogEntryWhereHasReview.HasReview.Yes

                // Remove repeated members
                noDuplicateMembers = RequestLogEntriesFilterNoDuplicateMembers.NoDuplicateMembers.Yes

                // Restricts results to entries where the member relationship is Owner.
                logEntryMemberRelationship = ReviewMemberRelationship.Owner

                // Sort
                sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.WhenAdded)
            } })
    }

    /**
     * This requester is set whether or not a member is signed in. It sorts reviewed entries by
     * this week's review popularity.
     */
    private fun loadPopular() {
        popularLoader.setRequester(ReviewsRequester()
            .apply { builder.apply {
                sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReviewPopularityThisWeek)
                hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                // Adds the Clean filter on top of the review requirement.
                clean = RequestLogEntryWhereClean.Clean.Yes
            } })
    }
}
