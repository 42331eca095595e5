/*
 * Shows a paged list of members for one log entry under a given tab, with
 * ReviewMemberLikesViewModel as the data source. newInstance stores four arguments that are read
 * back through throwing getters. The tab and log entry ID build the view model, while the film ID
 * and name are used only for navigation. The view model's uiState flow drives spinner, list and
 * empty-view visibility plus the adapter contents, its event flow shows errors as snack bars, and
 * scrolling and swipe-to-refresh call loadMore and reload. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ReviewMemberLikesFragment : Fragment() {

    /**
     * The tab is stored as its enum name, so valueOf turns it back into a constant and throws if
     * the string matches none; like the other getters it re-reads arguments on every access.
     */
    private val tab get() = arguments?.getString(ARG_TAB)?.let { tab ->
        ReviewLikesFragmentHost.Tab.valueOf(tab)
    } ?: throw IllegalStateException("Missing ARG_TAB")
    private val logEntryID get() = arguments?.getString(ARG_LOG_ENTRY_ID)
        ?: throw IllegalStateException("Missing log entry ID")
    private val filmID get() = arguments?.getString(ARG_FILM_ID)
        ?: throw IllegalStateException("Missing film ID")
    private val filmName get() = arguments?.getString(ARG_FILM_NAME)
        ?: throw IllegalStateException("Missing film name")

    /**
     * The factory runs on first access to viewModel, so the arguments must already be set by then,
     * which newInstance ensures.
     */
    private val viewModel: ReviewMemberLikesViewModel by viewModels {
        ReviewMemberLikesViewModel.Factory(tab, logEntryID)
    }

    /**
     * No local copy is kept: reads and writes go straight to the view model, so the view model
     * alone holds the current query.
     */
    var request: LogEntriesApi.FilmMemberRelationshipsQueryParams
        get() = viewModel.request
        set(value) {
            viewModel.updateRequest(value)
        }

    fun resetRequest() {
        viewModel.reset()
    }

    private var binding: FragmentSummariesListBinding? = null

    /**
     * Assigned in onViewCreated; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MemberFilmListAdapter

    companion object {
        private const val ARG_TAB = "ARG_TAB"
        private const val ARG_LOG_ENTRY_ID = "ARG_LOG_ENTRY_ID"
        private const val ARG_FILM_ID = "ARG_FILM_ID"
        private const val ARG_FILM_NAME = "ARG_FILM_NAME"

        fun newInstance(
            tab: ReviewLikesFragmentHost.Tab,
            logEntryID: String,
            filmID: String,
            filmName: String,
        ) =
            ReviewMemberLikesFragment().apply {
                arguments = bundleOf(
                    ARG_TAB to tab.name,
                    ARG_LOG_ENTRY_ID to logEntryID,
                    ARG_FILM_ID to filmID,
                    ARG_FILM_NAME to filmName,
                )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        // The field was assigned on the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A local non-null copy is captured by the collectors below; if the view is already gone,
        // setup is skipped.
        val binding = binding ?: return

        // Opens the member, their only review, or all their entries for this film
        adapter = MemberFilmListAdapter { (member, relationship) ->
            when (relationship.reviews.size) {
                // No reviews, so the member's profile opens instead.
                0 -> findNavController().navigate(Route.Member(member.id)) {
                    slideAnimations()
                }
                // Exactly one review ID means the entry can be opened directly; with, say, three,
                // the else branch lists the member's entries for this film.
                1 -> findNavController().navigate(Route.LogEntry(relationship.reviews[0])) {
                    slideAnimations()
                }
                else -> findNavController().navigate(
                    Route.MemberLogEntries(member.id, member.shortName, filmID, filmName)
                ) {
                    slideAnimations()
                }
            }
        }

        binding.listView.adapter = adapter

        val layoutManager = LinearLayoutManager(context)
        binding.listView.layoutManager = layoutManager
        binding.listView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            // The page number and item count are ignored, because paging state lives in the view
            // model.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.loadMore()
            }
        })

        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            // The refresh indicator is cleared at once, since the Loading state shows its own
            // spinner.
            binding.swiperefresh.isRefreshing = false
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting below STARTED and restarts on return, so snack
            // bars are shown only while the view is visible.
            viewModel.event
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterIsInstance<ReviewMemberLikesViewModel.Event.Error>()
                .map { it.message }
                .collect { message -> this@ReviewMemberLikesFragment.showErrorSnackBar(message) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    when (state) {
                        ReviewMemberLikesViewModel.UIState.Loading -> {
                            binding.loadingSpinner.visibility = View.VISIBLE
                            binding.loadingSpinner.start()
                            binding.listView.visibility = View.GONE
                            binding.emptyView.visibility = View.GONE
                        }
                        is ReviewMemberLikesViewModel.UIState.Loaded -> {
                            binding.loadingSpinner.visibility = View.GONE
                            binding.loadingSpinner.stop()
                            // For an empty list the list is hidden and the empty view shown; with
                            // any items the reverse holds.
                            binding.listView.visibility = if (state.items.isNotEmpty()) View.VISIBLE else View.GONE
                            binding.emptyView.visibility = if (state.items.isEmpty()) View.VISIBLE else View.GONE

                            adapter.submitList(state.items)
                        }
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to stop holding destroyed
        // views.
        binding = null
    }
}
