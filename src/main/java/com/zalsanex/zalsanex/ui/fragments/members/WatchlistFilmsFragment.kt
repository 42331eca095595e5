/*
 * Shows a grid of film summaries loaded page by page from a requester passed in the fragment's
 * arguments. The requester goes to the view model in onViewCreated, and the view model sends its
 * results back as view events. Those events replace the adapter's items and switch between the
 * list and the empty view. Scrolling to the end asks for the next page, and a swipe-to-refresh or
 * the shuffle-again button reloads. A second stream pushes film relationship changes into the same
 * adapter while the view exists.
 */
package com.zalsanex.zalsanex.ui.fragments.members

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.WatchlistSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.api.requester.WatchlistRequester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.ui.fragments.film.CaroselableContainer
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemButton
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractListFragment
import com.zalsanex.zalsanex.ui.interaction.ButtonItemListener
import com.zalsanex.zalsanex.ui.item.FilmSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.numberOfGridColumns
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.launch

class WatchlistFilmsFragment : Fragment(), ButtonItemListener, CaroselableContainer {

    internal val viewModel: FilmGridPaginatingViewModel by destinationViewModels()

    private var _binding: FragmentSummariesListBinding? = null
    /**
     * Throws if used outside the span from onCreateView to onDestroyView. Asynchronous handlers
     * therefore go through _binding and skip their work when it is null.
     */
    private val binding get() = _binding!!

    /**
     * Kept so that onDestroyView, createAdapter callers and the event handlers can reach the
     * adapter that is currently attached.
     */
    private var adapter: FilmSummaryRecyclerViewAdapter? = null

    /**
     * Worked out again from the display metrics on every read, so the layout manager and the span
     * lookup use the same count for the current configuration.
     */
    internal val gridColumns: Int
        get() {
            val displayMetrics = resources.displayMetrics
            return displayMetrics.numberOfGridColumns
        }

    @StringRes
    private fun noResultsTitle(): Int {
        return R.string.no_films
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override val recyclerView: RecyclerView
        get() = binding.listView

    fun getCurrentCursor(): String? {
        return viewModel.getCurrentCursor()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments hold no requester, setRequester is not called and the view model keeps
        // whatever requester it already has.
        @Suppress("UNCHECKED_CAST") val requester =
            arguments?.getSerializable(ARG_REQUESTER) as Requester<AbstractPaginatedResponse.FilmsResponse>?
        requester?.let { viewModel.setRequester(it) }
        val adapter = createAdapter().also  {
            // Stable ids let the RecyclerView match rows across the full notifyDataSetChanged
            // refreshes done below.
            it.setHasStableIds(true)
        }
        this.adapter = adapter

        val manager = GridLayoutManager(activity, gridColumns)
        // View types 1010, 1, 1025 and the banner ad range take a whole row, and type 0 takes one
        // cell. With 3 columns, three type-0 posters share a row, while a type-1010 item stands
        // alone. Any other type gets -1.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val integer: Int? = adapter?.getItemViewType(position)
                return if (integer == 1010) {
                    gridColumns
                } else if (integer == 0) {
                    1
                } else if (integer != null && integer in AbstractListFragment.ViewTypes.BANNER_AD_RANGE) {
                    gridColumns
                } else if (integer == 1) {
                    gridColumns
                } else if (integer == 1025) {
                    gridColumns
                } else {
                    -1
                }
            }
        }

