/*
 * Shows a member's activity stream as a paged list, with a spinner while loading and an empty view
 * when there is nothing to show. The requester comes in through the fragment arguments and goes to
 * the view model only once. Collected UI states then drive which view is visible. Scrolling near
 * the end asks the view model for more, and swipe-to-refresh asks it to reload. Each state is
 * drawn by binding extensions that show one of the list, the empty view or the spinner and hide
 * the other two.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ActivityRequester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.ui.interaction.ActivitySelectionListener
import com.zalsanex.zalsanex.ui.item.MemberActivityAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

/**
 * One page of a member's activity stream, loaded by the requester it is created with. Taps go to
 * the parent fragment or the host activity, whichever is an ActivitySelectionListener.
 */
class MemberActivityStreamFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while a view
     * exists.
     */
    private var binding: FragmentSummariesListBinding? = null
    private val viewModel: MemberActivityStreamViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The parent fragment is checked before the host activity; if neither implements the
        // interface, the adapter gets null.
        val listener = parentFragment as? ActivitySelectionListener ?: activity as? ActivitySelectionListener
        val adapter = MemberActivityAdapter(listener)
        binding.listView.configure(adapter, LinearLayoutManager(requireContext())) { viewModel.loadMore() }
        binding.swiperefresh.setOnRefreshListener {
            // The swipe indicator is dismissed at once, because the Loading state shows the
            // spinner instead.
            binding.swiperefresh.isRefreshing = false
            viewModel.reloadData()
        }

        // The view model outlives view recreation, so a rebuilt view does not restart the stream
        // from the arguments.
        if (!viewModel.initialized) {
            // Without a requester it returns before collecting, so no state is ever drawn.
            val requester = arguments?.getSafeSerializable(ARG_REQUESTER, ActivityRequester::class.java) ?: return
            viewModel.initialize(requester)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and starts again on return, so no view is touched
            // while stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    when (state) {
                        is MemberActivityStreamViewModel.UIState.Loading -> binding.showLoading()
                        is MemberActivityStreamViewModel.UIState.Empty -> {
                            // An empty list is submitted so rows from an earlier state do not stay
                            // in the adapter.
                            adapter.submitList(emptyList())
                            binding.emptyView.rerollQuote()
                            binding.showEmpty()
                        }
                        is MemberActivityStreamViewModel.UIState.Activities -> {
                            adapter.submitList(state.activities)
                            binding.showList()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets the recycler release it and its listener before the binding
        // goes.
        binding?.listView?.adapter = null
        binding = null
    }

    companion object {
        private const val ARG_REQUESTER = "activityRequester"

        fun newInstance(activityRequester: ActivityRequester): MemberActivityStreamFragment =
            MemberActivityStreamFragment().apply {
                // The arguments bundle survives fragment recreation, which is what makes the
                // one-time initialize above work.
                arguments = Bundle().apply { putSerializable(ARG_REQUESTER, activityRequester) }
            }
    }
}

// Wire the recycler: layout manager, grid spacing, and the endless-scroll listener that requests the next page.
internal fun RecyclerView.configure(adapter: MemberActivityAdapter, layoutManager: LinearLayoutManager, onLoadMore: () -> Unit) {
    this.layoutManager = layoutManager
    this.adapter = adapter
    setHasFixedSize(true)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the top and bottom edges get the inset, so each pair of neighbouring rows is
            // two insets apart.
            val inset = view.context.resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
            outRect.top = inset
            outRect.bottom = inset
        }
    })
    addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
        // The page number and item count are ignored, so the view model is left to track which
        // page comes next.
        override fun onLoadMore(page: Int, totalItemsCount: Int) {
            onLoadMore()
        }
    })
}

internal fun FragmentSummariesListBinding.showLoading() {
    listView.visibility = View.GONE
    emptyView.visibility = View.GONE
    // The spinner is started here and stopped in hideLoading, so it only runs while it is visible.
    loadingSpinner.start()
    loadingSpinner.visibility = View.VISIBLE
}

private fun FragmentSummariesListBinding.hideLoading() {
    loadingSpinner.stop()
    loadingSpinner.visibility = View.GONE
}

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
