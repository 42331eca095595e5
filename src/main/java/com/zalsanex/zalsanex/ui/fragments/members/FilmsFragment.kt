/*
 * Shows a member's films as a paginated poster grid. Items come from a shared paging view model as
 * a stream of loader events, and each event replaces the adapter's whole list. Scrolling near the
 * end and swipe-to-refresh call back into the view model for more pages or a reload. Relationship
 * updates from the app container are pushed into the adapter while the view is started. The
 * binding is valid only from onCreateView until onDestroyView, so callbacks that can fire late
 * reach it through _binding with safe calls.
 */
package com.zalsanex.zalsanex.ui.fragments.members

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.film.CaroselableContainer
import com.zalsanex.zalsanex.ui.fragments.film.FilmsDataset
import com.zalsanex.zalsanex.ui.fragments.film.FilmsDatasetManager
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderLoading
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.prependCloseFriendsWarning
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractListFragment
import com.zalsanex.zalsanex.ui.item.FilmSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.numberOfGridColumns
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class FilmsFragment : Fragment(), CaroselableContainer {
    /**
     * Set by createAdapter. The ID is generated only the first time, so a view recreated on the
     * same fragment instance reactivates the same dataset ID.
     */
    private var dataset: FilmsDataset? = null
    private var datasetId: String? = null

    private var _binding: FragmentSummariesListBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView; late callbacks use _binding
     * instead.
     */
    private val binding
        get() = this._binding!!

    private var adapter: FilmSummaryRecyclerViewAdapter? = null

    private val viewModel: FilmGridPaginatingViewModel by destinationViewModels()
    /**
     * Read once from the arguments. It is false when the argument or the whole bundle is missing.
     */
    private val isCloseFriend by lazy {
        arguments?.getBoolean("isCloseFriend") ?: false
    }

    /**
     * The grid's actual column count, taken from the display metrics each time it is read. The
     * companion's gridColumns is only written into the arguments by newInstance.
     */
    private val gridColumns: Int
        get() =
            resources.displayMetrics.numberOfGridColumns

    private val noResultsTitle: Int
        get() = R.string.no_films

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        this._binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        return this.binding.root
    }

    /**
     * Delegates to the view model, which owns the paging cursor.
     */
    fun getCurrentCursor(): String? {
        return viewModel.getCurrentCursor()
    }

    override val recyclerView: RecyclerView
        get() = this.binding.listView

    /**
     * Builds the adapter from a copy of the items the view model already holds, so a recreated
     * view shows pages loaded earlier at once. Later loader events replace the items in that copy.
     */
    fun createAdapter(): FilmSummaryRecyclerViewAdapter {
        val datasetId =
            this.datasetId
                ?: FilmsDatasetManager.instance
                    .generateID()
        this.datasetId = datasetId
        this.dataset =
            FilmsDatasetManager.instance
                .activateDatasetWithId(datasetId)

        val viewId = R.layout.item_films_grid

        return FilmSummaryRecyclerViewAdapter(
            viewModel.getItemsCopy().toMutableList(),
            viewId,
            arguments?.getString("ARG_MEMBER_RELATIONSHIP_ID"),
            arguments?.getBoolean("fadeWatchEnabled") ?: false,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is unchecked, so a requester of another response type would only fail later,
        // when its responses are used; if the argument is missing, no requester is set here.
        val requester =
            arguments?.getSerializable(ARG_REQUESTER)
                as Requester<AbstractPaginatedResponse.FilmsResponse>?
        requester?.let { viewModel.setRequester(it) }

        val adapter = createAdapter()
        this.adapter = adapter
        // Must run before the adapter is attached to the RecyclerView, because RecyclerView
        // rejects a stable-ID change once the adapter has observers.
        adapter.setHasStableIds(true)

        val layoutManager = GridLayoutManager(activity, this.gridColumns)
        layoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // Film cells (view type 0) take one column; the other known row types span the full grid.
                override fun getSpanSize(position: Int): Int {
                    val itemViewType = adapter?.getItemViewType(position)
                    // With 3 columns, three film cells share a row, but a type 1 item takes all 3
                    // spans, so the next film starts a new row.
                    return when (itemViewType) {
                        1010 -> this@FilmsFragment.gridColumns
                        0 -> 1
                        in AbstractListFragment.ViewTypes.BANNER_AD_RANGE -> this@FilmsFragment.gridColumns
                        1 -> this@FilmsFragment.gridColumns
                        2 -> this@FilmsFragment.gridColumns
                        else -> -1
                    }
                }
            }

        val gridPadding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val topPadding = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
        // Only the left, top and right padding are replaced; the bottom padding set in the layout
        // is kept.
        this.binding.listView.setPadding(
            gridPadding,
            topPadding,
            gridPadding,
            this.binding.listView.paddingBottom,
        )

        this.binding.listView.layoutManager = layoutManager
        this.binding.listView.adapter = adapter
        // Tells RecyclerView that item changes don't resize the list itself, so it can skip
        // re-measuring on updates.
        this.binding.listView.setHasFixedSize(true)

        this.binding.listView.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    // The inset is added on every side of each cell. With an inset of 4 px,
                    // neighbouring posters are 8 px apart, while edge cells get 4 px plus the list
                    // padding.
                    val inset = resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
                    outRect.top = inset
                    outRect.left = inset
                    outRect.right = inset
                    outRect.bottom = inset
                }
            },
        )

        // Events are delivered on the main thread and disposed when the view is destroyed; the handlers reach
        // the binding through _binding with safe calls, so a late event after onDestroyView does
        // nothing to the view.
        viewModel
            .viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { viewEvent ->
                when (viewEvent) {
                    is ListLoaderLoading -> {}
                    is ListLoaderItemsChanged -> {
                        // The close-friends warning row is added only when the fragment was opened
                        // for a close friend and the current member can see private viewings.
                        val items =
                            if (isCloseFriend && CurrentMemberManager.canSeePrivateViewings) {
                                viewEvent.items.prependCloseFriendsWarning()
                            } else {
                                viewEvent.items
                            }
                        adapter?.replaceItems(items)
                        adapter?.notifyDataSetChanged()

                        // Checks the items from the event, not the list with the warning. A list
                        // holding only the warning row still shows the empty view.
                        if (viewEvent.items.isEmpty()) {
                            this._binding?.emptyView?.setHeaderText(resources.getString(noResultsTitle))
                            this._binding?.emptyView?.rerollQuote()
                            this._binding?.emptyView?.visibility = View.VISIBLE
                            this._binding?.listView?.visibility = View.GONE
                        } else {
                            this._binding?.emptyView?.visibility = View.GONE
                            this._binding?.listView?.visibility = View.VISIBLE
                        }
                    }

                    is ListLoaderError -> {
                        // An error event shows its items as they are, without the warning row. It
                        // leaves the empty view and the refresh indicator unchanged.
                        adapter?.replaceItems(viewEvent.items)
                        adapter?.notifyDataSetChanged()
                        Log.d("TAG", "Error ${viewEvent.error}")
                    }

                    is ListLoaderReloadComplete -> {
                        val items =
                            if (isCloseFriend && CurrentMemberManager.canSeePrivateViewings) {
                                viewEvent.items.prependCloseFriendsWarning()
                            } else {
                                viewEvent.items
                            }
                        adapter?.replaceItems(items)
                        adapter?.notifyDataSetChanged()
                        // A finished reload clears the refresh indicator in case it is still
                        // showing.
                        this._binding?.swiperefresh?.isRefreshing = false
                    }
                }
            }

        this.binding.listView.addOnScrollListener(
            object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore(
                    dataPage: Int,
                    totalItemsCount: Int,
                ) {
                    // The page number and item count are ignored; the view model keeps its own
                    // cursor for the next request.
                    viewModel.getNextPage()
                }
            },
        )

        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            // The indicator is hidden as soon as the reload is requested, so it doesn't stay up
            // while the reload runs.
            this._binding?.swiperefresh?.isRefreshing = false
        }

        // flowWithLifecycle stops collecting when the view drops below STARTED and starts again
        // when it returns. The captured local adapter is updated, not the nullable field.
        viewLifecycleOwner.lifecycleScope.launch {
            this@FilmsFragment
                .appContainer
                .filmRelationshipUpdates
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { (filmId, filmRelationship) ->
                    adapter.updateFilmRelationship(filmId, filmRelationship)
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching the adapter unregisters the RecyclerView from it. The fragment keeps the
        // adapter field, so this stops the adapter from holding on to the destroyed view.
        this._binding?.listView?.adapter = null
        this._binding = null
    }

    companion object {

        const val ARG_REQUESTER = "ARG_REQUESTER"
        const val gridColumns = 4

        /**
         * The keys written here are the ones this fragment reads back: the requester in
         * onViewCreated, the relationship ID and fade flag in createAdapter, and isCloseFriend
         * lazily. A null requester is left out of the bundle, and the column count is stored only
         * when grid is true.
         */
        fun newInstance(
            grid: Boolean,
            memberRelationshipId: String?,
            fadeWatchEnabled: Boolean,
            requester: Requester<AbstractPaginatedResponse.FilmsResponse>?,
            isCloseFriend: Boolean = false,
        ): FilmsFragment {
            val fragment = FilmsFragment()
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
