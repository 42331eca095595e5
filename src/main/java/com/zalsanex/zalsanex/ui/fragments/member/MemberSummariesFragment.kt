/*
 * Shows a paged, pull-to-refresh list of member summaries driven by MembersViewModel state.
 * onCreate runs first: it hands the request builder from the arguments to the view model and
 * builds the adapter, whose follow callback opens FollowDialogFragment. onViewCreated then turns
 * each uiState into adapter rows or the empty view, and sends scroll-end, refresh and dialog
 * results back to the view model. The binding exists only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentMembersListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.ui.fragments.modals.FollowDialogFragment
import com.zalsanex.zalsanex.ui.item.MemberSummaryListAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

class MemberSummariesFragment : Fragment() {

    /**
     * Nullable so onDestroyView can drop it; the fragment outlives its view.
     */
    private var binding: FragmentMembersListBinding? = null
    private val viewModel: MembersViewModel by viewModels()

    /**
     * Set in onCreate and read in onViewCreated, so it relies on onCreate having found the request
     * builder.
     */
    lateinit var adapter: MemberSummaryListAdapter

    companion object {
        private const val TAG = "MemberSummariesFragment"
        private const val ARG_SHOWS_FOLLOW_ACTIONS = "ARG_SHOWS_FOLLOW_ACTIONS"

        /**
         * The request goes under the literal key "ARG_REQUESTER", which onCreate reads back with
         * the same literal, so both must change together.
         */
        fun newInstance(request: MembersRequestBuilder, showsFollowActions: Boolean) =
            MemberSummariesFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_SHOWS_FOLLOW_ACTIONS, showsFollowActions)
                    putSerializable("ARG_REQUESTER", request)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing flag or missing arguments bundle means follow actions are hidden.
        val showFollowActions = arguments?.getBoolean(ARG_SHOWS_FOLLOW_ACTIONS) ?: false
        super.onCreate(savedInstanceState)
        // Both a missing bundle and a missing or unreadable builder throw, so the fragment only
        // works when created through newInstance.
        arguments?.let { args ->
            val contributionRequest = args.getSafeSerializable("ARG_REQUESTER", MembersRequestBuilder::class.java)
            contributionRequest?.let {
                viewModel.setRequestBuilder(it)

                // The following check may be null; comparing with true turns null into false for
                // the dialog.
                adapter = MemberSummaryListAdapter(showFollowActions ) { member, isLoggedMemberFollowingCheck ->
                    FollowDialogFragment.newInstance(
                        memberId = member.id,
                        memberName = member.displayName,
                        isLoggedMemberFollowingCheck = isLoggedMemberFollowingCheck == true
                    ).show(childFragmentManager, "FollowDialogFragment")
                }

                // Must be set before the adapter is attached to a RecyclerView, which happens in
                // onViewCreated.
                adapter.setHasStableIds(true)
            } ?: throw IllegalStateException("Missing request builder argument")
        } ?: throw IllegalStateException("Missing request builder argument")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMembersListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    @StringRes
    internal fun noResultsTitle(): Int = R.string.no_results

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Captures a non-null binding for the collector and listeners below.
        val binding = binding ?: return

        val layoutManager = LinearLayoutManager(context)
        binding.listView.layoutManager = layoutManager
        binding.listView.adapter = adapter
        binding.listView.setHasFixedSize(true)

        // flowWithLifecycle stops collecting when the view drops below STARTED and resumes when it
        // starts again; the scope ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->

                    if (state.error != null) {
                        // On error only the spinner stops; the list and empty view keep their last
                        // state.
                        binding.swiperefresh.isRefreshing = false
                        Log.d("ListSummariesFragment", "🛑 Error ${state.error}")
                    } else {
                        binding.swiperefresh.isRefreshing = state.isRefreshing
                        Log.d("MemberSummariesFragment", "🟢 Loading members: ${state.members.size} items")

                        // Three members with isLoadingNextPage true give four rows, the last one
                        // the Loading footer.
                        val rows = state.members.map {
                            MemberSummaryListAdapter.Row.Item(it.first, it.second)
                        } + if (state.isLoadingNextPage)
                            listOf(MemberSummaryListAdapter.Row.Loading)
                        else
                            emptyList()

                        adapter.submitList(rows)

                        // The empty view appears only when there are no members and no page is
                        // loading; while a page loads, the footer keeps the list visible.
                        if (!state.isLoadingNextPage && state.members.isEmpty()) {
                            binding.emptyView.setHeaderText(
                                binding.emptyView.resources.getString(noResultsTitle())
                            )
                            binding.emptyView.rerollQuote()
                            binding.emptyView.visibility = View.VISIBLE
                            binding.listView.visibility = View.GONE
                        } else {
                            binding.emptyView.visibility = View.GONE
                            binding.listView.visibility = View.VISIBLE
                        }
                    }
                }
        }

        binding.listView.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            // The page and count arguments are ignored; loadNextPage takes none, so paging
            // position is the view model's concern.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.loadNextPage()
            }
        })

        binding.swiperefresh.setOnRefreshListener {
            viewModel.refresh()
        }

        // Registered on childFragmentManager, the same manager the adapter callback shows the
        // dialog on, so its results reach this listener.
        FollowDialogFragment.setOnFollowDialogFragmentResultListener(
            fragmentManager = childFragmentManager,
            lifecycleOwner = viewLifecycleOwner
        ) { memberId, shouldFollow ->
            viewModel.followMember(memberId, shouldFollow)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter lives on the fragment, so detaching it stops it from holding the destroyed
        // RecyclerView.
        binding?.listView?.adapter = null
        binding = null
    }
}
