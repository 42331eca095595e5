/*
 * Requests the next page from the fragment's view model whenever the base endless-scroll listener,
 * driven by the grid layout manager, calls onLoadMore.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import androidx.recyclerview.widget.GridLayoutManager

import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener

class ListFragmentScrollListener(manager: GridLayoutManager,
                                 private val fragment: ListFragment
) : EndlessRecyclerViewScrollListener(manager) {

    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        fragment.viewModel.loadNextPage()
    }
}
