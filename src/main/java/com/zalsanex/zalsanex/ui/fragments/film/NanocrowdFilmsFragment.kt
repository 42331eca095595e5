/*
 * Shows a paginated, pull-to-refresh grid of film summaries for the FilmsRequester passed in
 * through the fragment arguments, and can insert a treasure hunt item into the grid. onCreate
 * reads the arguments, hands the requester to the view model and builds the adapter. onViewCreated
 * wires the grid, scroll paging and refresh to the view model, then applies the view model's item
 * events to the adapter. When the requester has a similarTo value and a sublocation was given,
 * onCreateView watches the activity-scoped FilmViewModel for a matching hunt item and image and
 * reloads once both arrive. The adapter subclass adds an attribution row whose view opens an
 * external page when tapped.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.findFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.openExternalURL
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.databinding.ItemNanocrowdAttributionBinding
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderViewEvent
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemCustom
import com.zalsanex.zalsanex.ui.fragments.member.NanocrowdFilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractListFragment
import com.zalsanex.zalsanex.ui.interaction.ButtonItemListener
import com.zalsanex.zalsanex.ui.item.FilmSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.util.numberOfGridColumns
import com.zalsanex.zalsanex.util.sublocation
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

/**
 * The adapter is created in onCreate and kept in a field, so it outlives each view; only the
 * binding is dropped and rebuilt with the view.
 */
class NanocrowdFilmsFragment : Fragment(), CaroselableContainer {

