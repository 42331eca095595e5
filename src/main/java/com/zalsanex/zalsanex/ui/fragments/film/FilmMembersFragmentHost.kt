/*
 * Shows the members related to one film in a tabbed pager: those who watched it, liked it or
 * favorited it, plus, for a logged-in user, the members they follow. Each tab has a filter menu.
 * The pager adapter creates one FilmMembersRequester per tab when that page is first built. It
 * caches the requester in requesterByTabs and keeps its starting builder in originalRequestByTabs,
 * so both maps fill only as pages are created. The toolbar filter action sends the selected tab's
 * builder to a filter screen; the result either swaps in a new builder or restores the original,
 * and a fresh adapter then rebuilds the pages. The tab choice is persisted through
 * PersistTabPosition, and an opening-tab argument overrides the saved position.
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
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.Production
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.api.requester.FilmMembersRequester
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.builder.MemberFilmRelationshipRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

class FilmMembersFragmentHost : Fragment(), PersistTabPosition {

    /**
     * Nullable so it can be dropped in onDestroyView while the fragment instance lives on.
     */
    private var binding: ActivityTabbedBinding? = null
    override var positionRestorationIdentifier: Preferences.Key<Int> =
        intPreferencesKey("com.zalsanex.FilmMembersFragmentHost.tabPosition")

    /**
     * Declaration order is the pager order, so each entry's ordinal is its page position.
     */
    enum class Tabs {
        Everyone,
        Liked,
        Fans,
        Friends;

        companion object {
            /**
             * Overloads the generated valueOf(String) by position. Any index outside 0..3 throws,
             * including -1, which TabLayout reports when no tab is selected.
             */
            fun valueOf(position: Int): Tabs {
                val tabs = Tabs.entries
                if (position < 0 || position >= tabs.size) {
                    throw IllegalStateException("Unknown tab position: $position")
                }
                return tabs[position]
            }
        }
    }

    /**
     * Lives on the fragment rather than the view, so a tab's requester, with any applied filter,
     * survives adapter recreation and view rebuilds.
     */
    private val requesterByTabs: MutableMap<Tabs, FilmMembersRequester> = mutableMapOf()

    /**
     * Holds the builder object each requester started with, so result code 2 can reassign it after
     * a filter has replaced the requester's builder.
     */
    private val originalRequestByTabs: MutableMap<Tabs, MemberFilmRelationshipRequestBuilder> = mutableMapOf()

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment starts. Results arriving after the view is destroyed are ignored.
     */
    private val openFilter =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val binding = binding ?: return@registerForActivityResult
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // A result without extras or without a deserializable builder leaves the tab's
                    // request unchanged.
                    val intentData = result.data?.extras ?: return@registerForActivityResult
                    val filmFilterRequestBuilder =
                        intentData.getSafeSerializable(
                            "requestBuilder",
                            MemberFilmRelationshipRequestBuilder::class.java
                        )
                            ?: return@registerForActivityResult

                    val index = binding.tabs.selectedTabPosition
                    val tabs = Tabs.valueOf(index)

                    // Only tabs whose page was already created have a requester. The filter menu
                    // launches only for such tabs.
                    requesterByTabs[tabs]?.apply {
                        builder = filmFilterRequestBuilder
                    }

                    if (isAdded) {
                        // A new adapter instance discards the old pages, whose fragments were
                        // built with the previous request. Resetting the current item without
                        // animation keeps the user on the same tab.
                        binding.container.adapter = SectionsPagerAdapter()
                        binding.container.setCurrentItem(index, false)
                    }
                }

                // Restores the tab's original request
                2 -> {
                    val index = binding.tabs.selectedTabPosition
                    val tabs = Tabs.valueOf(index)

                    requesterByTabs[tabs]?.apply {
                        // Assumes the entry exists; createFragment writes both maps together, so
                        // any cached requester has an original builder.
                        val originalRequestBuilder = originalRequestByTabs[tabs]!!
                        builder = originalRequestBuilder
                    }
                    if (isAdded) {
                        binding.container.adapter = SectionsPagerAdapter()
                        binding.container.setCurrentItem(index, false)
                    }
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityTabbedBinding.inflate(inflater, container, false)
        // Returns the view just inflated; binding is non-null at this point.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // Reading filmId throws if the "filmId" argument is absent.
        this.setTrackingScreen(TrackScreen.Film.Members(filmId))
        configure(binding.topAppBar)
        configurePager(binding)
    }

    override fun onDestroyView() {
        // Clears the pager's adapter before the view is torn down, so the adapter no longer
        // references the destroyed ViewPager2.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()
        binding = null
    }

    private fun configurePager(binding: ActivityTabbedBinding) {
        binding.tabs.tabMode = TabLayout.MODE_FIXED
        // Must be set before TabLayoutMediator.attach, which throws when the ViewPager2 has no
        // adapter.
        binding.container.adapter = SectionsPagerAdapter()

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tab = tab ?: return
                // Persists every selection so a later visit without an opening tab reopens the
                // same one.
                this@FilmMembersFragmentHost.saveTabPosition(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        // The mediator creates one tab per adapter item, so the Friends label is produced only
        // when getItemCount includes it.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            tab.text = when (Tabs.valueOf(position)) {
                Tabs.Everyone -> "Everyone"
                Tabs.Liked -> "Liked"
                Tabs.Fans -> "Fans"
                Tabs.Friends -> "Friends"
            }
        }.attach()

        // Tied to the view lifecycle so the coroutine is cancelled with the view. An explicit
        // opening tab wins; for example, openingTab = Fans selects position 2. With neither value,
        // the pager stays on position 0.
        viewLifecycleOwner.lifecycleScope.launch {
            if (openingTab != null) {
                val openingPosition = openingTab?.ordinal ?: return@launch
                binding.container.setCurrentItem(openingPosition, false)
            } else {
                val savedPosition = this@FilmMembersFragmentHost.loadSavedTabPosition() ?: return@launch
                binding.container.setCurrentItem(savedPosition, false)
            }
        }
    }

    /**
     * Inner so pages can read the host's arguments and requester maps.
     */
    private inner class SectionsPagerAdapter :
        FragmentStateAdapter(this@FilmMembersFragmentHost) {

        override fun getItemCount(): Int {
            // Returns 4 when logged in, otherwise 3. Friends is the last entry, so dropping it
            // removes only position 3.
            return if (CurrentMemberManager.loggedIn()) {
                Tabs.entries.size
            } else {
                (Tabs.entries - Tabs.Friends).size
            }
        }

        override fun createFragment(position: Int): Fragment {
            // Reusing a cached requester is what lets a rebuilt page pick up a filter applied
            // through openFilter.
            val tab = Tabs.valueOf(position)

            return when (tab) {
                Tabs.Everyone -> {
                    // The also block runs only when no requester is cached, so setup and
                    // registration happen once per tab.
                    val requester = requesterByTabs[tab] ?: FilmMembersRequester(
                        filmId = filmId
                    ).also {
                        it.builder.filmRelationship = FilmMemberRelationship.Watched
                        // The tab fixes the relationship itself, so the relationship-status filter
                        // is disabled in the filter screen.
                        it.disabledFilters =
                            listOf(FilterType.FilmRelationshipStatus)

                        requesterByTabs[tab] = it
                        originalRequestByTabs[tab] = it.builder
                    }

                    FilmMemberSummariesFragment.newInstance(
                        requester = requester,
                        reviewsHiddenReason = reviewsHiddenReason
                    )
                }
                Tabs.Liked -> {
                    val requester = requesterByTabs[tab] ?: FilmMembersRequester(
                        filmId = filmId
                    ).also {
                        it.builder.filmRelationship = FilmMemberRelationship.Liked
                        it.disabledFilters =
                            listOf(FilterType.FilmRelationshipStatus)

                        requesterByTabs[tab] = it
                        originalRequestByTabs[tab] = it.builder
                    }

                    FilmMemberSummariesFragment.newInstance(
                        requester = requester,
                        reviewsHiddenReason = reviewsHiddenReason
                    )
                }
                Tabs.Fans -> {
                    val requester = requesterByTabs[tab] ?: FilmMembersRequester(
                        filmId = filmId
                    ).also {
                        // Fans are members who favorited the film.
                        it.builder.filmRelationship = FilmMemberRelationship.Favorited
                        it.disabledFilters =
                            listOf(FilterType.FilmRelationshipStatus)

                        requesterByTabs[tab] = it
                        originalRequestByTabs[tab] = it.builder
                    }

                    FilmMemberSummariesFragment.newInstance(
                        requester = requester,
                        reviewsHiddenReason = reviewsHiddenReason,
                        filmID = filmId,
                        treasureHuntLocation = treasureHuntSublocation?.let { "$it:fans" },
                    )
                }
                Tabs.Friends -> {
                    // The relationship argument only affects the first creation of this tab. Later
                    // pages reuse the cached requester.
                    val filmMemberRelationship = newRelationship
                            ?: FilmMemberRelationship.Watched

                    val requester = requesterByTabs[tab] ?: FilmMembersRequester(
                        filmId = filmId
                    ).also {
                        // Together with IsFollowing below, this restricts the list to members the
                        // current member follows.
                        it.builder.memberId = CurrentMemberManager.memberId
                        it.builder.filmRelationship = filmMemberRelationship
                        it.disabledFilters =
                            listOf(FilterType.FilmRelationshipStatus)
                        it.builder.memberRelationship = MemberRelationships.IsFollowing

                        requesterByTabs[tab] = it
                        originalRequestByTabs[tab] = it.builder
                    }

                    FilmMemberSummariesFragment.newInstance(
                        requester = requester,
                        reviewsHiddenReason = reviewsHiddenReason,
                        filmID = filmId,
                        treasureHuntLocation = treasureHuntSublocation?.let { "$it:friends" },
                    )
                }
            }
        }
    }

    /**
     * Each getter reads arguments on every access; error throws IllegalStateException when a
     * required key is missing.
     */
    private val filmId: String
        get() = arguments?.getString("filmId") ?: error("Missing FILM_ID argument")

    private val filmName: String
        get() = arguments?.getString("filmName") ?: error("Missing FILM_NAME argument")
    private val reviewsHiddenReason: Production.ReviewsHiddenReason?
        get() = arguments?.getSafeSerializable(ARG_REVIEWS_HIDDEN_REASON, Production.ReviewsHiddenReason::class.java)

    private val treasureHuntSublocation: String?
        get() = arguments?.getString("treasureHuntSublocation")

    /**
     * Type is inferred as FilmMemberRelationship?.
     */
    private val newRelationship get() =
        arguments?.getSafeSerializable(ARG_FRIENDS_FILM_MEMBER_RELATIONSHIP, FilmMemberRelationship::class.java)

    private val openingTab: Tabs?
        get() = arguments?.getSafeSerializable(ARG_OPENING_TAB, Tabs::class.java)

    private fun configure(toolbar: MaterialToolbar) {
        // Throws if the "filmName" argument is missing.
        toolbar.title = filmName

        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        toolbar.inflateMenu(R.menu.filter)

        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_filter -> {
                    // Returns false, leaving the click unhandled, when the view is gone or the
                    // selected tab's page has not yet created a requester.
                    val binding = binding ?: return@setOnMenuItemClickListener false
                    val selectedTabs = Tabs.valueOf(binding.tabs.selectedTabPosition)
                    val requestBuilder = requesterByTabs[selectedTabs]?.builder ?: return@setOnMenuItemClickListener false
                    val disabledFilters = requesterByTabs[selectedTabs]?.disabledFilters ?: return@setOnMenuItemClickListener false
                    val intent = getFilterIntent(
                        requestBuilder, disabledFilters, false
                    )
                    openFilter.launch(intent)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Keys for the fragment's arguments. The getters above read the same strings, partly as
     * literals.
     */
    companion object {
        const val ARG_FILM_ID = "filmId"
        const val ARG_FILM_NAME = "filmName"
        const val ARG_FRIENDS_FILM_MEMBER_RELATIONSHIP = "filmMemberRelationship"
        const val ARG_REVIEWS_HIDDEN_REASON = "reviewsHiddenReason"
        const val ARG_OPENING_TAB = "openingTab"
        const val ARG_TREASURE_HUNT_SUBLOCATION = "treasureHuntSublocation"
    }
}
