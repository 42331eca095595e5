/*
 * Ties pagination to the comments list: each onLoadMore callback from the scroll helper asks the
 * fragment's view model to load more, and the page and item counts are ignored.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.recyclerview.widget.LinearLayoutManager

import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener

class StoryCommentsLoadMoreListener(layoutManager: LinearLayoutManager, private val fragment: StoryCommentsFragment):
    EndlessRecyclerViewScrollListener(layoutManager) {
    override fun onLoadMore(page:Int,totalItemsCount:Int) {
        fragment.viewModel.loadMore()
    }
}
