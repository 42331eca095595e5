/*
 * Shows a film's reviews as a paginated list inside a swipe-to-refresh view, loaded by a
 * LogEntriesPaginatingViewModel that is given the ReviewsRequester from the fragment arguments.
 * onCreate reads the arguments written by newInstance, hands the requester to the view model and
 * builds the adapter. onViewCreated attaches that adapter and turns view-model events into list
 * contents, choosing whether the list, the empty view or the reviews-unavailable panel is visible.
 * When a treasure hunt sublocation is passed, a matching unfound hunt item from the
 * activity-scoped FilmViewModel goes into the empty view or the adapter. While resumed, the film
 * id is published to the activity-scoped CurrentFilmViewModel.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.Production.ReviewsHiddenReason
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.ui.composables.components.ReviewsUnavailable
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.LogEntriesPaginatingViewModel
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.item.FilmReviewSummariesRecyclerViewAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.zalsanex.zalsanex.util.sublocation
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers

class FilmReviewsFragment : Fragment() {
    /**
     * Set only between onCreateView and onDestroyView; code that can run outside that window reads
     * this field with ?. instead of using binding.
     */
    private var _binding: FragmentSummariesListBinding? = null

    /**
     * Throws if used while the view does not exist, so it is only used in onCreateView and
     * onViewCreated.
     */
    private val binding get() = _binding!!

    /**
     * Built once in onCreate and kept across view recreation; each new RecyclerView reattaches it
     * in onViewCreated.
     */
    private lateinit var adapter: FilmReviewSummariesRecyclerViewAdapter

    private val viewModel: LogEntriesPaginatingViewModel by viewModels()
    private val currentFilmViewModel: CurrentFilmViewModel by activityViewModels()

    private lateinit var requester: ReviewsRequester
    private var reviewsHiddenReason: ReviewsHiddenReason? = null

    /**
     * Defaults to false when there are no arguments or the key is absent.
     */
    private val isMine: Boolean by lazy { arguments?.getBoolean(ARG_IS_MINE) ?: false }

    private lateinit var memberSelectionListener: MemberSelectionListener
    private lateinit var logEntrySelectionListener: LogEntrySelectionListener

    private var treasureHuntLocation: String? = null

    /**
     * Runs before onCreate, so the listeners are set by the time the adapter is built, if the host
     * implements them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MemberSelectionListener) {
            memberSelectionListener = context
        }
        if (context is LogEntrySelectionListener) {
            logEntrySelectionListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // When the requester is missing, onCreate returns here and nothing below runs.
            requester = it.getSafeSerializable(ARG_REQUESTER, ReviewsRequester::class.java) ?: return
            reviewsHiddenReason =
                it.getSafeSerializable(ARG_REVIEWS_HIDDEN_REASON, ReviewsHiddenReason::class.java)
            treasureHuntLocation = it.getString(ARG_TREASURE_HUNT_SUBLOCATION)
            viewModel.setRequester(requester)
            // Starts from the items the view model already holds, so a recreated fragment can show
            // loaded reviews before the next event. The sort value is passed only when a treasure
            // hunt location exists; otherwise it is null.
            adapter = FilmReviewSummariesRecyclerViewAdapter(
                viewModel.getItemsCopy().toMutableList(),
                isMine,
                memberSelectionListener,
                logEntrySelectionListener,
                treasureHuntLocation?.let { requester.builder.sort?.value },
            )
            // RecyclerView rejects this call once an adapter has observers, so it must come before
            // the adapter is attached in onViewCreated.
            adapter.setHasStableIds(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSummariesListBinding.inflate(inflater, container, false)

        // Treasure Hunt: check whether we have a treasure hunt item for this page; if so,
        // show it in the empty view when there are no reviews, otherwise in the list.
        val filmViewModel: FilmViewModel by activityViewModels()

        // The hunt lookup runs only when both a film id and a treasure hunt location are present.
        requester.builder.filmId?.let { filmId ->
            treasureHuntLocation?.let {
                // Observed with viewLifecycleOwner, so the observer is removed with the view and a
                // new one is added each time the view is created.
                filmViewModel.treasureHuntItemAndImage.observe(viewLifecycleOwner) { result ->
                    val (treasureHuntItem, treasureHuntDrawable) = result

                    val itemSublocation = treasureHuntItem?.sublocation

                    // Shown only if the item and its image both arrived, the item belongs to this
                    // page's sublocation and it has not been found yet.
                    if (treasureHuntItem != null &&
                        treasureHuntDrawable != null &&
                        itemSublocation == it &&
                        !treasureHuntItem.found
                    ) {
                        Log.d(
                            "🔎 Treasure Hunt",
                            "hunt item (${treasureHuntItem.name}) at $it — both item and image fetched, adding it."
                        )
                        // The count is read when the result arrives, so a result that comes before
                        // any reviews load puts the item in the empty view.
                        if (adapter.itemCount == 0) {
                            Log.d(
                                "🔎 Treasure Hunt",
                                "No item in the adapter; adding item to the empty view."
                            )
                            binding.emptyView.addHuntItem(treasureHuntItem, treasureHuntDrawable)
                        } else {
                            adapter.treasureHuntItem = treasureHuntItem
                            adapter.treasureHuntItemDrawable = treasureHuntDrawable
                            // A full refresh because the hunt item changes how the adapter
                            // renders, not a single row.
                            adapter.notifyDataSetChanged()

                            // Raise the page size and reload.
                            requester.perPage = 100
                            // perPage was just set on the requester object passed to the view
                            // model in onCreate, before this reload.
                            viewModel.reload()
                        }
                    }
                }

                // Called after the observer is registered so the result is delivered to it.
                filmViewModel.loadFirstTreasureHuntItem(filmId)
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.listView.layoutManager = layoutManager
        binding.listView.adapter = adapter
        binding.listView.setHasFixedSize(true)

        // Observe events from view model
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                when (it) {
                    is ListLoaderItemsChanged<FilmLogEntry> -> {
                        adapter.replaceItems(it.items)
                        adapter.notifyDataSetChanged()
                        // With no items, a hidden-reviews reason shows the compose panel and hides
                        // the empty view and list. Without a reason, the empty view shows a
                        // no-reviews header and a fresh quote.
                        if (it.items.isEmpty()) {
                            reviewsHiddenReason?.let { reason ->
                                _binding?.reviewsUnavailableCompose?.setContent {
                                    ReviewsUnavailable(reason)
                                }
                                _binding?.reviewsUnavailableCompose?.visibility = View.VISIBLE
                                _binding?.emptyView?.visibility = View.GONE
                                _binding?.listView?.visibility = View.GONE
                            } ?: run {

                                _binding?.emptyView?.setHeaderText(
                                    resources.getString(R.string.no_reviews)
                                )
                                _binding?.emptyView?.rerollQuote()
                                _binding?.reviewsUnavailableCompose?.visibility = View.GONE
                                _binding?.emptyView?.visibility = View.VISIBLE
                                _binding?.listView?.visibility = View.GONE
                            }
                        } else {
                            _binding?.reviewsUnavailableCompose?.visibility = View.GONE
                            _binding?.emptyView?.visibility = View.GONE
                            _binding?.listView?.visibility = View.VISIBLE
                        }
                    }

                    is ListLoaderError<FilmLogEntry> -> {
                        // Shows whatever items the error event carries and logs the error;
                        // visibility is left as it was.
                        adapter.replaceItems(it.items)
                        adapter.notifyDataSetChanged()
                        Log.d(TAG, "Error ${it.error}")
                    }

                    is ListLoaderReloadComplete<FilmLogEntry> -> {
                        // Stops the refresh spinner once the reload reports completion.
                        adapter.replaceItems(it.items)
                        adapter.notifyDataSetChanged()
                        _binding?.swiperefresh?.isRefreshing = false
                    }
                    else -> Unit
                }
            }
        // The page and total count are ignored; each trigger asks the view model for its next
        // page.
        binding.listView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.getNextPage()
            }
        })

        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            // Clears the spinner at once, so the indicator does not wait for ReloadComplete.
            _binding?.swiperefresh?.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view; detaching it stops it from keeping the destroyed
        // RecyclerView reachable through its observers.
        _binding?.listView?.adapter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Publishes the film id only while this fragment is resumed; onPause clears it again.
        currentFilmViewModel.setCurrentFilmId(requester.builder.filmId)
    }

    override fun onPause() {
        super.onPause()
        currentFilmViewModel.clearCurrentFilmId()
    }

    companion object {
        private const val TAG = "FilmReviewsFragment"
        private const val ARG_REQUESTER = "ARG_REQUESTER"
        private const val ARG_REVIEWS_HIDDEN_REASON = "ARG_REVIEWS_HIDDEN_REASON"
        private const val ARG_IS_MINE = "ARG_IS_MINE"
        private const val ARG_TREASURE_HUNT_SUBLOCATION = "ARG_TREASURE_HUNT_SUBLOCATION"

        fun newInstance(
            requester: ReviewsRequester,
            reviewsHiddenReason: ReviewsHiddenReason?,
            isMine: Boolean = false,
            treasureHuntLocation: String? = null,
        ) =
            FilmReviewsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_REQUESTER, requester)
                    // Stored even when null, and read back in onCreate as a null reason.
                    putSerializable(ARG_REVIEWS_HIDDEN_REASON, reviewsHiddenReason)
                    putBoolean(ARG_IS_MINE, isMine)
                    // Left out when null, so getString in onCreate returns null and the treasure
                    // hunt path is skipped.
                    if (treasureHuntLocation != null) {
                        putString(ARG_TREASURE_HUNT_SUBLOCATION, treasureHuntLocation)
                    }
                }
            }
    }
}