        // The bottom padding is left as the layout set it; only the other three sides get the
        // activity margins.
        val horizontalMargin =
            resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) // add margin as padding
        val verticalMargin =
            resources.getDimensionPixelSize(R.dimen.activity_vertical_margin) // add margin as padding
        binding.listView.setPadding(
            horizontalMargin, verticalMargin, horizontalMargin, binding.listView.paddingBottom
        )
        binding.listView.layoutManager = manager
        binding.listView.adapter = adapter
        binding.listView.setHasFixedSize(true)

        binding.listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The same inset is added on all four sides of each item, so two neighbouring
                // posters end up separated by twice the inset.
                val inset = resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
                outRect.top = inset
                outRect.left = inset
                outRect.right = inset
                outRect.bottom = inset
            }
        })

        // The page number and item count are ignored here; the view model decides which page comes
        // next.
        binding.listView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.getNextPage()
            }
        })

        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            // The spinner is cleared at once rather than waiting for the reload, and
            // ListLoaderReloadComplete clears it again.
            _binding?.swiperefresh?.isRefreshing = false
        }

        // Events are handled on the main thread, and the subscription is disposed at ON_DESTROY of
        // the fragment's view lifecycle. The handler reaches the views through _binding and does
        // nothing while no view exists.
        viewModel.viewEvents.observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { viewEvent ->
                if (viewEvent is ListLoaderItemsChanged) {
                    // A mutable copy lets the shuffle button be appended without changing the list
                    // carried by the event.
                    val list = viewEvent.items.toMutableList()
                    (viewModel.requester as? WatchlistRequester)?.let {
                        // The size is checked before the button is added. A watchlist of one film
                        // under Shuffle gets no button, while two films give three rows.
                        if (list.size > 1 && it.builder.sort?.value == WatchlistSort.Shuffle) {
                            list.add(ModelItemButton(getString(R.string.shuffle_again),
                                SHUFFLE_ID))
                        }
                    }
                    adapter?.replaceItems(list)
                    adapter?.notifyDataSetChanged()
                    // The button is only added when there are at least two items, so an empty list
                    // here means there are no films at all.
                    if (list.size == 0) {
                        val text = resources.getString(noResultsTitle())
                        _binding?.emptyView?.setHeaderText(text)
                        _binding?.emptyView?.rerollQuote()
                        _binding?.emptyView?.visibility = View.VISIBLE
                        _binding?.listView?.visibility = View.GONE
                    } else {
                        _binding?.emptyView?.visibility = View.GONE
                        _binding?.listView?.visibility = View.VISIBLE
                    }
                } else if (viewEvent is ListLoaderError) {
                    // On error the adapter shows the items the event carries, and the empty view
                    // and list visibility are left as they were.
                    adapter?.replaceItems(viewEvent.items)
                    adapter?.notifyDataSetChanged()
                    Log.d("TAG", "Error " + viewEvent.error)
                } else if (viewEvent is ListLoaderReloadComplete) {
                    _binding?.swiperefresh?.isRefreshing = false
                }
            }

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle, at its default state, collects only while the view lifecycle is
            // at least STARTED, and it resumes collecting when the view comes back.
            appContainer.filmRelationshipUpdates.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { (filmId, relationship) ->
                    adapter.updateFilmRelationship(filmId, relationship)
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter is detached before the binding is dropped, so the RecyclerView does not keep
        // a reference to it after the view is gone.
        _binding?.listView?.adapter = null
        _binding = null
    }

    /**
     * The adapter starts with a copy of the view model's current items, so a recreated view shows
     * what was already loaded before any new event arrives.
     */
    fun createAdapter(): FilmSummaryRecyclerViewAdapter {
        return FilmSummaryRecyclerViewAdapter(
            viewModel.getItemsCopy().toMutableList(),
            R.layout.item_films_grid,
            arguments?.getString("ARG_MEMBER_RELATIONSHIP_ID"),
            arguments?.getBoolean("fadeWatchEnabled") == true,
            this
        )
    }

    /**
     * Only the shuffle-again button triggers an action; presses with any other id are ignored.
     */
    override fun onButtonItemPress(id: String) {
        if (id == SHUFFLE_ID) {
            viewModel.reload()
        }
    }

    companion object {
        private const val SHUFFLE_ID = "SHUFFLE_BUTTON_ID"
        const val ARG_REQUESTER = "ARG_REQUESTER"

        /**
         * The requester is stored only when it is non-null, and the relationship id and fade flag
         * are read back in createAdapter.
         */
        fun newInstance(
            grid: Boolean,
            memberRelationshipId: String?,
            fadeWatchEnabled: Boolean,
            requester: Requester<AbstractPaginatedResponse.FilmsResponse>?,
        ): WatchlistFilmsFragment {
            val fragment = WatchlistFilmsFragment()
            val b = Bundle().apply {
                requester?.let { putSerializable(ARG_REQUESTER, it) }
                if (grid) {
                    putInt("gridViewColumns", 4)
                }
                putString("ARG_MEMBER_RELATIONSHIP_ID", memberRelationshipId)
                putBoolean("fadeWatchEnabled", fadeWatchEnabled)
            }

            fragment.arguments = b
            return fragment
        }
    }
}
