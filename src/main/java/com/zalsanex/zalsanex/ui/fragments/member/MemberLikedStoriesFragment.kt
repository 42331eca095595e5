/*
 * Shows a paginated, pull-to-refresh list of liked stories driven by a view model obtained through
 * destinationViewModels. onViewCreated wires things in a fixed order: setup creates the adapter
 * from a copy of the view model's current items, and the observer then looks that adapter up from
 * the RecyclerView. Swapping those steps would make the observer return early and never subscribe.
 * Scrolling near the end asks the view model for the next page, and every list event except
 * loading replaces the adapter's items wholesale.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.ui.item.StorySummariesRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.util.destinationViewModels
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers

class MemberLikedStoriesFragment : Fragment() {

    private var binding: FragmentSummariesListBinding? = null
    private val viewModel: StoriesPaginatingViewModel by destinationViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            setup(it.listView)
            observeViewModel(it)
            setListener(it.swiperefresh)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter before dropping the binding, so the RecyclerView no longer
        // references it after the view is gone.
        binding?.listView?.adapter = null
        binding = null
    }

    private fun setup(recyclerView: RecyclerView) {
        // Seeding the adapter with a copy of the items already loaded lets a recreated view show
        // them without waiting for a new event.
        recyclerView.adapter = StorySummariesRecyclerViewAdapter(viewModel.getItemsCopy(), true)

        // Add scroll listener for pagination
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The same layout manager instance is passed to the listener and set on the RecyclerView,
        // so the listener reads positions from the list it watches.
        recyclerView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.getNextPage()
            }
        })

        recyclerView.layoutManager = layoutManager
    }

    private fun observeViewModel(binding: FragmentSummariesListBinding) {
        // Relies on setup having installed a StorySummariesRecyclerViewAdapter; otherwise no
        // events are observed at all.
        val adapter = binding.listView.adapter as? StorySummariesRecyclerViewAdapter ?: return

        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe { event ->
                when (event) {
                    is ListLoaderLoading -> {}
                    is ListLoaderReloadComplete -> {
                        adapter.replaceItems(event.items)
                        adapter.notifyDataSetChanged()
                        binding.swiperefresh.isRefreshing = false
                    }
                    is ListLoaderError -> {
                        // On error the items are still replaced, but the refresh indicator and the
                        // empty view are left as they were.
                        adapter.replaceItems(event.items)
                        adapter.notifyDataSetChanged()
                    }
                    is ListLoaderItemsChanged -> {
                        adapter.replaceItems(event.items)
                        adapter.notifyDataSetChanged()
                        // The empty state is toggled only on items-changed events; for example,
                        // zero items hides the list and shows the empty view with the no-stories
                        // header and a new quote.
                        val showEmpty = event.items.isEmpty()
                        binding.listView.visibility = if (showEmpty) View.GONE else View.VISIBLE
                        binding.emptyView.visibility = if (showEmpty) View.VISIBLE else View.GONE
                        if (showEmpty) {
                            binding.emptyView.setHeaderText(getString(R.string.no_stories))
                            binding.emptyView.rerollQuote()
                        }
                    }
                }
            }
    }

    private fun setListener(swipeRefreshLayout: ScrollLockedSwipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener {
            // The indicator is cleared right after the reload is requested, and ReloadComplete
            // clears it again.
            viewModel.reload()
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
