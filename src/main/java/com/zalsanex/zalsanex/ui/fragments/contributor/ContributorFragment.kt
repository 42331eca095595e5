/*
 * Shows one contributor as a tabbed pager: a Bio tab plus one tab per known contribution type, or
 * only contribution tabs when the screen is a single studio list. The pager is built only after
 * the view model publishes a non-null contributor. Each contribution tab gets a
 * ContributionsRequester cached by contribution type id. The filter screen edits the shared
 * request builder; its result rewrites the cached requesters, reloads the matching paginating view
 * models on the current back stack entry and rebuilds the pager. The toolbar menu shows filter,
 * carousel or change-image actions depending on the selected tab and member state. The binding
 * exists only between onCreateView and onDestroyView, so callbacks return early when it is null.
 */
package com.zalsanex.zalsanex.ui.fragments.contributor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.Contributor
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.knownContributions
import com.zalsanex.zalsanex.api.extensions.singular
import com.zalsanex.zalsanex.api.requester.ContributionsRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.extensions.fade
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.builder.FilmContributionsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.activities.web.ChangePosterActivity
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ContributorFragment : Fragment() {
    private val viewModel by viewModels<ContributorViewModel>()

    /**
     * Set in onCreateView and cleared in onDestroyView; every later use checks it for null first.
     */
    private var binding: ActivityTabbedBinding? = null

    // Used for handling filter changes
    private var originalRequest: FilmContributionsRequestBuilder? = null
    /**
     * Current filter handed to the filter screen; stays null until the adapter creates the first
     * requester, so the filter action does nothing before then.
     */
    private var request: FilmContributionsRequestBuilder? = null
    /**
     * Starts true so the first menu setup shows the contribution actions; the tab listener updates
     * it on each selection.
     */
    private var contributionTypeTabSelected = true

    /**
     * Snapshot of the global fade setting, so a change to that setting alone forces a reload even
     * when the returned builder is unchanged.
     */
    private var fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")

    /**
     * Replaced on each contributor emission and read by the pager adapter, the tab listener and
     * the carousel.
     */
    private var tabs = listOf<Tab>()
    /**
     * Lazy read of the Route.Contributor back stack entry, so first access needs the fragment to
     * be attached to its nav controller.
     */
    internal val openingContributionType by lazy {
        findNavController().getBackStackEntry<Route.Contributor>().toRoute<Route.Contributor>().contributionType
    }
    /**
     * getOrPut in createFragment keeps one requester per type id across adapter rebuilds, which is
     * how filter changes outlive each new SectionsPagerAdapter.
     */
    private val requestersByContributionTypeId = mutableMapOf<String, ContributionsRequester>()
    private val contributionsFragmentByContributionTypeId = mutableMapOf<String, ContributionsFragment>()

    /**
     * Returns null with no view, and also when the current page is the Bio tab, because the cast
     * fails.
     */
    private fun currentContributionsFragment(): ContributionsFragment? {
        val binding = binding ?: return null

        // ViewPager2 tags its child fragments with "f" followed by the item id
        val currentPos = binding.container.currentItem
        // With the adapter's default item ids equal to positions, the third page has tag "f2".
        return childFragmentManager.findFragmentByTag("f$currentPos") as? ContributionsFragment
    }

    /**
     * Publishes the contributor id to the shared imageChangeStateFlow only for result code 1, not
     * for RESULT_OK.
     */
    private val changeContributorImage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val success = result.resultCode
        val contributorId = viewModel.contributorId
        if (contributorId != null && success == 1) {
            imageChangeStateFlow.value = contributorId
        }
    }

    /**
     * Handles RESULT_OK, which applies a new filter, and result code 2, which restores the
     * original one; other codes are ignored.
     */
    private val openFilter = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val filter = result.resultCode
        val data = result.data

        val binding = binding ?: return@registerForActivityResult

        when (filter) {
            Activity.RESULT_OK -> {
                val returnRequest =
                    data?.extras?.getSafeSerializable("requestBuilder", FilmContributionsRequestBuilder::class.java) ?: return@registerForActivityResult
                var shouldReload = false
                // A requester is skipped only when its builder equals the returned one and the
                // fade setting is unchanged. For example, two tabs with builder A and a returned
                // builder B both get B, a reload, and shouldReload set to true.
                for ((contributionTypeId, requester) in requestersByContributionTypeId) {
                    // Compared with the field snapshot, which is refreshed only after the loop, so
                    // every iteration compares against the setting as it was before the filter
                    // screen opened.
                    val fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
                    if (returnRequest == requester.builder && this.fadeWatched == fadeWatched) continue

                    requester.builder = returnRequest

                    // Keyed by contribution type id on the current back stack entry, the same key
                    // showCarousel uses, so both reach the same view model instance. Without an
                    // entry the whole handler returns, leaving request and fadeWatched unchanged.
                    val vm = ViewModelProvider(findNavController().currentBackStackEntry ?: return@registerForActivityResult)
                        .get(contributionTypeId, FilmContributionsPaginatingViewModel::class.java)
                    vm.setRequester(requester)
                    vm.reload()

                    shouldReload = true
                }

                request = returnRequest
                this.fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")

                // Nothing changed, so the existing pages are kept.
                if (!shouldReload) return@registerForActivityResult

                val contributor = viewModel.contributor.value ?: return@registerForActivityResult
                val currentPos = binding.tabs.selectedTabPosition

                if (!isAdded) return@registerForActivityResult
                // A fresh adapter recreates the pages so they pick up the updated requesters; the
                // selected tab is restored without animation.
                binding.container.adapter = SectionsPagerAdapter(contributor, tabs)
                binding.container.setCurrentItem(currentPos, false)
            }
            // Filter was reset
            2 -> {
                request = originalRequest

                for ((contributionTypeId, requester) in requestersByContributionTypeId) {
                    // The map is filled only in createFragment, which also sets originalRequest on
                    // the first insertion, so the assertion holds inside this loop.
                    requester.builder = originalRequest!!

                    val vm = ViewModelProvider(findNavController().currentBackStackEntry ?: return@registerForActivityResult)
                        .get(contributionTypeId, FilmContributionsPaginatingViewModel::class.java)
                    vm.setRequester(requester)
                    vm.reload()
                }

                val contributor = viewModel.contributor.value ?: return@registerForActivityResult
                val currentPos = binding.tabs.selectedTabPosition

                if (!isAdded) return@registerForActivityResult
                binding.container.adapter = SectionsPagerAdapter(contributor, tabs)
                binding.container.setCurrentItem(currentPos, false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityTabbedBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        // Hidden until a contributor arrives and the tabs are known.
        binding.tabs.visibility = View.GONE
        val id = findNavController().getBackStackEntry<Route.Contributor>().toRoute<Route.Contributor>().id
        // Stored on the view model before any observer runs.
        viewModel.contributorId = id

        setTrackingScreen(TrackScreen.Contributor(id))

        // Subscription is disposed at the view's ON_DESTROY; only ContributorError is handled and
        // shown as a snackbar.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { viewEvent ->
                when (viewEvent) {
                    is ContributorError -> {
                        showErrorSnackBar("The server is currently unavailable.\nPlease try again later.")
                    }
                }
            }
        // Collects only while the view lifecycle is at least STARTED. Each non-null contributor
        // rebuilds the tabs, pager and toolbar.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.contributor
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .collect { contributor ->
                    if (!isAdded) return@collect
                    val list = contributor.statistics.knownContributions.map { Tab.Contributions(it.type) }
                    // For example, known types [Director, Writer] opened on Director give [Bio,
                    // Director, Writer]. Opening on Studio, or having Studio as the only known
                    // type, drops the Bio tab.
                    val singleStudioTab =
                        openingContributionType == ContributionType.Studio || list.map { it.contributionType } == listOf(ContributionType.Studio)
                    tabs = if (singleStudioTab) list else (listOf(Tab.Bio) + list)

                    configurePager(binding, tabs)
                    configure(binding.topAppBar, contributor.name)

                    // Overrides the visibility set in configurePager: the strip is hidden only for
                    // a lone studio tab.
                    binding.tabs.visibility = when {
                        singleStudioTab && tabs.size == 1 -> View.GONE
                        else -> View.VISIBLE
                    }
                }
        }

        // The carousel reports its last visible item, and the current contributions list scrolls
        // to it with a 20-pixel offset. Nothing happens when the Bio page is showing.
        setFragmentResultListener("CarouselFragment") { _, bundle ->
            val lastVisibleItem = bundle.getInt("LAST_VISIBLE_ITEM_POSITION")
            val contributionsFragment = currentContributionsFragment() ?: return@setFragmentResultListener
            val layoutManager = contributionsFragment.recyclerView.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(lastVisibleItem, 20)
        }
    }

    override fun onDestroyView() {
        // The adapter is detached while the view still exists, before super tears it down; the
        // binding is dropped last.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()
        binding = null
    }

    internal fun configurePager(binding: ActivityTabbedBinding, tabs: List<Tab>) {
        // Uses the contributor from the view model rather than a parameter, so it does nothing
        // until one has been loaded.
        val contributor = viewModel.contributor.value ?: return

        val adapter = SectionsPagerAdapter(contributor, tabs)
        binding.container.adapter = adapter

        binding.tabs.visibility = if (tabs.isNotEmpty()) View.VISIBLE else View.GONE

        val selectedTabPosition = viewModel.selectedTabPosition.value
        // A stored position of -1 or less falls back to the opening tab, so a rebuilt pager keeps
        // the tab the user last chose.
        binding.container.setCurrentItem(selectedTabPosition.takeIf { it > -1 } ?: getOpeningTabPosition(), false)
        // Records the chosen position in the view model and switches the toolbar actions between
        // the Bio tab and contribution tabs.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                viewModel.selectedTabPosition.value = tab.position
                contributionTypeTabSelected = tabs.getOrNull(tab.position) != Tab.Bio
                configureContributionMenuItemsVisibility(binding.topAppBar.menu, contributionTypeTabSelected)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
        // Labels come from the same tabs list as the adapter; a position outside it throws.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            tab.text = when (val tabType = (tabs.getOrNull(position) ?: error("unknown tab position: $position"))) {
                is Tab.Bio -> "Bio"
                is Tab.Contributions -> tabType.contributionType.singular
            }
        }.attach()
    }

    /**
     * Runs on each contributor emission: the menu is cleared before inflation so items are not
     * added twice.
     */
    internal fun configure(toolbar: MaterialToolbar, contributorName: String?) {
        toolbar.title = contributorName
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.default_menu)
        configureContributionMenuItemsVisibility(toolbar.menu, contributionTypeTabSelected)
        toolbar.menu.getShareMenuItem()?.isVisible = true

        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_share -> {
                    // Each handler returns false when the data it needs is not available yet.
                    val contributor = viewModel.contributor.value ?: return@setOnMenuItemClickListener false

                    startActivity(SharingHelper.shareIntentForContributor(contributor))
                    true
                }
                R.id.action_filter -> {
                    val contributionsFilter = request ?: return@setOnMenuItemClickListener false

                    val intent = getFilterIntent(contributionsFilter, null, true)
                    openFilter.launch(intent)
                    true
                }
                R.id.action_carousel -> {
                    // The carousel needs a logged-in member even if the item is tapped.
                    if (!CurrentMemberManager.loggedIn()) return@setOnMenuItemClickListener false
                    showCarousel()
                    true
                }
                R.id.action_custom_image -> {
                    // Opens the poster picker only when the contributor has a picker URL, but the
                    // click is reported as handled either way.
                    viewModel.contributor.value?.contributorPosterPickerUrl?.toString()?.let { url ->
                        val intent = Intent(toolbar.context, ChangePosterActivity::class.java)
                        intent.putExtra("isContributor", true)
                        intent.putExtra("url", url)
                        intent.putExtra("navigationDrawerActivity", false)

                        changeContributorImage.launch(intent)
                    }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Contribution tab: filter, plus carousel when logged in. Bio tab: change image, only for a
     * logged-in member who can have custom posters.
     */
    private fun configureContributionMenuItemsVisibility(menu: Menu, isContributionTypeTab: Boolean) {
        menu.getCarouselMenuItem()?.isVisible = isContributionTypeTab && CurrentMemberManager.loggedIn()
        menu.getFilterMenuItem()?.isVisible = isContributionTypeTab
        menu.getChangeImageMenuItem()?.isVisible = !isContributionTypeTab && CurrentMemberManager.loggedIn() && CurrentMemberManager.canHaveCustomPosters
    }

    /**
     * For tabs [Bio, Actor, Director]: opening on Director gives 2; an opening type with no tab
     * gives 1, the first contribution tab; no contribution tabs gives 0.
     */
    private fun getOpeningTabPosition(): Int {
        val openingTabPosition = tabs.indexOfFirst {
            it is Tab.Contributions && it.contributionType == openingContributionType
        }.takeIf { it >= 0 }
        if (openingTabPosition != null) return openingTabPosition

        val firstContributionTypeTab = tabs.indexOfFirst { it is Tab.Contributions }
        return firstContributionTypeTab.coerceAtLeast(0)
    }

    /**
     * Saves the first fully visible item into the shared paginating view model so the carousel
     * starts there, then navigates with a fade.
     */
    private fun showCarousel() {
        val binding = binding ?: return

        // Only a contribution tab whose type has an id can open a carousel.
        val tab = tabs.getOrNull(binding.tabs.selectedTabPosition) as? Tab.Contributions ?: return
        val id = tab.contributionType.id ?: return
        val contributionsFragment = currentContributionsFragment()
        if (contributionsFragment == null) {
            Log.w(TAG, "Currently, not displaying a contributions fragment, so cannot show carousel.")
            return
        }

        ViewModelProvider(findNavController().currentBackStackEntry ?: return)
            .get(id, FilmContributionsPaginatingViewModel::class.java)
            .currentVisibleItem = contributionsFragment.currentVisibleItem()

        val direction = Route.ContributorCarousel(id)
        findNavController().navigate(direction) {
            anim {
                fade()
            }
        }
    }

    private fun ContributionsFragment.currentVisibleItem(): Int {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Gives RecyclerView.NO_POSITION (-1) when no item is fully visible.
        return layoutManager.findFirstCompletelyVisibleItemPosition()
    }

    /**
     * Bio is a single shared value; Contributions carries the type it lists.
     */
    internal sealed interface Tab {
        data object Bio : Tab
        data class Contributions(val contributionType: ContributionType) : Tab
    }

    /**
     * Builds pages from a fixed tab list; a Bio page gets the contributor and a contribution page
     * reuses or creates the cached requester for its type.
     */
    private inner class SectionsPagerAdapter(
        private val contributor: Contributor, private val tabs: List<Tab>
    ) : FragmentStateAdapter(this@ContributorFragment) {
        override fun getItemCount() = tabs.size
        override fun createFragment(position: Int): Fragment {
            return when (val tab = tabs.getOrNull(position) ?: error("Unknown tab position $position in tabs: $tabs")) {
                is Tab.Bio -> ContributorBioFragment.newInstance(contributor)
                is Tab.Contributions -> {
                    val contributionsRequester = requestersByContributionTypeId.getOrPut(tab.contributionType.id) {
                        ContributionsRequester(contributor.id, tab.contributionType)
                            .apply {
                                // The first requester created supplies both the reset target and
                                // the initial filter; later requesters leave them unchanged.
                                if (originalRequest == null) {
                                    originalRequest = builder
                                    request = builder
                                }
                            }
                    }

                    ContributionsFragment.newInstance(contributionsRequester)
                        .also { contributionsFragmentByContributionTypeId[tab.contributionType.id] = it }
                }
            }
        }
    }

    companion object {
        /**
         * Shared by every instance in the process; it receives the contributor id after a
         * successful image change.
         */
        val imageChangeStateFlow = MutableStateFlow("")
        private const val TAG = "ContributorFragment"
    }
}

/**
 * Each lookup returns null when the inflated menu lacks the item, so callers use safe calls.
 */
private fun Menu.getCarouselMenuItem() = findItem(R.id.action_carousel)
private fun Menu.getFilterMenuItem() = findItem(R.id.action_filter)
private fun Menu.getShareMenuItem() = findItem(R.id.action_share)
private fun Menu.getChangeImageMenuItem() = findItem(R.id.action_custom_image)
