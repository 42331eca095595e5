/*
 * Shows a four-column grid of films for a video-store route, with paging, pull-to-refresh and an
 * empty state. onViewCreated takes the title and request builder from the navigation route, passes
 * a FilmsRequester to the shared FilmGridPaginatingViewModel, and builds the adapter from the
 * items the view model already holds. The view model's events then replace the adapter's items and
 * switch between the grid and the empty view. Scrolling near the end asks for the next page, and a
 * swipe asks for a reload. The binding exists only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.databinding.FragmentVideoStoreFilmsBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractListFragment.ViewTypes
import com.zalsanex.zalsanex.ui.item.FilmSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers

class VideoStoreFilmsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    private var binding: FragmentVideoStoreFilmsBinding? = null

    internal val viewModel by destinationViewModels<FilmGridPaginatingViewModel>()

    private var adapter: FilmSummaryRecyclerViewAdapter? = null
    /**
     * Lazy, so the back stack entry is looked up only on first use in onViewCreated, when the
     * fragment is attached to its nav controller. The route's arguments are decoded into a
     * Route.VideoStoreFilms.
     */
    private val route by lazy { findNavController().getBackStackEntry<Route.VideoStoreFilms>().toRoute<Route.VideoStoreFilms>() }
    /**
     * One requester per fragment instance; its builder is replaced from the route each time a view
     * is created.
     */
    private val requester = FilmsRequester()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentVideoStoreFilmsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        configureToolbar(binding)
        binding.title.text = route.title

        // The builder is assigned before setRequester, so the view model gets a requester already
        // carrying the route's request.
        requester.builder = route.requestBuilder
        viewModel.setRequester(requester)

        // Seeding from getItemsCopy lets a recreated view show the pages already loaded, with no
        // new request.
        val adapter = createAdapter()
        this.adapter = adapter
        // Must run before the adapter is set on the RecyclerView, because RecyclerView rejects a
        // change to stable ids once observers are registered.
        adapter.setHasStableIds(true)

        val lm = GridLayoutManager(activity, gridColumns)

        // Regular film items (type 0) take one column; the other row types span the whole grid
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With gridColumns = 4, four type-0 posters share a row, while types 1010, 1, 2
                // and the banner-ad range each take all 4 spans as a full row.
                return when (adapter.getItemViewType(position)) {
                    1010 -> gridColumns
                    0 -> 1
                    in ViewTypes.BANNER_AD_RANGE -> gridColumns
                    1 -> gridColumns
                    2 -> gridColumns
                    else -> -1
                }
            }
        }

        val gridPadding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val gridTopPadding = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
        // Only horizontal padding is applied, so items can scroll under the top edge.
        binding.listView.updatePadding(left = gridPadding, right = gridPadding)

        binding.listView.layoutManager = lm
        binding.listView.adapter = adapter;
        // The list's size depends on its layout, not on how many items the adapter holds.
        binding.listView.setHasFixedSize(true)
        binding.listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every side gets the same inset, so two neighbouring posters are 2 × margin
                // apart. For example, a 4px inset gives 8px between items and 4px plus the list
                // padding at the edges.
                val margin: Int = resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
                outRect.top = margin
                outRect.left = margin
                outRect.right = margin
                outRect.bottom = margin
            }
        })


        // Events are handled on the main thread. The subscription is disposed at the view's
        // ON_DESTROY, so the captured binding and adapter are not touched after the view is gone.
        viewModel.viewEvents.observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY).subscribe {
            when (it) {
                is ListLoaderItemsChanged -> {
                    // Each event carries the full list, so the adapter is replaced and fully
                    // rebound rather than updated by range.
                    adapter.replaceItems(it.items)
                    adapter.notifyDataSetChanged()

                    // An empty result hides both the title and the grid and shows the empty view
                    // with a blank header and a new quote.
                    if (it.items.isEmpty()) {
                        binding.emptyView.apply {
                            setHeaderText("")
                            rerollQuote()
                            visibility = View.VISIBLE
                        }
                        binding.title.visibility = View.GONE
                        binding.listView.visibility = View.GONE
                    } else {
                        binding.emptyView.visibility = View.GONE
                        binding.title.visibility = View.VISIBLE
                        binding.listView.visibility = View.VISIBLE
                    }
                }

                is ListLoaderError -> {
                    // On error, the list still takes the event's items; the error is only logged
                    // and visibility is left as it was.
                    adapter.replaceItems(it.items)
                    adapter.notifyDataSetChanged()

                    Log.d("TAG", "Error ${it.error}")
                }

                is ListLoaderReloadComplete -> {
                    adapter.replaceItems(it.items)
                    adapter.notifyDataSetChanged()

                    // Stops the refresh spinner once the reload's items are in place.
                    binding.swiperefresh.isRefreshing = false
                }

                else -> Unit
            }
        }

        binding.listView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(lm) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // page and totalItemsCount are not passed on; the view model decides which page
                // comes next.
                viewModel.getNextPage()
            }
        })

        binding.swiperefresh.setOnRefreshListener {
            // The reloaded items come back as ListLoaderReloadComplete through the subscription
            // above.
            viewModel.reload()
            binding.swiperefresh.isRefreshing = false
        }
    }

    private fun configureToolbar(binding: FragmentVideoStoreFilmsBinding) {
        binding.topAppBar.setNavigationIcon(R.drawable.ic_arrow_back)
        binding.topAppBar.setNavigationOnClickListener { findNavController().navigateUp() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (binding?.listView != null) {
            // Detaches the adapter so the RecyclerView unregisters from it, since the adapter
            // field outlives the view.
            binding!!.listView.adapter = null
        }
        binding = null
    }

    fun createAdapter(): FilmSummaryRecyclerViewAdapter {
        // With no arguments, the relationship id is null and fading is off.
        val memberRelationshipId = arguments?.getString("ARG_MEMBER_RELATIONSHIP_ID")
        val fadeWatchEnabled = arguments?.getBoolean("fadeWatchEnabled") ?: false
        return FilmSummaryRecyclerViewAdapter(
            viewModel.getItemsCopy().toMutableList(), R.layout.item_films_grid,
            memberRelationshipId, fadeWatchEnabled
        )
    }

    companion object {
        const val ARG_REQUESTER: String = "ARG_REQUESTER"
        const val gridColumns: Int = 4
        /**
         * Builds the arguments bundle. The keys ARG_MEMBER_RELATIONSHIP_ID and fadeWatchEnabled
         * match those read by createAdapter. gridViewColumns is written only when grid is true,
         * and the requester is serialized only when non-null.
         */
        fun newInstance(
            grid: Boolean, memberRelationshipId: String?, fadeWatchEnabled: Boolean,
            requester: Requester<AbstractPaginatedResponse.FilmsResponse>?,
            isCloseFriend: Boolean = false
        ): VideoStoreFilmsFragment {
            val fragment = VideoStoreFilmsFragment()
            val args = Bundle()
            requester?.let {
                args.putSerializable(ARG_REQUESTER, it)
            }
            if (grid) {
                args.putInt("gridViewColumns", gridColumns)
            }
            args.putString("ARG_MEMBER_RELATIONSHIP_ID", memberRelationshipId)
            args.putBoolean("fadeWatchEnabled", fadeWatchEnabled)
            args.putBoolean("isCloseFriend", isCloseFriend)
            fragment.arguments = args
            return fragment
        }
    }
}
