/*
 * Shows a member's film log entries as a three-column poster grid, driven by the uiState flow of
 * GridReviewsViewModel, which this fragment only renders and sends requests to. Scrolling near the
 * end asks the view model for the next page, pull-to-refresh reloads, and the toolbar filter
 * launches an activity whose result either replaces the view model's request builder or resets it.
 * Film relationship updates from appContainer are passed to the view model so cells can change
 * without a reload. The member id, friends mode and title come from fragment arguments, and the
 * member id must be present before the view model is first used.
 */
package com.zalsanex.zalsanex.ui.fragments.films

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ActivityGridReviewsBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.AdmobHelper
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.insertEvery
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.extensions.setPaddingForGridLayout
import com.zalsanex.zalsanex.ui.fragments.review.GridReviewsViewModel
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.item.GridReviewsAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

class GridReviewsFragment : Fragment() {
    companion object {
        private const val TAG = "GridReviewsFragment"
        private const val FRAG_LIST = "FRAG_LIST"

        const val ARG_MEMBER_ID = "memberId"
        const val ARG_INCLUDE_FRIENDS = "includeFriends"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment never keeps a view tree
     * after it is destroyed; onViewCreated returns early if it is null.
     */
    private var binding: ActivityGridReviewsBinding? = null
    private lateinit var adapter: GridReviewsAdapter
    /**
     * ORed with the global fade setting when building cells; it is overwritten with the current
     * global value each time the filter returns RESULT_OK.
     */
    private var forceFadeWatched = false

    /**
     * The factory runs on the first access of viewModel, and it reads memberId, so a missing
     * memberId argument throws IllegalStateException at that point.
     */
    private val viewModel: GridReviewsViewModel by viewModels {
        GridReviewsViewModel.Factory(memberId, includeFriends)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        val local = ActivityGridReviewsBinding.inflate(inflater, container, false)
        binding = local

        return local.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding ?: return

        this.setTrackingScreen(TrackScreen.NewFromFriends)

        val toolbar = binding.toolbarInclude.toolbar
        toolbar.configure(defaultTitle) {
            val filterIntent = getFilterIntent(viewModel.requestBuilder, null, true)
            openFilter.launch(filterIntent)
        }

        // Three spans matches the poster width below (screen width / 3) and the ad interval of 24,
        // which is eight full rows.
        val gridLayoutManager = GridLayoutManager(activity, 3)
        // Review cells take a single column; ads and other full-width items span the whole row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter.getItemViewType(position)
                return when {
                    viewType == 2 -> 1
                    viewType in GridReviewsAdapter.AD_RANGE -> 3
                    viewType == 1 -> 3
                    else -> -1
                }
            }
        }

        // Screen width in pixels split into three, e.g. 1080 px gives 360 px per cell; padding and
        // item insets are not subtracted.
        val size = requireContext().resources.displayMetrics.widthPixels / 3
        adapter = GridReviewsAdapter(
            minimumPosterWidth = size,
            logEntrySelectionListener = logEntrySelectionListener,
            memberSelectionListener = memberSelectionListener
        )

        binding.listView.configure(
            adapter = adapter,
            layoutManager = gridLayoutManager,
            onLoadMore = { viewModel.getNextPage() },
        )

