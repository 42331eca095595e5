package com.zalsanex.zalsanex.ui.fragments.films

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.ui.extensions.setPaddingForGridLayout
import com.zalsanex.zalsanex.ui.item.GridReviewsAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable

/**
 * Inflates the filter menu on every call, so call it once per toolbar; only the filter item is
 * consumed and any other item falls through as unhandled.
 */
internal fun MaterialToolbar.configure(title: String, onOpenFilter: () -> Unit) {
    this.title = title
    this.inflateMenu(R.menu.filter)
    this.setNavigationOnClickListener { findNavController().navigateUp() }
    this.setOnMenuItemClickListener {
        when (it.itemId) {
            R.id.action_filter -> {
                onOpenFilter()
                true
            }

            else -> false
        }
    }
}

internal fun RecyclerView.configure(
    adapter: GridReviewsAdapter,
    layoutManager: GridLayoutManager,
    onLoadMore: () -> Unit,
) {
    // Padding is applied before the layout manager and adapter are attached, so the first layout
    // already uses the grid insets.
    this.setPaddingForGridLayout()
    this.layoutManager = layoutManager
    this.adapter = adapter
    // Fixed size tells the list that adapter changes never resize the list itself, so it can skip
    // relayout of its own bounds.
    this.setHasFixedSize(true)
    this.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every cell gets the same inset on all sides plus 16 extra pixels below; an inset of
            // 8 gives 8 top, left and right and 24 bottom.
            view.context.resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
                .let { inset ->
                    outRect.top = inset
                    outRect.left = inset
                    outRect.right = inset
                    outRect.bottom = inset + 16
                }
        }
    })
    // The page number and total count are dropped; the caller decides what to fetch next.
    this.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
        override fun onLoadMore(page: Int, totalItemsCount: Int) {
            onLoadMore()
        }
    })
}

/**
 * Returns null when the bundle has no builder stored under this key.
 */
internal fun Bundle.getRequestBuilder(): LogEntriesRequestBuilder? {
    return getSafeSerializable(
        "requestBuilder",
        LogEntriesRequestBuilder::class.java
    )
}


/**
 * A cell is faded only when fading is on and the member's relationship marks the film watched; a
 * missing relationship counts as not watched.
 */
internal fun List<FilmLogEntry>.mapToCells(fadeWatched: Boolean): List<GridReviewsAdapter.Item.Review> {
    return this.map { entry ->
        val relationship = FilmHelper.getMyRelationship(entry.film)
        val isWatched = relationship?.watched == true

        GridReviewsAdapter.Item.Review(entry, fadeWatched && isWatched)
    }
}
