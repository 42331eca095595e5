package com.zalsanex.zalsanex.ui.fragments.lists

import android.view.View

import com.zalsanex.zalsanex.databinding.FragmentListBinding
import com.zalsanex.zalsanex.ui.item.ListFragmentAdapter

import kotlinx.coroutines.flow.FlowCollector

class ListFragmentItemsCollector(
    private val binding: FragmentListBinding,
    private val fragment: ListFragment
) : FlowCollector<List<ListFragmentAdapter.Item>> {
    /**
     * An empty list is treated as still loading, so the spinner stays up until at least one item
     * arrives.
     */
    override suspend fun emit(value: List<ListFragmentAdapter.Item>) {

        // Show the loading spinner while there are no items; otherwise hide it
        // and end any pull-to-refresh in progress.
        if (value.isEmpty()) {
            binding.loadingSpinner.visibility = View.VISIBLE
            binding.loadingSpinner.start()
        } else {
            binding.loadingSpinner.stop()
            binding.loadingSpinner.visibility = View.GONE
            // Pull-to-refresh is cleared only once items arrive, not on an empty emission.
            binding.swiperefresh.isRefreshing = false
        }

        // The list is submitted even when empty, so the adapter clears its old items.
        fragment.adapter.submitList(value)
    }
}