        // The spinner is hidden at once because loading progress is shown by the Loading cell that
        // uiState adds to the list.
        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            binding.swiperefresh.isRefreshing = false
        }

        // flowWithLifecycle stops collecting when the view drops below STARTED and resumes when it
        // returns, so the binding is not touched while the view is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { uiState ->
                    binding.listView.visibility = View.GONE
                    binding.emptyView.visibility = View.GONE
                    binding.loadingSpinner.visibility = View.GONE

                    if (uiState.isLoading) {
                        // Keeps the reviews already shown and removes any earlier Loading item, so
                        // exactly one Loading item sits at the end, e.g. [R1, R2, Loading] becomes
                        // [R1, R2, Loading] again rather than gaining a second one.
                        val loadingItemList = adapter.currentList
                            .filter { it !is GridReviewsAdapter.Item.Loading }
                            .plus(GridReviewsAdapter.Item.Loading)
                        adapter.submitList(loadingItemList)
                        binding.listView.visibility = View.VISIBLE
                    } else if (uiState.items.isEmpty()) {
                        binding.emptyView.visibility = View.VISIBLE
                    } else {
                        // A cell is faded only when its film is watched and either the global
                        // setting or forceFadeWatched is on.
                        val fadeWatch = fadeWatched || forceFadeWatched
                        val uiModels = uiState.items.mapToCells(fadeWatch)
                        // Ads are interleaved only when there are items and ads are enabled
                        var newUiModels: List<GridReviewsAdapter.Item>? =
                            uiModels.takeUnless { it.isNotEmpty() && AdmobHelper.showAds }
                        // Null means the list is non-empty and ads are on, so ad items must be
                        // interleaved.
                        if (newUiModels == null) {
                            // With an interval of 24, an ad is placed after every 24 cells, which
                            // is eight full rows of three; includeFirst = false keeps an ad from
                            // being added at the top, and none follows the last cell.
                            newUiModels = uiModels.insertEvery<GridReviewsAdapter.Item>(
                                interval = 24,
                                includeFirst = false,
                            ) {
                                GridReviewsAdapter.Item.Ad(it)
                            }
                        }
                        adapter.submitList(newUiModels)
                        binding.listView.visibility = View.VISIBLE
                    }

                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each update is passed to the view model, which can re-emit uiState so the watched
            // state of the matching cells is rebuilt.
            appContainer.filmRelationshipUpdates
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { (id, relationship) ->
                    viewModel.updateFilmRelationship(id, relationship)
                }
        }

        // Runs on every view creation, including when the fragment comes back from the back stack.
        viewModel.initialLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Registered as a property initializer so registration happens before the fragment is started,
     * which the Activity Result API requires.
     */
    private val openFilter = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // A request builder found in the extras replaces the view model's;
                // forceFadeWatched is refreshed even when no builder is returned.
                result.data?.let { data ->
                    data.extras?.let {
                        it.getRequestBuilder()?.let { requestCallback ->
                            viewModel.updateRequestBuilder(requestCallback)
                        }
                    }

                    forceFadeWatched = fadeWatched
                }
            }

            // Result code 2 makes the view model reset.
            2 -> {
                viewModel.reset()
            }
        }
    }

    /**
     * Throws IllegalStateException with "memberId is required" when the argument is absent.
     */
    private val memberId: String
        get() {
            val arguments = arguments
            val memberId = arguments?.getString(ARG_MEMBER_ID)
            checkNotNull(memberId) { "memberId is required" }
            return memberId
        }

    /**
     * Falls back to IncludeFriends.Only when the argument is absent or the lookup yields null.
     */
    private val includeFriends: IncludeFriends
        get() {
            val arguments = arguments
            val includeFriends = arguments?.getSafeSerializable(
                key = ARG_INCLUDE_FRIENDS,
                clazz = IncludeFriends::class.java
            )
            return includeFriends ?: IncludeFriends.Only
        }

    /**
     * Uses the "title" argument when present, otherwise "Reviews".
     */
    private val defaultTitle: String
        get() {
            val arguments = arguments
            arguments?.getString("title")?.let { return it }

            return "Reviews"
        }

    /**
     * Read from Data on every access rather than cached, so a changed setting takes effect on the
     * next uiState emission.
     */
    private val fadeWatched: Boolean
        get() = Data.getBoolean("GLOBAL_FADE_WATCHED")

    /**
     * Each get builds a new listener object; the adapter keeps the one passed to it at
     * construction.
     */
    private val logEntrySelectionListener: LogEntrySelectionListener
        get() = object : LogEntrySelectionListener {
            override fun logEntrySelected(id: String) {
                val route = Route.LogEntry(id = id)
                // Opens the log entry screen with the slide animation; the FilmLogEntry overload
                // below goes through this one by id.
                findNavController().navigate(route) {
                    anim { slide() }
                }
            }

            override fun logEntrySelected(logEntry: FilmLogEntry) {
                logEntrySelected(logEntry.id)
            }

            override fun logEntryLongClicked(logEntry: FilmLogEntry) {
                this@GridReviewsFragment.showFilmActionSheet(logEntry.film)
            }
        }

    private val memberSelectionListener: MemberSelectionListener
        get() = object : MemberSelectionListener {
            override fun memberSelected(memberSummary: MemberSummary) {
                val route = Route.Member(
                    id = memberSummary.id
                )
                // Looks up the nav controller from the fragment's view, which requireView throws
                // for if the view is gone.
                requireView().findNavController().navigate(route) {
                    anim { slide() }
                }
            }

            override fun memberLongClicked(memberSummary: MemberSummary) {
                this@GridReviewsFragment.showMemberActionSheet(memberSummary)
            }
        }
}


/**
 * Sets the title, adds the filter menu, and makes the navigation icon go up using the nav
 * controller found from the toolbar's view hierarchy.
 */
internal fun MaterialToolbar.configure(title: String, onOpenFilter: () -> Unit) {
    this.title = title
    this.inflateMenu(R.menu.filter)
    this.setNavigationOnClickListener { findNavController().navigateUp() }
    this.setOnMenuItemClickListener {
        when (it.itemId) {
            // Returning true marks the filter click as handled; other items return false so they
            // can be handled elsewhere.
            R.id.action_filter -> {
                onOpenFilter()
                true
            }

            else -> false
        }
    }
}

/**
 * Wires a grid RecyclerView: padding, layout manager, adapter, fixed size, per-item insets and
 * endless scrolling.
 */
internal fun RecyclerView.configure(
    adapter: GridReviewsAdapter,
    layoutManager: GridLayoutManager,
    onLoadMore: () -> Unit,
) {
    this.setPaddingForGridLayout()
    this.layoutManager = layoutManager
    this.adapter = adapter
    // Tells RecyclerView that adapter changes do not change its own size, so it can skip relayout
    // of itself.
    this.setHasFixedSize(true)
    this.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every item gets the same inset on each side plus 16 extra pixels at the bottom, e.g.
            // an inset of 4 px gives top, left and right 4 and bottom 20.
            view.context.resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
                .let { inset ->
                    outRect.top = inset
                    outRect.left = inset
                    outRect.right = inset
                    outRect.bottom = inset + 16
                }
        }
    })
    // The page number and item count passed by the listener are ignored; onLoadMore leaves paging
    // state to the caller.
    this.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
        override fun onLoadMore(page: Int, totalItemsCount: Int) {
            onLoadMore()
        }
    })
}

/**
 * Reads the request builder stored under "requestBuilder"; returns null when the key is absent or
 * the lookup yields null.
 */
internal fun Bundle.getRequestBuilder(): LogEntriesRequestBuilder? {
    return getSafeSerializable(
        "requestBuilder",
        LogEntriesRequestBuilder::class.java
    )
}


/**
 * Each entry becomes one Review cell; a null relationship counts as not watched, so with
 * fadeWatched true an unwatched or unknown film is not faded.
 */
internal fun List<FilmLogEntry>.mapToCells(fadeWatched: Boolean): List<GridReviewsAdapter.Item.Review> {
    return this.map { entry ->
        val relationship = FilmHelper.getMyRelationship(entry.film)
        val isWatched = relationship?.watched == true

        GridReviewsAdapter.Item.Review(entry, fadeWatched && isWatched)
    }
}
