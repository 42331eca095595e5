/*
 * Displays search results for one result type, or for all types when none is given, as a scrolling
 * list inside a parent fragment that must implement SearchSelectionListener. onViewCreated wires
 * the adapter and an endless-scroll listener that asks the view model for more results. It then
 * collects the view model's result map, which is keyed by type, and switches between the spinner,
 * the empty view and the list. Follow choices made in the dialog are passed back to the view
 * model, and the binding is only set between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSearchListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.ui.fragments.modals.FollowDialogFragment
import com.zalsanex.zalsanex.ui.item.SearchItemListAdapter
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class SearchListFragment : Fragment() {

    private var binding: FragmentSearchListBinding? = null

    /**
     * The result type shown by this list, or null when results of every type are shown.
     */
    internal val type by lazy {
        arguments
            ?.getString(ARG_TYPE)
            ?.ifBlank { null }
            ?.let { SearchResultType.valueOf(it) }
    }

    /**
     * This is resolved again on every access and throws unless the parent fragment implements
     * SearchSelectionListener, so the lazy adapter must first be touched while attached to such a
     * parent, as it is in onViewCreated.
     */
    private val searchSelectionListener
        get() = parentFragment as? SearchSelectionListener
            ?: throw IllegalStateException(
                "SearchListFragment is intended to be a child of a SearchFragment."
            )

    internal val adapter: SearchItemListAdapter by lazy {
        // The first argument is true only for the all-types list. The row callback opens the
        // follow dialog on childFragmentManager, where onViewCreated listens for its result.
        SearchItemListAdapter(
            type == null,
            searchSelectionListener,
        ) { member: MemberSummary, isFollowing: Boolean ->
            FollowDialogFragment.newInstance(
                member.id,
                member.displayName,
                isFollowing,
            ).show(childFragmentManager, "FollowDialogFragment")
        }
    }

    internal val viewModel: SearchViewModel by destinationViewModels()

    companion object {

        private const val ARG_TYPE = "SearchType"

        // A null type is stored as a null string, which `type` reads back as null, meaning all
        // types.
        fun newInstance(type: SearchResultType?): SearchListFragment {
            return SearchListFragment().apply {
                arguments = bundleOf(
                    ARG_TYPE to type?.toString(),
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = FragmentSearchListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view may already be gone, in which case nothing is wired.
        val binding = this.binding ?: return
        val linearLayoutManager = LinearLayoutManager(context)
        binding.listView.adapter = adapter
        binding.listView.layoutManager = linearLayoutManager
        binding.listView.addOnScrollListener(
            object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    // The page and item count are ignored; the view model decides what the next
                    // page is.
                    viewModel.loadMore()
                }
            }
        )
        binding.emptyView.setHeaderText(getString(R.string.no_results))

        // flowWithLifecycle pauses collection while the view is below STARTED. Indexing with a
        // null type selects the all-types entry, and a missing entry (null) means the search is
        // still running.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchResults
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { it[type] }
                .collect { value: List<SearchItemListAdapter.Row>? ->
                    if (value == null) {
                        // Still searching, showing loading spinner
                        binding.loadingSpinner.visibility = View.VISIBLE
                        binding.emptyView.visibility = View.GONE
                        // Clears any old rows while the spinner is shown.
                        adapter.submitList(null)
                    } else if (value.isEmpty()) {
                        // There were no results for this category
                        binding.loadingSpinner.visibility = View.GONE
                        binding.emptyView.visibility = View.VISIBLE
                        adapter.submitList(emptyList())
                    } else {
                        // Show the results in list format
                        binding.loadingSpinner.visibility = View.GONE
                        binding.emptyView.visibility = View.GONE
                        adapter.submitList(value)
                    }
                }
        }
        // The listener is registered on the same childFragmentManager the dialog is shown on, so
        // its results reach this fragment.
        FollowDialogFragment.setOnFollowDialogFragmentResultListener(
            fragmentManager = childFragmentManager,
            lifecycleOwner = viewLifecycleOwner,
        ) { memberId: String, shouldFollow: Boolean ->
            viewModel.followMember(memberId, shouldFollow)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view hierarchy is not kept after the view is destroyed; later callbacks see null and
        // return.
        binding = null
    }
}