    companion object {
        const val ARG_REQUESTER: String = "ARG_REQUESTER"
        const val ARG_TREASURE_HUNT_SUBLOCATION = "ARG_TREASURE_HUNT_SUBLOCATION"
        const val ARG_DATASET_ID: String = "ARG_DATASET_ID"

        /**
         * datasetId's default is evaluated when newInstance is called, and the id is stored in the
         * arguments, so a recreated fragment reuses the same id in createAdapter.
         */
        fun newInstance(
            grid: Boolean,
            memberRelationshipId: String?,
            fadeWatchEnabled: Boolean,
            requester: FilmsRequester?,
            datasetId: String = FilmsDatasetManager.instance.generateID(),
            treasureHuntLocation: String? = null
        ): NanocrowdFilmsFragment {
            val fragment =
                NanocrowdFilmsFragment()
            val args = Bundle()

            // ===== FILM DATA =====
            if (requester != null) {
                args.putSerializable(ARG_REQUESTER, requester)
            }
            // ===== DISPLAY =====
            if (grid) {
                // When grid is false this key is not written at all.
                args.putInt("gridViewColumns", 4)
            }

            if (treasureHuntLocation != null) {
                args.putString(ARG_TREASURE_HUNT_SUBLOCATION, treasureHuntLocation)
            }

            // ===== OTHER =====
            args.putString("ARG_MEMBER_RELATIONSHIP_ID", memberRelationshipId)
            args.putBoolean("fadeWatchEnabled", fadeWatchEnabled)
            args.putString(ARG_DATASET_ID, datasetId)

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Non-null only from onCreateView until onDestroyView; the binding getter throws outside that
     * window, which is why the event callbacks below go through _binding instead.
     */
    private var _binding: FragmentSummariesListBinding? = null
    private val binding get() = _binding!!

    /**
     * Fragment-scoped, so the loaded items and paging position survive view recreation and are
     * copied into the adapter in createAdapter.
     */
    private val viewModel: NanocrowdFilmGridPaginatingViewModel by viewModels()

    private var adapter: FilmSummaryRecyclerViewAdapter? = null
    private var dataset: FilmsDataset? = null
    private var datasetId: String? = null

    /**
     * The grid RecyclerView, exposed through the CaroselableContainer interface; valid only while
     * the view exists.
     */
    override val recyclerView: RecyclerView get() {
        return binding.listView
    }

    /**
     * Set only in onCreate and only when a requester argument exists; callers must check
     * isInitialized first, as onCreateView does.
     */
    private lateinit var requester: FilmsRequester
    private var treasureHuntLocation: String? = null

    private fun getGridColumns(): Int {
        return resources.displayMetrics.numberOfGridColumns
    }

    @StringRes
    private fun noResultsTitle(): Int {
        return R.string.no_films
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 added the typed getSerializable; older releases need the deprecated untyped call
        // and a safe cast. If no requester was passed, onCreate returns early, leaving requester
        // uninitialised and adapter null, so onCreateView skips the treasure hunt setup.
        val localRequester = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(
                ARG_REQUESTER,
                FilmsRequester::class.java
            )
        } else {
            arguments?.getSerializable(ARG_REQUESTER) as? FilmsRequester
        } ?: return

        treasureHuntLocation = arguments?.getString(ARG_TREASURE_HUNT_SUBLOCATION)

        viewModel.setRequester(localRequester)
        requester = localRequester
        // Stable ids are turned on here, before onViewCreated attaches the adapter, because
        // RecyclerView rejects that change once an adapter has observers.
        adapter = createAdapter().apply { setHasStableIds(true) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSummariesListBinding.inflate(inflater, container, false)

        // Activity-scoped, so the treasure hunt state is shared with other fragments in the same
        // activity.
        val filmViewModel: FilmViewModel by activityViewModels()
        // Without a requester the layout is still returned, but no treasure hunt observer is
        // registered.
        if (!::requester.isInitialized) return binding.root
        // The hunt setup runs only when the requester's builder has a similarTo value and a
        // sublocation was passed to newInstance.
        requester.builder.similarTo?.let { similarTo ->
            treasureHuntLocation?.let { treasureHuntLocation ->
                filmViewModel.treasureHuntItemAndImage.observe(viewLifecycleOwner) { (treasureHuntItem, image) ->
                    if (treasureHuntItem?.sublocation == treasureHuntLocation && treasureHuntItem != null && !treasureHuntItem.found && image != null) {
                        Log.d("🔎 Treasure Hunt", "hunt item (${treasureHuntItem.name}) at $treasureHuntLocation — both item and image fetched, adding it.")
                        (binding.listView.adapter as? FilmSummaryRecyclerViewAdapter)?.apply {
                            this.treasureHuntItem = treasureHuntItem
                            this.treasureHuntItemDrawable = image
                            notifyDataSetChanged()
                        }
                        // The page size is raised before reload so the refetch uses 100 items per
                        // page instead of the requester's previous size.
                        requester.perPage = 100
                        viewModel.reload()
                    }
                }
                // Starts the hunt item fetch; its result reaches the observer registered above.
                filmViewModel.loadFirstTreasureHuntItem(similarTo)
            }
        }
        return binding.root
    }

    /**
     * Delegates to the view model, which tracks paging, so the value reflects the last page it
     * loaded.
     */
    fun getCurrentCursor(): String? = viewModel.getCurrentCursor()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val manager = GridLayoutManager(activity, getGridColumns())

        // Span sizes are measured against getGridColumns(). With 3 columns, for example, view type
        // 0 takes one span, so three posters fit in a row, while types 1010, 1, the banner ad
        // range and the attribution row take all 3 spans and each fill a row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter?.getItemViewType(position)) {
                    0 -> 1
                    1010, 1 -> getGridColumns()
                    in AbstractListFragment.ViewTypes.BANNER_AD_RANGE -> getGridColumns()
                    // Nanocrowd attribution row
                    1032 -> getGridColumns()
                    else -> -1
                }
            }
        }

        // Only left, top and right padding are replaced; the layout's existing bottom padding is
        // kept.
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val verticalMargin = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
        binding.listView.let {
            it.setPadding(
                horizontalMargin,
                verticalMargin,
                horizontalMargin,
                it.paddingBottom
            )
        }
        binding.listView.layoutManager = manager
        binding.listView.adapter = adapter
        binding.listView.setHasFixedSize(true)
        // Every item is inset on all four sides, so two neighbours sit two insets apart. An inset
        // of 4px, for example, gives 8px between posters and 4px at the outer edges inside the
        // padding.
        binding.listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val inset = resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
                outRect.top = inset
                outRect.left = inset
                outRect.right = inset
                outRect.bottom = inset
            }
        })

        // The page and count arguments are ignored; the view model tracks its own cursor and
        // fetches the page after it.
        binding.listView.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.getNextPage()
            }
        })

        // The spinner is cleared as soon as the reload is requested; a ListLoaderReloadComplete
        // event clears it again.
        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            _binding?.swiperefresh?.isRefreshing = false
        }

        // Events are moved to the main thread and disposed at the fragment's ON_DESTROY. Because
        // that comes after onDestroyView, callbacks can arrive while no view exists, so they use
        // _binding and null-safe calls.
        viewModel.viewEvents.observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe { event: ListLoaderViewEvent<FilmSummary> ->
                if (event is ListLoaderItemsChanged) {
                    // All three event types replace the whole item list and redraw everything,
                    // rather than applying per-item changes.
                    adapter?.replaceItems(event.items)
                    adapter?.notifyDataSetChanged()

                    // An empty list shows the empty view with a fresh quote and hides the grid; a
                    // non-empty list reverses both.
                    if (event.items.isEmpty()) {
                        _binding?.emptyView?.let {
                            it.setHeaderText(resources.getString(noResultsTitle()))
                            it.rerollQuote()
                            it.visibility = View.VISIBLE
                        }
                        _binding?.listView?.visibility = View.GONE
                    } else {
                        _binding?.emptyView?.visibility = View.GONE
                        _binding?.listView?.visibility = View.VISIBLE

                    }
                } else if (event is ListLoaderError) {
                    // On error the adapter still gets the event's item list, so items already
                    // loaded can stay visible; the error is only logged.
                    adapter?.replaceItems(event.items)
                    adapter?.notifyDataSetChanged()
                    Log.d("TAG", "Error " + event.error)
                } else if (event is ListLoaderReloadComplete) {
                    adapter?.replaceItems(event.items)
                    adapter?.notifyDataSetChanged()
                    _binding?.swiperefresh?.isRefreshing = false
                }
            }

        // flowWithLifecycle collects only while the view is at least STARTED, and collection stops
        // for good when the view lifecycle ends.
        viewLifecycleOwner.lifecycleScope.launch {
            appContainer.filmRelationshipUpdates
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { (filmId, relationship) ->
                    adapter?.updateFilmRelationship(filmId, relationship)
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter stops the fragment-held adapter from keeping a reference to the
        // destroyed RecyclerView.
        _binding?.listView?.adapter = null
        _binding = null
    }

    fun createAdapter(): FilmSummaryRecyclerViewAdapter {
       // Reuses an existing id, so repeated calls activate the same dataset. The datasetId
       // argument from newInstance is used when present; otherwise a fresh id is generated.
       datasetId = datasetId ?: arguments?.getString(ARG_DATASET_ID) ?: FilmsDatasetManager.instance.generateID()
        // Uses the id chosen above; the non-null assertion holds because that line always assigns
        // a value.
        dataset = FilmsDatasetManager.instance.activateDatasetWithId(datasetId!!)

        // The adapter starts with a copy of the view model's current items, so a recreated view
        // shows already loaded films before the next event. The sort is passed only when a
        // treasure hunt sublocation is set.
        return NanocrowdFilmSummaryRecyclerViewAdapter(
            viewModel.getItemsCopy().toMutableList(),
            R.layout.item_films_grid,
            arguments?.getString("ARG_MEMBER_RELATIONSHIP_ID"),
            arguments?.getBoolean("fadeWatchEnabled") ?: false,
            requestSort = if (treasureHuntLocation != null) requester.builder.sort?.value else null
        )
    }

    /**
     * Passes the vertical hunt item orientation to the base adapter and adds handling for the
     * attribution row's view type.
     */
    class NanocrowdFilmSummaryRecyclerViewAdapter(
        items: MutableList<ModelItem<FilmSummary>>,
        viewId: Int,
        relationshipMemberId: String?,
        fadeWatchEnabled: Boolean,
        buttonItemListener: ButtonItemListener? = null,
        requestSort: FilmsSort? = null
    ) : FilmSummaryRecyclerViewAdapter(
        items,
        viewId, relationshipMemberId, fadeWatchEnabled,
        buttonItemListener, requestSort, FilmSummaryRecyclerViewAdapter.HuntItemPositionOrientation.Vertical
    ) {


        /**
         * The attribution view type gets its own binding; all other types are built by the base
         * adapter.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                // Nanocrowd attribution row
                1032 -> {
                    NanocrowdViewHolder(
                        ItemNanocrowdAttributionBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

                else -> super.onCreateViewHolder(parent, viewType)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Custom model items bypass the base binding. Only the attribution holder gets a click
            // listener, and other custom items are left unbound here.
            when (items[position]) {
                is ModelItemCustom<*, *> -> {
                    if (holder is NanocrowdViewHolder) {
                        // findFragment walks up from the clicked view to the fragment hosting it,
                        // which then opens the page in an external handler.
                        holder.binding.root.setOnClickListener { it.findFragment<Fragment>().openExternalURL("https://nanocrowd.com") }
                    }
                }

                else -> super.onBindViewHolder(holder, position)
            }
        }

        /**
         * Holds the attribution row's binding so onBindViewHolder can reach its root view.
         */
        class NanocrowdViewHolder(val binding: ItemNanocrowdAttributionBinding) :
            RecyclerView.ViewHolder(
                binding.root
            )
    }

}
