/*
 * Pages through a list's entries and also publishes the current member's film count, watched count
 * and watched percentage. The view model creates three MutableLiveData holders and passes the same
 * instances to its Loader, which writes them while reading each page, while the view model exposes
 * them read-only. The Loader keeps header rows at the top of its items, rebuilt whenever the list
 * is set or the items are reset. Each page then appends the entries with a running position, may
 * add an ad item, and sends ListLoaderItemsChanged.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.services.CurrentMemberManager

class ListEntriesPaginatingViewModel(
    private val _totalFilmCount: MutableLiveData<Int> = MutableLiveData(),
    private val _percentWatched: MutableLiveData<Int> = MutableLiveData(),
    private val _totalWatched: MutableLiveData<Int> = MutableLiveData(),
) :
    PaginatingViewModel<ListEntry, AbstractPaginatedResponse.ListEntriesResponse>(
        loader = Loader(_totalFilmCount, _percentWatched, _totalWatched)
    ) {

    val totalFilmCount: LiveData<Int>
        get() = _totalFilmCount
    val percentWatched: LiveData<Int>
        get() = _percentWatched
    val totalWatched: LiveData<Int>
        get() = _totalWatched

    var isPosterMode = true
    var currentVisibleItem = 0


    /**
     * The cast relies on loader being the Loader that was passed to the superclass constructor.
     */
    fun setList(list: List?) {
        (loader as Loader).setList(list)
    }

    companion object {
        const val HEADER = "header"
        const val LIKES = "likes"
        const val TAGS = "tags"
    }

    class Loader(
        private val _totalFilmCount: MutableLiveData<Int>,
        private val _percentWatched: MutableLiveData<Int>,
        private val _totalWatched: MutableLiveData<Int>
    ) :
        PaginatingLoader<ListEntry, AbstractPaginatedResponse.ListEntriesResponse>() {
        private var list: List? = null
        private val headerItem = ModelItemHeader<ListEntry>(HEADER, HEADER)
        private val likesItem = ModelItemHeader<ListEntry>(LIKES, LIKES)
        private val tagsItem = ModelItemHeader<ListEntry>(TAGS, TAGS)
        var position: Int = 0

        /**
         * list is still null here, so this only clears the header items and adds nothing.
         */
        init {
            rebuildTopItems(false)
        }

        /**
         * Copies the list, inserts the item and reassigns it, so LiveData gets a new list
         * instance; this throws if items.value is null.
         */
        private fun addItem(index: Int, item: ModelItem<ListEntry>) {
            val currentItems = items.value!!.toMutableList()
            currentItems.add(index, item)
            items.value = currentItems
        }

        /**
         * Removing all three first stops repeated calls from adding duplicates. The inserts at 0,
         * 1 and 2 keep the order header, likes, then tags, and the tags row is added only when
         * tags2 is not empty.
         */
        private fun rebuildTopItems(isNotify: Boolean = true) {
            removeItem(headerItem)
            removeItem(likesItem)
            removeItem(tagsItem)

            if (list != null) {
                addItem(0, headerItem)
                addItem(1, likesItem)

                if (list!!.tags2.size > 0) {
                    addItem(2, tagsItem)
                }
            }

            if (isNotify) {
                _viewEvents.accept(ListLoaderItemsChanged(items.value))
            }
        }

        override fun handleResponseBody(body: AbstractPaginatedResponse.ListEntriesResponse?) {
            if (body != null) {
                // A null cursor means this is the first page, so numbering restarts at 0.
                if (cursor == null) {
                    position = 0
                }
                val listEntries = body.items
                val filteredFilmCount = body.value.metadata.filteredFilmCount
                val memberRelationship = body.value.relationships

                // Only the relationship whose member id equals the logged-in member's id updates
                // the stats. For example, 37 watches out of 120 films gives 3700 / 120 = 30,
                // because integer division truncates. A film count of 0 sets the percentage to 0
                // instead of dividing by zero.
                if (CurrentMemberManager.loggedIn()) {
                    for (filmRelationship in memberRelationship) {
                        val requestMember = filmRelationship.member
                        if (requestMember?.id == CurrentMemberManager.memberId) {
                            _totalFilmCount.value = filteredFilmCount

                            if (filteredFilmCount != 0) {
                                _percentWatched.value =
                                    100 * filmRelationship.relationship.counts
                                        .watches / filteredFilmCount
                            } else {
                                _percentWatched.value = 0
                            }

                            _totalWatched.value = filmRelationship.relationship.counts.watches
                        }
                    }
                }

                // A null next cursor marks the last page.
                cursor = body.next
                if (cursor == null) {
                    this.isAtEnd = true
                }

                // position keeps counting across pages, so if the first page holds 20 entries
                // numbered 0 to 19, the next page starts at 20. Header and ad items do not advance
                // it.
                val items = listEntries.mapIndexed { _, listEntry ->
                    ModelItemValue(
                        listEntry.entryId,
                        listEntry,
                        position++
                    )
                }
                addAllItems(items)
                if (shouldInsertAds()) {
                    addItem(ModelItemAd(adCounter++))
                }

                _viewEvents.accept(ListLoaderItemsChanged(this.items.value))
            }
        }

        /**
         * The header rows are restored after the base reset without sending an event.
         */
        override fun resetItems() {
            super.resetItems()
            rebuildTopItems(false)
        }

        /**
         * Unlike init and resetItems, this rebuild also notifies the view.
         */
        fun setList(list: List?) {
            this.list = list
            rebuildTopItems()
        }
    }
}
