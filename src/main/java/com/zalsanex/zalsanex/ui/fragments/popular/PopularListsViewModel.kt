/*
 * Builds the cell list for the popular-lists screen from three paginating loaders: new lists from
 * friends, lists popular with friends, and lists popular this week. Each loader's view events are
 * observed on one background scheduler. Every items-changed event replaces that loader's item
 * snapshot and calls buildContent, which joins the three sections and posts the result to
 * LiveData. The public calls getNextPage and reload, and the initial requester setup in loadLists,
 * are scheduled on that same scheduler, so loader calls and snapshot writes run one at a time. The
 * two friend loaders get requesters only when a current member id exists.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.ListsSort
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.model.filter.RequestListFilterNoDuplicateMembers
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemAd
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.member.PaginatingLoader

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

class PopularListsViewModel : ViewModel() {
    /**
     * Each loader is given its requester in loadLists, and its latest ListLoaderItemsChanged items
     * are mirrored in the matching items field below.
     */
    private val popularWithFriendsLoader = PaginatingLoader<ListSummary, AbstractPaginatedResponse.ListsResponse>()
    private val popularLoader = PaginatingLoader<ListSummary, AbstractPaginatedResponse.ListsResponse>()
    private val newFromFriendsLoader = PaginatingLoader<ListSummary, AbstractPaginatedResponse.ListsResponse>()

    private val listSummariesMutableLiveData = MutableLiveData<List<PopularListsFragCell>>()
    private val listSummariesLiveData: LiveData<List<PopularListsFragCell>> = listSummariesMutableLiveData
    /**
     * A scheduler backed by one single-thread executor serializes every subscriber and every scheduleDirect call, so
     * the three item fields are never written at the same time and buildContent sees a consistent
     * snapshot.
     */
    private val backgroundExecutor = Executors.newSingleThreadExecutor()
    private val backgroundScheduler: Scheduler = Schedulers.from(backgroundExecutor)

    fun getListSummariesLiveData(): LiveData<List<PopularListsFragCell>> {
        return listSummariesLiveData
    }

    /**
     * These are the latest item snapshots per section. They are written only on
     * backgroundScheduler, by the subscribers or by loadLists, and read by buildContent.
     */
    private var popularWithFriendsItems: List<ModelItem<ListSummary>> = listOf()
    private var newFromFriendsItems: List<ModelItem<ListSummary>> = listOf()
    private var popularItems: List<ModelItem<ListSummary>> = listOf()

    private var popularWithFriendsDisposable: Disposable? = null
    private var newFromFriendsDisposable: Disposable? = null
    private var popularDisposable: Disposable? = null

    init {
        popularWithFriendsDisposable = popularWithFriendsLoader.viewEvents.observeOn(backgroundScheduler).subscribe{
            // Other event types are ignored, and only item changes trigger a rebuild. The cast is
            // unchecked because the event type is star-projected.
            if (it is ListLoaderItemsChanged<*>) {
                @Suppress("UNCHECKED_CAST")
                popularWithFriendsItems = it.items as List<ModelItem<ListSummary>>
                buildContent()
            }
        }

        newFromFriendsDisposable = newFromFriendsLoader.viewEvents.observeOn(backgroundScheduler).subscribe{
            if (it is ListLoaderItemsChanged<*>) {
                @Suppress("UNCHECKED_CAST")
                newFromFriendsItems = it.items as List<ModelItem<ListSummary>>
                buildContent()
            }
        }

        popularDisposable = popularLoader.viewEvents.observeOn(backgroundScheduler).subscribe{
            if (it is ListLoaderItemsChanged<*>) {
                @Suppress("UNCHECKED_CAST")
                popularItems = it.items as List<ModelItem<ListSummary>>
                buildContent()
            }
        }

        // This is called after all three subscriptions exist, so the item events the loaders emit
        // once requesters are set have a subscriber waiting.
        loadLists()
    }

    /**
     * Disposes the friend-loader subscriptions, then shuts down the scheduler and its single
     * executor so the background thread can end.
     */
    override fun onCleared() {
        popularWithFriendsDisposable?.dispose()
        newFromFriendsDisposable?.dispose()
        backgroundScheduler.shutdown()
        backgroundExecutor.shutdown()
        super.onCleared()
    }

    /**
     * Sections are added in a fixed order, and a section whose snapshot is empty is left out,
     * header included. In the two friend sections, loading items are dropped and only the first
     * six value items become rows, while ad items still pass through. In the weekly section every
     * item becomes a row, including a LoadingRow.
     */
    private fun buildContent() {
        val cells=mutableListOf<PopularListsFragCell>()

        if (newFromFriendsItems.isNotEmpty()) {
            cells.add(PopularListsFragCell.HeaderRow("New from friends","NewFromFriends"))
            // Ad ids restart from a per-section base on every rebuild, so the same ad position
            // keeps its id. For example, two ads here become NFF-10000 with id 10000 and NFF-10001
            // with id 10001.
            var lastAdId = 10000
            var displayedListCount = 0
            newFromFriendsItems.forEachIndexed { _, item ->
                when (item) {
                    is ModelItemLoading -> {
                    }
                    is ModelItemValue -> {
                        // Values past the sixth are skipped, but the loop keeps going so that ads
                        // later in the list are still added.
                        if (displayedListCount < 6) {
                            cells.add(PopularListsFragCell.ListSummaryRow(item.value, "NewFromFriends"))
                            displayedListCount += 1
                        }
                    }
                    is ModelItemAd -> {
                        cells.add(PopularListsFragCell.AdRow("NFF-$lastAdId",lastAdId))
                        lastAdId += 1
                    }
                    else -> {}
                }
            }
        }

        if (popularWithFriendsItems.isNotEmpty()) {
            cells.add(PopularListsFragCell.HeaderRow("Popular with friends","PopularWithFriends"))
            var lastAdId = 20000
            var displayedListCount = 0
            popularWithFriendsItems.forEachIndexed { _, item ->
                when (item) {
                    is ModelItemLoading -> {
                    }
                    is ModelItemValue -> {
                        if (displayedListCount < 6) {
                            cells.add(PopularListsFragCell.ListSummaryRow(item.value, "popularWithFriends"))
                            displayedListCount += 1
                        }
                    }
                    is ModelItemAd -> {
                        cells.add(PopularListsFragCell.AdRow("PFF-$lastAdId",lastAdId))
                        lastAdId += 1
                    }
                    else -> {}
                }
            }
        }

        if (popularItems.isNotEmpty()) {
            cells.add(PopularListsFragCell.HeaderRow("Popular this week","PopularThisWeek"))
            var lastAdId = 30000
            // This section has no cap because it is the only one paged by getNextPage. Its loading
            // placeholder is therefore shown as a row.
            popularItems.forEachIndexed { _, item ->
                when (item) {
                    is ModelItemLoading -> cells.add(PopularListsFragCell.LoadingRow("popularThisWeek"))
                    is ModelItemValue -> cells.add(PopularListsFragCell.ListSummaryRow(item.value, "popularThisWeek"))
                    is ModelItemAd -> {
                        cells.add(PopularListsFragCell.AdRow("P-$lastAdId",lastAdId))
                        lastAdId += 1
                    }
                    else -> {}
                }
            }
        }

        // A read-only copy of the local list is posted. postValue is needed because this runs on
        // the background thread, not the main thread.
        listSummariesMutableLiveData.postValue(cells.toList())
    }

    /**
     * Only the weekly popular loader is asked for further pages from here.
     */
    fun getNextPage() {
        backgroundScheduler.scheduleDirect {
            popularLoader.getNextPage()
        }
    }

    /**
     * All three reloads run in one scheduler task, so any item events they cause are handled after
     * this task finishes.
     */
    fun reload() {
        backgroundScheduler.scheduleDirect {
            popularWithFriendsLoader.reload()
            popularLoader.reload()
            newFromFriendsLoader.reload()
        }
    }

    private fun loadLists() {
        backgroundScheduler.scheduleDirect {
            // With no current member id, both friend snapshots are emptied and their loaders get
            // no requester, so buildContent omits both friend sections. The weekly loader is set
            // up in either case.
            if (CurrentMemberManager.memberId == null) {
                popularWithFriendsItems = listOf()
                newFromFriendsItems = listOf()
            } else {
                loadPopularWithFriends()
                loadNewFromFriends()
            }
            loadPopular()
        }
    }

    private fun loadPopularWithFriends() {
        val popularWithFriendsLoaderRequester = ListsRequester()
        // Only a sort is set here, with no member filter.
        popularWithFriendsLoaderRequester.builder.sort =
                PaginatedRequestSort.ListsSort(ListsSort.ListPopularityWithFriendsThisWeek)
        popularWithFriendsLoader.setRequester(popularWithFriendsLoaderRequester)
    }

    private fun loadNewFromFriends() {
        val newFromFriendsLoaderRequester = ListsRequester()
        // Every filter is set on one builder before setRequester. The memberId read below was
        // found non-null by loadLists within the same scheduler task.
        val builder = newFromFriendsLoaderRequester.builder
        builder.memberId = CurrentMemberManager.memberId
        builder.includeFriends = IncludeFriends.Only
        builder.noDuplicateMembers = RequestListFilterNoDuplicateMembers.NoDuplicateMembers.Yes
        builder.listMemberRelationship = ListMemberRelationship.Owner
        builder.sort = PaginatedRequestSort.ListsSort(ListsSort.Date)
        newFromFriendsLoader.setRequester(newFromFriendsLoaderRequester)
    }

    private fun loadPopular() {
        val popularLoaderRequester = ListsRequester()
        popularLoaderRequester.builder.sort =
                PaginatedRequestSort.ListsSort(ListsSort.ListPopularityThisWeek)
        popularLoader.setRequester(popularLoaderRequester)
    }
}
