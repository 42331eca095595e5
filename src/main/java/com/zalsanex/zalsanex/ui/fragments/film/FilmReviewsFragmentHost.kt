/*
 * Shows a film's reviews in a tabbed pager: Popular always, plus Friends, You and Liked when a
 * member is logged in. The inner adapter builds each tab's page lazily, creating a
 * ReviewsRequester with a tab-specific request builder on first use, caching it in requesterByTabs
 * and recording its starting builder in originalRequestByTabs. The toolbar filter action sends the
 * selected tab's builder to a filter screen, and its result replaces that builder and rebuilds the
 * adapter so the page reloads. The selected tab is saved through PersistTabPosition and restored
 * when the view is created, unless the navigation route names an opening tab.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.Production
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

class FilmReviewsFragmentHost : Fragment(), PersistTabPosition {
    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks copy it to a local and
     * return early when it is null, so a result or click arriving without a view does nothing.
     */
    private var binding: ActivityTabbedBinding? = null

    /**
     * Preferences key under which PersistTabPosition stores the index of the last selected tab.
     */
    override val positionRestorationIdentifier: Preferences.Key<Int> =
        intPreferencesKey("com.zalsanex.FilmReviewsActivity.tabPosition")

    /**
     * Read from the arguments on every access. error throws IllegalStateException when the
     * argument is missing, so this fragment must always be created with a film ID.
     */
    private val filmID get() =
        arguments?.getString(ARG_FILM_ID) ?: error("Missing FILM_ID argument")

    private val filmName get() =
        arguments?.getString(ARG_FILM_NAME) ?: error("Missing FILM_NAME argument")

    /**
     * May be null, and only the Popular tab receives it.
     */
    private val reviewsHiddenReason get() =
        arguments?.getSafeSerializable(ARG_FILM_REVIEWS_HIDDEN_REASON, Production.ReviewsHiddenReason::class.java)

    private val treasureHuntSublocation get() =
        arguments?.getString(ARG_TREASURE_HUNT_SUBLOCATION)

    /**
     * Reads the opening tab from the FilmReviews route on the navigation back stack.
     * getBackStackEntry throws if no such entry exists.
     */
    private val openingTab get() =
        findNavController()
            .getBackStackEntry<Route.FilmReviews>()
            .toRoute<Route.FilmReviews>()
            .openingTab

    /**
     * Holds one requester per tab, so a rebuilt adapter reuses the same requester and any filter
     * already applied to it.
     */
    private val requesterByTabs = mutableMapOf<Tabs, ReviewsRequester>()
    /**
     * The builder each tab had when its requester was first created. A filter reset restores from
     * it.
     */
    private val originalRequestByTabs = mutableMapOf<Tabs, LogEntriesRequestBuilder>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityTabbedBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        setTrackingScreen(TrackScreen.Film.Reviews(filmID))

        // app bar
        val topAppBar = binding.topAppBar
        configure(topAppBar)

        val tabLayout = binding.tabs

        tabLayout.tabMode = TabLayout.MODE_FIXED

        // The adapter has to be in place before TabLayoutMediator.attach, which throws when the
        // ViewPager2 has no adapter.
        binding.container.adapter = SectionsPagerAdapter()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position ?: return

                // Saves every selection, including programmatic ones such as the restore below.
                this@FilmReviewsFragmentHost.saveTabPosition(position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) { }

            override fun onTabReselected(tab: TabLayout.Tab?) { }
        })

        // The mediator creates one tab per adapter item and maps positions to Tabs by ordinal.
        // When logged out, getItemCount is 1, so only the Popular label appears.
        TabLayoutMediator(tabLayout, binding.container) { tab, position ->
            tab.text = when (Tabs.valueOf(position)) {
                Tabs.Popular -> "Popular"
                Tabs.Friends -> "Friends"
                Tabs.You -> "You"
                Tabs.Liked -> "Liked"
            }
        }.attach()

        // Runs in the view lifecycle scope, so the restore is cancelled if the view is destroyed
        // first. The route's opening tab takes precedence: for example, You gives ordinal 2 and
        // page 2. Otherwise the saved position is used. If both are null, the pager stays on page
        // 0.
        viewLifecycleOwner.lifecycleScope.launch {
            val openingTab = openingTab
            val position = if (openingTab != null) {
                openingTab.ordinal
            } else {
                this@FilmReviewsFragmentHost.loadSavedTabPosition()
            } ?: return@launch

            binding.container.setCurrentItem(position, false)
        }
    }

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * being created, before it starts.
     */
    private val openFilter =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val binding = binding ?: return@registerForActivityResult

            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val data = result.data ?: return@registerForActivityResult
                    val builder = (data.extras ?: return@registerForActivityResult)
                        .getSafeSerializable("requestBuilder", LogEntriesRequestBuilder::class.java)
                        ?: return@registerForActivityResult
                    // The result applies to whichever tab is selected when it arrives.
                    val position = binding.tabs.selectedTabPosition
                    val tab = Tabs.valueOf(position)

                    // If that tab's requester was never created, the safe call skips the
                    // assignment.
                    requesterByTabs[tab]?.builder = builder

                    if (isAdded) {
                        // A fresh adapter drops the existing page fragments, so createFragment
                        // runs again and passes the cached requester, now holding the new builder,
                        // to a new page. setCurrentItem then keeps the same tab in view.
                        binding.container.adapter = SectionsPagerAdapter()
                        binding.container.setCurrentItem(position, false)
                    }
                }

                // filter reset: restore the tab's original request
                2 -> {
                    val position = binding.tabs.selectedTabPosition
                    val tab = Tabs.valueOf(position)

                    // Puts back the builder recorded when the requester was first built in
                    // createFragment.
                    requesterByTabs[tab]?.builder = originalRequestByTabs[tab]!!

                    if (isAdded) {
                        binding.container.adapter = SectionsPagerAdapter()
                        binding.container.setCurrentItem(position, false)
                    }
                }
            }
        }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.title = "Reviews of $filmName"

        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // The filter menu supplies the action_filter item handled below.
        toolbar.inflateMenu(R.menu.filter)
        toolbar.setOnMenuItemClickListener { menuItem ->
            val binding = binding ?: return@setOnMenuItemClickListener false

            return@setOnMenuItemClickListener when (menuItem.itemId) {
                R.id.action_filter -> {
                    // Filtering always targets the selected tab. It returns false, leaving the
                    // click unconsumed, when that tab has no requester or builder yet.
                    val tab = Tabs.valueOf(binding.tabs.selectedTabPosition)
                    requesterByTabs[tab]
                        ?.builder
                        ?.let { builder ->
                            val filterIntent = getFilterIntent(builder, null, false)
                            openFilter.launch(filterIntent)
                            true
                        }
                        ?: false
                }
                else -> false
            }
        }
    }

    override fun onDestroyView() {
        // Detaches the adapter before super so the pager releases its page fragments while the
        // view still exists.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()

        // Cleared after super so the view teardown can still reach the binding.
        binding = null
    }

    /**
     * Passing this fragment ties the page fragments to its child fragment manager and lifecycle.
     */
    private inner class SectionsPagerAdapter : FragmentStateAdapter(this) {
        override fun createFragment(position: Int): Fragment {
            return when (Tabs.valueOf(position)) {
                Tabs.Popular -> {
                    // The Elvis branch runs only once per tab. Later calls reuse the cached
                    // requester and whatever builder it holds.
                    val requester = requesterByTabs[Tabs.Popular]
                        ?: ReviewsRequester().apply {
                            builder.sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReviewPopularity)
                            builder.filmId = filmID
                            builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes

                            requesterByTabs[Tabs.Popular] = this
                            originalRequestByTabs[Tabs.Popular] = this.builder
                        }

                    // The hidden reason is passed unless it is NoReleaseDate, in which case the
                    // page receives null.
                    FilmReviewsFragment.newInstance(requester, reviewsHiddenReason.takeUnless { it == Production.ReviewsHiddenReason.NoReleaseDate })
                }

                Tabs.Friends -> {
                    val requester = requesterByTabs[Tabs.Friends]
                        ?: ReviewsRequester().apply {
                            builder.filmId = filmID
                            builder.sort
                            builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                            builder.memberId = CurrentMemberManager.memberId
                            builder.includeFriends = IncludeFriends.Only

                            requesterByTabs[Tabs.Friends] = this
                            originalRequestByTabs[Tabs.Friends] = this.builder
                        }

                    // Adds a tab suffix to the sublocation, for example "x" becomes "x:friends".
                    // It stays null when no sublocation argument was given.
                    FilmReviewsFragment.newInstance(requester, null,
                        treasureHuntLocation = treasureHuntSublocation?.let { "$it:friends" }
                    )
                }

                // The You tab sets includeFriends to None, while Friends uses Only. Both filter on
                // the current member's ID.
                Tabs.You -> {
                    val requester = requesterByTabs[Tabs.You]
                        ?: ReviewsRequester().apply {
                            builder.filmId = filmID
                            builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                            builder.memberId = CurrentMemberManager.memberId
                            builder.includeFriends = IncludeFriends.None

                            requesterByTabs[Tabs.You] = this
                            originalRequestByTabs[Tabs.You] = this.builder
                        }

                    // isMine is set only for this tab.
                    FilmReviewsFragment.newInstance(requester, null,
                        isMine = true,
                        treasureHuntLocation = treasureHuntSublocation?.let { "$it:you" }
                    )
                }

                // The Liked tab filters by the member's Liked relationship instead of friendship.
                Tabs.Liked -> {
                    val requester = requesterByTabs[Tabs.Liked]
                        ?: ReviewsRequester().apply {
                            builder.filmId = filmID
                            builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                            builder.memberId = CurrentMemberManager.memberId
                            builder.logEntryMemberRelationship = ReviewMemberRelationship.Liked

                            requesterByTabs[Tabs.Liked] = this
                            originalRequestByTabs[Tabs.Liked] = this.builder
                        }

                    FilmReviewsFragment.newInstance(requester, null)
                }
            }
        }

        /**
         * Logged-out members get a single page, so positions 1 to 3, and their requesters, are
         * never created.
         */
        override fun getItemCount(): Int =
            if (CurrentMemberManager.loggedIn()) 4 else 1
    }

    /**
     * Declaration order matters: ordinals serve as pager positions, tab indexes and opening-tab
     * positions.
     */
    enum class Tabs {
        Popular,
        Friends,
        You,
        Liked;

        companion object {
            fun valueOf(position: Int): Tabs {
                // Accepts only 0 to 3. For example, 4 throws IllegalStateException instead of
                // being wrapped or clamped.
                if (position < 0 || position >= entries.size) throw IllegalStateException("Unknown tab position: $position")

                return entries[position]
            }
        }
    }

    /**
     * Argument keys read by the property getters above. A caller must supply at least the film ID
     * and the film name.
     */
    companion object {
        const val ARG_FILM_ID = "filmId"
        const val ARG_FILM_NAME = "filmName"
        const val ARG_FILM_REVIEWS_HIDDEN_REASON = "reviewsHiddenReason"
        const val ARG_TREASURE_HUNT_SUBLOCATION = "treasureHuntSublocation"
    }
}
