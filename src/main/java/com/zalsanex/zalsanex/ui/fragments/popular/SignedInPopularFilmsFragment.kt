/*
 * Builds the signed-in Popular screen. It shows horizontal shelves for rentals, popular this week,
 * new from friends, video store products and popular with friends, plus a three-column grid, and
 * each section header navigates to a fuller list. onViewCreated first creates every adapter and
 * layout. It then launches collectors on the shared view model's UI state and events, on ad state,
 * on player state and on payment events; each collector class is built with this fragment. Only
 * after that does it request the initial load. The view binding exists only between onCreateView
 * and onDestroyView, so asynchronous paths reach it through the nullable _binding.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import com.melrelix.playwiresdk.ads.view.PWViewAd
import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.api.utilities.zalsanex_com
import com.zalsanex.zalsanex.databinding.FragmentSignedInPopularFilmsBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.services.AdsManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.services.VideoStorePaymentEventRepository
import com.zalsanex.zalsanex.ui.activities.videoplayer.PlayerManager
import com.zalsanex.zalsanex.ui.composables.components.YearInReviewBanner
import com.zalsanex.zalsanex.ui.extensions.allowHorizontalNestedScrolling
import com.zalsanex.zalsanex.ui.extensions.setShelfSpacing
import com.zalsanex.zalsanex.ui.fragments.films.FilmsCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.modals.OnboardingDialogFragment
import com.zalsanex.zalsanex.ui.interaction.AdTargetable
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.interaction.adTargetingTags
import com.zalsanex.zalsanex.ui.item.DismissRentalListener
import com.zalsanex.zalsanex.ui.item.FilmSummaryListAdapter
import com.zalsanex.zalsanex.ui.item.LogEntryListAdapter
import com.zalsanex.zalsanex.ui.item.PopularFilmsGridAdapter
import com.zalsanex.zalsanex.ui.item.VideoStoreProductListAdapter
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.ui.item.YourRentalsListAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

/**
 * Acts as the rental-dismiss callback for the rentals shelf adapter, which receives this fragment
 * in configureYourRentals.
 */
class SignedInPopularFilmsFragment : Fragment(), DismissRentalListener {
    companion object {
        private const val TAG = "SignedInPopularFilms🧩"
    }

