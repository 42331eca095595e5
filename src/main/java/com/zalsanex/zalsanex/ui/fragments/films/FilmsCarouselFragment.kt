/*
 * Shows a carousel of film summaries backed by the FilmGridPaginatingViewModel obtained through
 * destinationViewModels. Paging, loaded items and the visible index therefore live in that shared
 * view model. Each override either forwards to the view model or reads the adapter's items.
 * onResume logs a screen view every time the fragment resumes.
 */
package com.zalsanex.zalsanex.ui.fragments.films

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderViewEvent
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.item.FilmCarouselRecyclerViewAdapter
import com.zalsanex.zalsanex.util.destinationViewModels

import io.reactivex.Observable

class FilmsCarouselFragment :
    CarouselFragment<FilmSummary>() {

    private lateinit var adapter: FilmCarouselRecyclerViewAdapter

    private val viewModel: FilmGridPaginatingViewModel by destinationViewModels()

    override fun onResume() {
        super.onResume()
        TrackScreen.FilmsCarousel.log()
    }

    override fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // The adapter gets its own copy of the items loaded so far. items and filmSummaryFromItem
        // read from that copy.
        adapter = FilmCarouselRecyclerViewAdapter(this, this, viewModel.getItemsCopy())
        return adapter
    }

    override fun loadMore() {
        viewModel.getNextPage()
    }

    override fun updateVisibleItem(index: Int) {
        // Storing the index in the view model lets currentVisibleItem return the same position
        // later.
        viewModel.currentVisibleItem = index
    }

    override fun currentVisibleItem(): Int {
        return viewModel.currentVisibleItem
    }

    override fun eventsObservable(): Observable<ListLoaderViewEvent<FilmSummary>> {
        return viewModel.viewEvents
    }

    override fun items(): List<ModelItem<*>> {
        return adapter.items
    }

    override fun filmSummaryFromItem(position: Int): FilmSummary? {
        val items = adapter.items

        // The bounds check keeps an index such as -1 or items.size from throwing. Rows that are
        // not ModelItemValue also return null.
        if (position < items.size && position >= 0) {
            val item = items[position]

            return if (item is ModelItemValue<*>) {
                item.value as FilmSummary
            } else {
                null
            }
        }

        return null
    }
}
