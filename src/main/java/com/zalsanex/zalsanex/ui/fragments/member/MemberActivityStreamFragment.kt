package com.zalsanex.zalsanex.ui.fragments.member

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.ui.item.MemberActivityAdapter

// Wire the recycler: layout manager, grid spacing, and the endless-scroll listener that requests the next page.
internal fun RecyclerView.configure(adapter: MemberActivityAdapter, layoutManager: LinearLayoutManager, onLoadMore: () -> Unit) {
    this.layoutManager = layoutManager
    this.adapter = adapter
    // This relies on adapter changes never resizing the RecyclerView itself.
    setHasFixedSize(true)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Top and bottom both get the inset, so neighbouring items sit two insets apart, while
            // the first and last sit one inset from the edges.
            val inset = view.context.resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
            outRect.top = inset
            outRect.bottom = inset
        }
    })
    addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
        // The page number and item count are dropped, so the caller has to track which page to
        // fetch next.
        override fun onLoadMore(page: Int, totalItemsCount: Int) {
            onLoadMore()
        }
    })
}

internal fun FragmentSummariesListBinding.showLoading() {
    listView.visibility = View.GONE
    emptyView.visibility = View.GONE
    loadingSpinner.start()
    loadingSpinner.visibility = View.VISIBLE
}

private fun FragmentSummariesListBinding.hideLoading() {
    loadingSpinner.stop()
    loadingSpinner.visibility = View.GONE
}

/**
 * Each of these states leaves exactly one of the list, the empty view and the spinner visible.
 */
internal fun FragmentSummariesListBinding.showList() {
    listView.visibility = View.VISIBLE
    emptyView.visibility = View.GONE
    hideLoading()
}

internal fun FragmentSummariesListBinding.showEmpty() {
    emptyView.visibility = View.VISIBLE
    listView.visibility = View.GONE
    hideLoading()
}