    /**
     * Owned by the parent fragment, so this instance is shared with anything else scoped to that
     * parent, and it survives this fragment's view being recreated; requireParentFragment throws
     * if this fragment is not nested inside another.
     */
    internal val popularViewModel: PopularViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { PopularViewModel.Factory }
    )
    /**
     * Configured by onBrowseFilms just before the film carousel dialog is shown.
     */
    private val onboardingBrowseFilmsViewModel: FilmGridPaginatingViewModel by destinationViewModels()

    /**
     * These four listeners are assigned in onAttach only when the host activity implements the
     * matching interface, yet the configure methods read them unconditionally, so the host must
     * implement all four or view setup throws UninitializedPropertyAccessException.
     */
    private lateinit var logEntrySelectionListener: LogEntrySelectionListener
    private lateinit var memberSelectionListener: MemberSelectionListener
    private lateinit var filmSelectionListener: FilmSelectionListener
    private lateinit var watchFilmListener: WatchFilmListener

    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks that can run after the view is
     * gone use this with safe calls instead of binding.
     */
    internal var _binding: FragmentSignedInPopularFilmsBinding? = null

    internal lateinit var yourRentalsAdapter: YourRentalsListAdapter
    internal lateinit var popularFilmsAdapter: FilmSummaryListAdapter
    internal lateinit var popularFilmsGridAdapter: PopularFilmsGridAdapter
    internal lateinit var newFromFriendsAdapter: LogEntryListAdapter
    internal lateinit var videoStoreProductsAdapter: VideoStoreProductListAdapter
    internal lateinit var popularWithFriendsAdapter: FilmSummaryListAdapter

    /**
     * Column count for the popular-this-week grid's GridLayoutManager.
     */
    internal val popularFilmsGridColumnCount = 3

    /**
     * Throws if read while _binding is null, so it is only used synchronously during view creation
     * and configuration.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MemberSelectionListener) { memberSelectionListener = context }
        if (context is FilmSelectionListener) { filmSelectionListener = context }
        if (context is LogEntrySelectionListener) { logEntrySelectionListener = context }
        if (context is WatchFilmListener) { watchFilmListener = context }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSignedInPopularFilmsBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * The configure calls run first because they assign the lateinit adapters, which therefore
     * exist before any collector launched below can run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureYourRentals(binding)
        configurePopularThisWeek(binding)
        configureNewFromFriends(binding)
        configureVideoStoreProducts(binding)
        configurePopularWithFriends(binding)

        // Goes through _binding rather than binding so a late refresh callback cannot throw after
        // the view has been destroyed.
        binding.popularFilmsSignedInSwipeRefresh.setOnRefreshListener {
            _binding?.popularFilmsSignedInSwipeRefresh?.isRefreshing = true
            popularViewModel.refresh()
        }

        // Animates size changes of the section container, so shelves that appear, disappear or
        // resize move smoothly instead of jumping.
        binding.scrollViewLinearLayout.layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }

        // flowWithLifecycle stops collection when the view drops below STARTED and restarts it on
        // return; the collector also receives this coroutine's scope.
        viewLifecycleOwner.lifecycleScope.launch {
            popularViewModel.uiState.flowWithLifecycle(
                viewLifecycleOwner.lifecycle,
            ).collect(PopularStateCollector(this@SignedInPopularFilmsFragment, this@launch))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            popularViewModel.events.flowWithLifecycle(
                viewLifecycleOwner.lifecycle,
            ).collect(OnboardingModalCollector(this@SignedInPopularFilmsFragment))
        }

        // The coroutine lives in the fragment's scope, but flowWithLifecycle ties the flow to the
        // view lifecycle, so collection still ends when the view is destroyed.
        lifecycleScope.launch {
            AdsManager.adsLoadedAndEnabled.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(AdVisibilityCollector(this@SignedInPopularFilmsFragment))
        }

        lifecycleScope.launch {
            AdsManager.state.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(AdsIntroCollector(this@SignedInPopularFilmsFragment))
        }

        // Player state is mapped by VisibilityMappingFlow and repeats are dropped; scan starts
        // from false and feeds each previous result and new value to the combiner, and the empty
        // collect only drives the chain.
        viewLifecycleOwner.lifecycleScope.launch {
            PlayerManager.state
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .let { VisibilityMappingFlow(it) }
                .distinctUntilChanged()
                .scan(false, PopularRefreshCombiner(this@SignedInPopularFilmsFragment)::invoke)
                .collect()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            VideoStorePaymentEventRepository.paymentEvent
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(PaymentEventCollector(this@SignedInPopularFilmsFragment))
        }

        // The lifecycle scopes dispatch on Main.immediate, so each launch above has already
        // started and suspended in collect, and those collectors are subscribed before this load
        // begins.
        popularViewModel.initialLoad()
        // The result listener is bound to the view lifecycle, so it is removed with the view.
        OnboardingDialogFragment.setOnBrowseFilmsResultListener(childFragmentManager, viewLifecycleOwner) { onBrowseFilms() }
    }

    /**
     * Adds a Compose banner whose composition is disposed when it leaves the window. A click
     * builds a web route to the member's yearly summary: for username "ann" and year 2023 the path
     * is "ann/year/2023/summary/", then passed through zalsanex_com. The click does nothing unless
     * the state is MainView with a year and a current member with a username. Each call adds
     * another ComposeView to the container.
     */
    internal fun configureYearInReviewBanner(binding: FragmentSignedInPopularFilmsBinding) {
        val composeView = ComposeView(binding.root.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                YearInReviewBanner({ popularViewModel.dismissYIRBanner() })
            }
        }
        binding.yirBanner.addView(composeView)
        binding.yirBanner.setOnClickListener { view ->
            val year = (popularViewModel.uiState.value as? PopularViewModel.UIState.MainView)?.statsSummaryYear ?: return@setOnClickListener
            val currentMember = CurrentMemberManager.currentMember ?: return@setOnClickListener
            val username = currentMember.username ?: return@setOnClickListener
            val summaryPath = "$username/year/$year/summary/"
            val statsSummaryURL = summaryPath.zalsanex_com()
            val action = Route.Web(
                url = statsSummaryURL,
                title = view.context.getString(R.string.stats_summary_title)
            )

            view.findNavController().navigate(action) {
                anim { slide() }
            }

        }
    }

    /**
     * Rentals shelf: PagerSnapHelper settles scrolling on one item at a time, and setHasFixedSize
     * promises that adapter updates never change the list's own size.
     */
    private fun configureYourRentals(binding: FragmentSignedInPopularFilmsBinding) {
        yourRentalsAdapter = YourRentalsListAdapter(watchFilmListener, this)
        val returnToTopLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        binding.yourRentalsRecyclerView.adapter = yourRentalsAdapter
        binding.yourRentalsRecyclerView.layoutManager = returnToTopLayoutManager
        binding.yourRentalsRecyclerView.setHasFixedSize(true)
        binding.yourRentalsRecyclerView.setShelfSpacing()
        binding.yourRentalsRecyclerView.allowHorizontalNestedScrolling()
        PagerSnapHelper().attachToRecyclerView(binding.yourRentalsRecyclerView)

        // Tapping anywhere on the section opens the video store library with a slide animation.
        binding.yourRentalsLayout.setOnClickListener {
            findNavController().navigate(Route.VideoStoreLibrary) { anim { slide() } }
        }
    }

    /**
     * Sets up two views of the same data: a horizontal shelf and a grid whose adapter is created
     * here but whose visibility is decided elsewhere.
     */
    private fun configurePopularThisWeek(binding: FragmentSignedInPopularFilmsBinding) {
        popularFilmsAdapter = FilmSummaryListAdapter(filmSelectionListener)

        binding.popularThisWeekRecyclerView.apply {
            adapter = popularFilmsAdapter
            layoutManager = LinearLayoutManager(
                this@SignedInPopularFilmsFragment.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            setHasFixedSize(true)
            setShelfSpacing()
            allowHorizontalNestedScrolling()
        }

        binding.popularThisWeekGridRecyclerView.apply {
            layoutManager = GridLayoutManager(this@SignedInPopularFilmsFragment.context, popularFilmsGridColumnCount)
            // Fixed size is off here because the grid's height grows with its item count.
            setHasFixedSize(false)
            // Every item gets the same inset on all four sides, so neighbours sit two insets apart
            // and outer items one inset from the edge; an inset of 4px gives 8px gaps and 4px
            // margins. The dimension is re-read on every call.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val padding =
                        this@SignedInPopularFilmsFragment.resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
                    outRect.top = padding
                    outRect.left = padding
                    outRect.right = padding
                    outRect.bottom = padding
                }
            })
            popularFilmsGridAdapter = PopularFilmsGridAdapter()
            adapter = popularFilmsGridAdapter
        }

        binding.popularThisWeekLayout.setOnClickListener { view ->
            Log.d("popular films", "clicked popular this week.")
            // Both the sort and the popularity-sort filters are disabled on the destination, so
            // the opened list keeps this week's popularity order.
            val requester = FilmsRequestBuilder().apply {
                sort = PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityThisWeek)
            }
            val title = binding.root.context.getString(R.string.popular_this_week_title)
            val route = Route.Films(
                requestBuilder = requester,
                title = title,
                disabledFilters = listOf(FilterType.Sort, FilterType.SortByPopularity),
            )

            view.findNavController().navigate(route) {
                anim { slide() }
            }
        }
    }

    /**
     * Shelf of friends' log entries; entry taps and member taps go to two separate listeners.
     */
    private fun configureNewFromFriends(binding: FragmentSignedInPopularFilmsBinding) {
        newFromFriendsAdapter = LogEntryListAdapter(logEntrySelectionListener, memberSelectionListener)
        val returnToTopLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        binding.newFromFriendsRecyclerView.adapter = newFromFriendsAdapter
        binding.newFromFriendsRecyclerView.layoutManager = returnToTopLayoutManager
        binding.newFromFriendsRecyclerView.setHasFixedSize(true)
        binding.newFromFriendsRecyclerView.setShelfSpacing()
        binding.newFromFriendsRecyclerView.allowHorizontalNestedScrolling()

        binding.newFromFriendsLayout.setOnClickListener {
            Log.d(TAG, "clicked new from friends.")
            // With no signed-in member id, the tap is ignored.
            val memberId = CurrentMemberManager.memberId ?: return@setOnClickListener
            val route = Route.GridReviews(
                title = getString(R.string.new_from_friends_title),
                memberId = memberId,
                includeFriends = IncludeFriends.Only
            )

            findNavController().navigate(route) {
                anim { slide() }
            }
        }
    }

    /**
     * Video store shelf; its header tap opens the store landing route.
     */
    private fun configureVideoStoreProducts(binding: FragmentSignedInPopularFilmsBinding) {
        videoStoreProductsAdapter = VideoStoreProductListAdapter(filmSelectionListener)
        val returnToTopLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        binding.videoStoreProductsRecyclerView.adapter = videoStoreProductsAdapter
        binding.videoStoreProductsRecyclerView.layoutManager = returnToTopLayoutManager
        binding.videoStoreProductsRecyclerView.setHasFixedSize(true)
        binding.videoStoreProductsRecyclerView.setShelfSpacing()
        binding.videoStoreProductsRecyclerView.allowHorizontalNestedScrolling()

        binding.videoStoreProductsLayout.setOnClickListener {
            findNavController().navigate(Route.VideoStoreLanding) { anim { slide() } }
        }
    }

    /**
     * Same shelf setup as popular this week, but without a grid.
     */
    private fun configurePopularWithFriends(binding: FragmentSignedInPopularFilmsBinding) {
        popularWithFriendsAdapter = FilmSummaryListAdapter(filmSelectionListener)

        binding.popularWithFriendsRecyclerView.apply {
            adapter = popularWithFriendsAdapter
            layoutManager = LinearLayoutManager(
                this@SignedInPopularFilmsFragment.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            setHasFixedSize(true)
            setShelfSpacing()
            allowHorizontalNestedScrolling()
        }

        binding.popularWithFriendsLayout.setOnClickListener { view ->
            Log.d("popular films", "clicked popular with friends.")
            val requester = FilmsRequestBuilder().apply {
                sort = PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityWithFriendsThisWeek)
            }
            val title = binding.root.context.getString(R.string.popular_with_friends_title)
            val route = Route.Films(
                requestBuilder = requester,
                title = title,
                disabledFilters = listOf(FilterType.Sort),
            )

            view.findNavController().navigate(route) {
                anim { slide() }
            }
        }
    }

    /**
     * Shows the ad only when ads are enabled and the current state has content. Content means at
     * least one of popular films, new from friends, popular with friends or news items is
     * non-empty; rentals and store products are not counted. For example, a MainView with only
     * news items still shows the ad, while InitialLoading always hides it. Does nothing if the
     * view is gone.
     */
    internal fun updateAdVisibility(adsEnabled: Boolean) {
            _binding?.let { binding ->
                val uiState = popularViewModel.uiState.value
                val hasAnyContent = when (uiState) {
                    PopularViewModel.UIState.InitialLoading -> false
                    is PopularViewModel.UIState.MainView -> {
                        uiState.popularFilms.isNotEmpty() ||
                                uiState.newFromFriends.isNotEmpty() ||
                                uiState.popularWithFriends.isNotEmpty() ||
                                uiState.newsItems.isNotEmpty()
                    }
                }

                if (!adsEnabled || !hasAnyContent) {
                    binding.adContainer.visibility = View.GONE
                    // Because let is inline, this return leaves updateAdVisibility entirely,
                    // skipping the load below.
                    return
                }

                binding.adContainer.visibility = View.VISIBLE

                binding.popularFilmsAdview.apply {
                    // An ad that has already loaded is left as is, so repeated visibility updates
                    // do not reload it.
                    if (loadStatus == PWViewAd.LoadStatus.Loaded) return@apply

                    adUnitName = binding.root.context.getString(R.string.ad_size_large)
                    // apply targeting tags
                    (activity as? AdTargetable)?.let { host ->
                        val tags = host.adTargetingTags
                        Log.d(TAG, "ad targeting tags: ${tags?.joinToString(prefix = "[", postfix = "]")}")
                        // Client tags are applied only when the host activity is AdTargetable and
                        // supplies a non-null list.
                        if (tags != null) {
                            targeting.setClientTags(tags)
                        }
                    }

                    //load ad
                    Log.d(TAG, "[ADS4LIFE] loading ad")
                    load()
                }

            }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        Log.d(TAG, "[ADS4LIFE] onDestroyView ad")
        // The ad view is destroyed while the binding is still reachable; once _binding is nulled
        // it could no longer be reached from here.
        _binding?.popularFilmsAdview?.destroy()
        _binding = null
    }

    /**
     * The shared view model must be configured before the carousel is shown. Ads are turned off,
     * the requester is set to popularity sort, and the visible position is reset to the first
     * item.
     */
    private fun onBrowseFilms() {
        val popularity = FilmsRequester().apply {
            builder.sort = PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularity)
        }
        onboardingBrowseFilmsViewModel.permitAds = false
        onboardingBrowseFilmsViewModel.setRequester(popularity)
        onboardingBrowseFilmsViewModel.currentVisibleItem = 0

        val carouselFragment = FilmsCarouselFragment()
        carouselFragment.show(childFragmentManager, "carousel-fragment")
    }

    /**
     * Forwards the dismissed rental's product id and expiry time to the shared view model.
     */
    override fun dismiss(productId: String, expiryMs: Long) {
        popularViewModel.dismissRental(productId, expiryMs)
    }
}
