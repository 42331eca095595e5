/*
 * Shows a list's entries in a carousel, with the data held in a ListViewModel obtained through
 * destinationViewModels. createAdapter seeds the adapter from the entries the view model already
 * has, and eventsObservable then sends every later entries list as a ListLoaderItemsChanged event.
 * Paging and scroll position are handed back to the view model through loadMore and
 * updateVisibleItem. The adapter is lateinit, so createAdapter must run before items or
 * filmSummaryFromItem.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.os.Bundle

import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntry
import com.zalsanex.zalsanex.ui.activities.list.ListViewModel
import com.zalsanex.zalsanex.ui.fragments.films.CarouselFragment
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderViewEvent
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.item.ListEntryCarouselRecyclerViewAdapter
import com.zalsanex.zalsanex.util.destinationViewModels

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.rxObservable

class ListCarouselFragment : CarouselFragment<ListEntry>() {

    private val viewModel: ListViewModel by destinationViewModels()

    private lateinit var adapter: ListEntryCarouselRecyclerViewAdapter

    override fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Each entry is wrapped with its entryId as the key, the same mapping eventsObservable
        // uses, so seeded and streamed items match.
        adapter = ListEntryCarouselRecyclerViewAdapter(viewModel.listEntries.value.map { ModelItemValue(it.entryId, it) }, this)
        return adapter
    }

    override fun loadMore() {
        viewModel.loadNextPage()
    }

    override fun updateVisibleItem(index: Int) {
        viewModel.currentVisibleItem = index
    }

    override fun eventsObservable(): Observable<ListLoaderViewEvent<ListEntry>> =
        rxObservable {
            // Collection pauses whenever the view lifecycle falls below STARTED and resumes after,
            // and the mapping runs on Dispatchers.Default.
            viewModel.listEntries
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { items -> items.map { ModelItemValue(it.entryId, it) } }
                .flowOn(Dispatchers.Default)
                .collect { send(ListLoaderItemsChanged(it)) }
        }

    override fun currentVisibleItem(): Int =
        viewModel.currentVisibleItem

    override fun items(): List<ModelItem<*>> =
        adapter.items

    companion object {
        fun instance(): ListCarouselFragment {
            return ListCarouselFragment()
                .apply {
                    arguments = Bundle()
                }
        }
    }

    override fun filmSummaryFromItem(index: Int): FilmSummary? {
        // Any index outside the items gives null, for example -1 or the item count; items that
        // aren't ModelItemValue also give null.
        return if (index >= 0 && index < adapter.items.count()) {
            adapter.items[index].let {
                if (it is ModelItemValue) {
                    it.value.film
                } else {
                    null
                }
            }
        } else {
            null
        }
    }
}
