/*
 * Shows a member's review log entries as a paged, scrollable list, with an empty state and
 * pull-to-refresh. newInstance packs the arguments; onViewCreated reads them, hands the requester
 * to the view model, seeds the adapter from the view model's cached items, and then mirrors each
 * list event from the view model into the adapter. Scrolling toward the end asks for the next
 * page, and a swipe asks for a reload. The binding exists only between onCreateView and
 * onDestroyView, so code that can run later reaches it through _binding.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.item.ReviewSummariesRecyclerViewAdapter
import com.zalsanex.zalsanex.util.destinationViewModels

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers

class MemberReviewsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if it is read outside that
     * window.
     */
    private var _binding: FragmentSummariesListBinding? = null
    private val binding get() = _binding!!
    private lateinit var adapter: ReviewSummariesRecyclerViewAdapter
    /**
     * These defaults are replaced by argument values in onViewCreated before the adapter is built.
     */
    private var showMember = false
    private var showFilm = true
    /**
     * Read lazily from arguments and fixed for the fragment's lifetime; the key is the literal
     * that newInstance writes.
     */
    private val isCloseFriend: Boolean by lazy { arguments?.getBoolean("isCloseFriend") ?: false }
    /**
     * True when the memberId argument equals the current member's id, which is checked once on
     * first access.
     */
    private val isMine: Boolean by lazy { arguments?.getString("memberId") == CurrentMemberManager.memberId }

    /**
     * Scoped by destinationViewModels, so the loaded pages can outlive this view and are reused
     * when it is recreated.
     */
    private val viewModel: LogEntriesPaginatingViewModel by destinationViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The requester argument must be present, because casting a missing value to this non-null
        // type throws.
        val requester = arguments?.getSerializable(ARG_REQUESTER) as Requester<AbstractPaginatedResponse.LogEntriesResponse>
        showMember = arguments?.getBoolean(ARG_SHOW_MEMBER, true) ?: true
        showFilm = arguments?.getBoolean(ARG_SHOW_FILM, true) ?: true

        // Must run before getItemsCopy and before any paging call, since the view model pages
        // through this requester.
        viewModel.setRequester(requester)

        // Seeds the list with items already cached in the view model. Only ModelItemValue entries
        // whose value is a FilmLogEntry are kept, and each is rebuilt with the same ids and
        // identifiers.
        adapter = ReviewSummariesRecyclerViewAdapter(
            viewModel.getItemsCopy().mapNotNull {
                (it as? ModelItemValue<*>)?.value?.let { value ->
                    if(value is FilmLogEntry) {
                        val item = it as ModelItemValue<*>
                        ModelItemValue(item.itemID, value, item.identifier, item.listIdentifier)
                    } else {
                        null
                    }
                }
            }.toMutableList(),
            showMember,
            showFilm,
            isMine
        ).apply { setHasStableIds(true) }
        val shinyLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.listView.layoutManager = shinyLayoutManager
        binding.listView.adapter = adapter
        binding.listView.setHasFixedSize(true)

        // The subscription is disposed at the view lifecycle's ON_DESTROY, and events are handled
        // on the main thread because they touch views.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { event ->
                when(event) {
                    is ListLoaderLoading -> {}
                    is ListLoaderItemsChanged -> {
                        // The close-friends warning is added only when the list is for a close
                        // friend and the current member can see private viewings.
                        val items = if (isCloseFriend && CurrentMemberManager.canSeePrivateViewings) {
                            event.items.prependCloseFriendsWarning()
                        } else {
                            event.items
                        }
                        adapter.replaceItems(items)
                        adapter.notifyDataSetChanged()

                        // The check uses event.items before any warning is added. So for a close
                        // friend with no reviews, the adapter holds just the warning, yet the
                        // empty view is shown and the list is hidden.
                        if (event.items.isEmpty()) {
                            _binding?.emptyView?.setHeaderText(resources.getString(R.string.no_reviews))
                            _binding?.emptyView?.rerollQuote()
                            _binding?.emptyView?.visibility = View.VISIBLE
                            _binding?.listView?.visibility = View.GONE
                        } else {
                            _binding?.emptyView?.visibility = View.GONE
                            _binding?.listView?.visibility = View.VISIBLE
                        }
                    }
                    is ListLoaderError -> {
                        // Make sure the list of items is up to date
                        adapter.replaceItems(event.items)
                        adapter.notifyDataSetChanged()

                        Log.d(TAG, "Error ${event.error}")
                    }

                    is ListLoaderReloadComplete -> {
                        // Uses the same warning rule as the items-changed branch, so a reload
                        // shows the same header.
                        val items = if (isCloseFriend && CurrentMemberManager.canSeePrivateViewings) {
                            event.items.prependCloseFriendsWarning()
                        } else {
                            event.items
                        }
                        adapter.replaceItems(items)
                        adapter.notifyDataSetChanged()

                        // Reload complete, switch off the reload globe
                        _binding?.swiperefresh?.isRefreshing = false
                    }

                }
            }

        // Listen for when you get to the bottom of the recycler view and ask the list loader for the next page.
        val listener = object :
            EndlessRecyclerViewScrollListener(
                shinyLayoutManager
            ) {
            // The page number is not passed on, because the view model tracks which page comes
            // next.
            override fun onLoadMore(
                page: Int,
                totalItemsCount: Int
            ) {
                // Let the list loader know that we need another page.
                viewModel.getNextPage()
            }
        }
        binding.listView.addOnScrollListener(listener)
        // Starts a reload and clears the spinner right away; the reload-complete event clears it
        // again when it arrives.
        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            _binding?.swiperefresh?.isRefreshing = false
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets the RecyclerView drop its link to it before the binding is
        // released.
        _binding?.listView?.adapter = null
        _binding = null
    }

    companion object {
        private const val ARG_REQUESTER = "ARG_REQUESTER"
        private const val ARG_SHOW_MEMBER = "ARG_SHOW_MEMBER"
        private const val ARG_SHOW_FILM = "ARG_SHOW_FILM"
        private const val TAG = "MemberReviewsFragment"

        /**
         * Builds the fragment with its argument bundle. memberId defaults to null and
         * isCloseFriend defaults to false.
         */
        fun newInstance(showMember: Boolean, showFilm: Boolean, requester: Requester<AbstractPaginatedResponse.LogEntriesResponse>, isCloseFriend: Boolean = false, memberId: String? = null) = MemberReviewsFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_REQUESTER, requester)
                putBoolean(ARG_SHOW_MEMBER, showMember)
                putSerializable(ARG_SHOW_FILM, showFilm)
                putBoolean("isCloseFriend", isCloseFriend)
                putString("memberId", memberId)
            }
        }
    }
}
