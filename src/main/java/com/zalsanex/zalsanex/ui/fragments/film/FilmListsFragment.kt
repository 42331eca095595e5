/*
 * Shows the lists that include one film, split across pager tabs, using the film ID and name from
 * the fragment arguments. availableTabs decides which tabs exist, and both the pager adapter and
 * the tab mediator index into it, so it must be replaced before either is rebuilt. Each tab's
 * ListsRequester is created when its page is first created and kept in requestersByTabs, and its
 * first builder is kept in originalRequestsByTabs. The filter screen edits the selected tab's
 * builder, and the pager is then rebuilt so that tab reloads. The view model's hasOfficialLists
 * flow can add an Official tab later, and the selected tab index is saved and restored through
 * PersistTabPosition.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListsSort
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.mocks.officialLists
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

class FilmListsFragment : Fragment(), PersistTabPosition {
    /**
     * Set only between onCreateView and onDestroyView; callbacks that can run outside that window
     * read it and stop when it is null.
     */
    private var binding: ActivityTabbedBinding? = null
    private val model: FilmListsViewModel by viewModels()
    /**
     * One requester per tab, reused across adapter rebuilds so that a filtered builder survives
     * recreating the pages.
     */
    private val requestersByTabs = mutableMapOf<Tabs, ListsRequester>()
    /**
     * The builder each tab started with, used when the filter screen asks to reset the tab.
     */
    private val originalRequestsByTabs = mutableMapOf<Tabs, ListsRequestBuilder>()
    /**
     * Preference key under which PersistTabPosition stores the last selected tab index.
     */
    override var positionRestorationIdentifier = intPreferencesKey("com.zalsanex.FilmListsActivity.tabPosition")
    var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Required argument; reading it when ARG_FILM_ID is absent throws IllegalStateException
     * through checkNotNull.
     */
    private val filmID: String
        get() = checkNotNull(arguments?.getString(ARG_FILM_ID)) {
            "Missing film ID argument"
        }

    private val filmName: String
        get() = checkNotNull(arguments?.getString(ARG_FILM_NAME)) {
            "Missing film name argument"
        }

    /**
     * Optional; when null, the Friends and You pages get no treasure hunt location.
     */
    private val treasureHuntSublocation: String?
        get() = arguments?.getString(ARG_TREASURE_HUNT_SUBLOCATION)

    enum class Tabs {
        Everyone, Official, Friends, You, Liked
    }

    companion object {
        const val ARG_FILM_ID = "filmId"
        const val ARG_FILM_NAME = "filmName"
        const val ARG_TREASURE_HUNT_SUBLOCATION = "treasureHuntSublocation"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = ActivityTabbedBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding ?: return

        setTrackingScreen(TrackScreen.Film.Lists(filmID))

        configure(b.topAppBar)
        configurePager(b)
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.title = "Lists with $filmName"
        toolbar.setNavigationOnClickListener {
            toolbar.findNavController().navigateUp()
        }

        toolbar.inflateMenu(R.menu.filter)
        // Only the filter item is handled; returning false for other items reports them as not
        // consumed.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_filter) {
                val b = binding ?: return@setOnMenuItemClickListener false
                val currentTabPosition = b.tabs.selectedTabPosition
                // Maps the selected index back to a Tabs value; getOrNull returns null for an
                // index outside availableTabs, such as -1 when no tab is selected.
                val selectedTab = availableTabs.getOrNull(currentTabPosition) ?: return@setOnMenuItemClickListener false
                // A tab has no requester until its page has been created, so the filter does
                // nothing in that case.
                val currentListRequest = requestersByTabs[selectedTab] ?: return@setOnMenuItemClickListener false
                // The filter screen receives the builder currently applied to this tab, so earlier
                // filters are shown and can be refined.
                val filterIntent = getFilterIntent(
                    currentListRequest.builder,
                    null,
                    false
                )

                openFilter.launch(filterIntent)
                true
            } else {
                false
            }
        }
    }

    private fun configurePager(b: ActivityTabbedBinding) {
        // Must be set before the adapter is assigned, since getItemCount and the mediator both
        // read it.
        availableTabs = buildBaseTabs()

        b.tabs.tabMode = TabLayout.MODE_FIXED
        b.container.adapter = SectionsPagerAdapter()
        b.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return

                // Each selection is persisted so the same tab can be reopened the next time the
                // screen is shown.
                this@FilmListsFragment.saveTabPosition(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        attachTabMediator(b)

        // Open the tab that was previously open
        viewLifecycleOwner.lifecycleScope.launch {
            // If no index has been stored, the pager stays on its first tab.
            val position = this@FilmListsFragment.loadSavedTabPosition()
            if (position != null) {
                b.container.setCurrentItem(position, false)
            }
        }

        // Refresh the tabs when we figure out if the current
        // film has official lists or not
        viewLifecycleOwner.lifecycleScope.launch {
            model.hasOfficialLists.collect {
                // Reacts only while Official is absent; once it has been added, later emissions do
                // nothing.
                if (it && !availableTabs.contains(Tabs.Official)) {
                    availableTabs = buildBaseTabs(includeOfficial = true)
                    // The fragment may have been detached while the flow was collecting, and the
                    // view must not be touched then.
                    if (!isAdded) return@collect

                    val currentTab = b.tabs.selectedTabPosition
                    // The old mediator is tied to the old adapter, so it is detached before the
                    // new adapter is set, and a fresh mediator is attached so the tab titles
                    // follow the new availableTabs.
                    tabLayoutMediator?.detach()
                    b.container.adapter = SectionsPagerAdapter()
                    attachTabMediator(b)

                    // Restores the index that was selected before the rebuild.
                    b.container.setCurrentItem(currentTab, false)
                }
            }
        }
    }

    var availableTabs = listOf<Tabs>()

    /**
     * Registered in a property initializer because activity result launchers must be registered
     * before the fragment is started.
     */
    private val openFilter = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> val (resultCode, data) = result.resultCode to result.data
        val b = binding ?: return@registerForActivityResult

        when (resultCode) {
            Activity.RESULT_OK -> {
                // The filter screen returns the edited builder as a serializable extra; if the
                // extra is missing, the tab is left unchanged.
                val updatedRequest = data?.extras?.getSafeSerializable("requestBuilder", ListsRequestBuilder::class.java)
                    ?: return@registerForActivityResult

                val currentTabPosition = b.tabs.selectedTabPosition
                val selectedTab = availableTabs.getOrNull(currentTabPosition) ?: return@registerForActivityResult

                // Replaces the builder on the existing requester, not the requester itself, so the
                // entry in originalRequestsByTabs still holds the earlier builder object.
                requestersByTabs[selectedTab]?.builder = updatedRequest

                if (isAdded) {
                    // A fresh adapter makes the pager create its pages again, and createFragment
                    // then picks up the requester with its new builder.
                    b.container.adapter = SectionsPagerAdapter()
                    b.container.setCurrentItem(currentTabPosition, false)
                }
            }
            // Reset the tab to its original request
            2 -> {
                val currentTabPosition = b.tabs.selectedTabPosition
                val selectedTab = availableTabs.getOrNull(currentTabPosition) ?: return@registerForActivityResult

                // Relies on the selected tab's page having been created at least once, because
                // that is when its original builder is recorded.
                requestersByTabs[selectedTab]?.builder = originalRequestsByTabs[selectedTab]!!

                if (isAdded) {
                    b.container.adapter = SectionsPagerAdapter()
                    b.container.setCurrentItem(currentTabPosition, false)
                }
            }
        }
    }

    /**
     * Page contents come from availableTabs, so a change to that list takes effect only when a new
     * adapter is assigned.
     */
    private inner class SectionsPagerAdapter : FragmentStateAdapter(this) {

        override fun getItemCount(): Int {
            return availableTabs.count()
        }

        override fun createFragment(position: Int): Fragment {
            // Each branch fetches or builds the tab's requester with getOrPut and records its
            // builder as the original only the first time, so a rebuild after filtering leaves the
            // original untouched.
            when (availableTabs[position]) {
                Tabs.Everyone -> {
                    val requester = requestersByTabs.getOrPut(Tabs.Everyone) {
                        val requester = ListsRequester()
                        // The Everyone and Official tabs sort by list popularity; the other tabs
                        // keep the builder's default sort.
                        requester.builder.sort = PaginatedRequestSort.ListsSort(ListsSort.ListPopularity)
                        requester.builder.filmId = filmID

                        requester
                    }

                    if (!originalRequestsByTabs.containsKey(Tabs.Everyone)) {
                        originalRequestsByTabs[Tabs.Everyone] = requester.builder
                    }

                    return ListSummariesFragment.newInstance(requester, showsMembers = true)
                }
                Tabs.Official -> {
                    val requester = requestersByTabs.getOrPut(Tabs.Official) {
                        val requester = ListsRequester()
                        requester.builder.sort = PaginatedRequestSort.ListsSort(ListsSort.ListPopularity)
                        requester.builder.filmId = filmID
                        // Limits the query to lists from the official lists member summary.
                        requester.builder.memberId = MemberSummary.officialLists.id

                        requester
                    }
                    if (!originalRequestsByTabs.containsKey(Tabs.Official)) {
                        originalRequestsByTabs[Tabs.Official] = requester.builder
                    }

                    return ListSummariesFragment.newInstance(requester, showsMembers = true)
                }
                Tabs.Friends -> {
                    val requester = requestersByTabs.getOrPut(Tabs.Friends) {
                        val requester = ListsRequester()
                        requester.builder.filmId = filmID
                        // Friends and You both query the current member; includeFriends switches
                        // between friends only (Only) and the member alone (None).
                        requester.builder.memberId = CurrentMemberManager.memberId
                        requester.builder.includeFriends = IncludeFriends.Only

                        requester
                    }

                    if (!originalRequestsByTabs.containsKey(Tabs.Friends)) {
                        originalRequestsByTabs[Tabs.Friends] = requester.builder
                    }

                    return ListSummariesFragment.newInstance(
                        requester,
                        showsMembers = true,
                        treasureHuntLocation = treasureHuntSublocation?.let { it + ":friends" }
                    )
                }
                Tabs.You -> {
                    val requester = requestersByTabs.getOrPut(Tabs.You) {
                        val requester = ListsRequester()
                        requester.builder.filmId = filmID
                        requester.builder.memberId = CurrentMemberManager.memberId
                        requester.builder.includeFriends = IncludeFriends.None

                        requester
                    }
                    if (!originalRequestsByTabs.containsKey(Tabs.You)) {
                        originalRequestsByTabs[Tabs.You] = requester.builder
                    }

                    return ListSummariesFragment.newInstance(
                        requester,
                        showsMembers = false,
                        treasureHuntLocation = treasureHuntSublocation?.let { it + ":you" }
                    )
                }
                Tabs.Liked -> {
                    val requester = requestersByTabs.getOrPut(Tabs.Liked) {
                        val requester = ListsRequester()
                        requester.builder.filmId = filmID
                        requester.builder.memberId = CurrentMemberManager.memberId
                        // Limits the query to lists the current member has liked.
                        requester.builder.listMemberRelationship = ListMemberRelationship.Liked

                        requester
                    }
                    if (!originalRequestsByTabs.containsKey(Tabs.Liked)) {
                        originalRequestsByTabs[Tabs.Liked] = requester.builder
                    }

                    return ListSummariesFragment.newInstance(requester, showsMembers = true)
                }
            }
        }
    }

    /**
     * The order here is the tab order. For example, a logged-out user gets [Everyone], while a
     * logged-in member whose film has official lists gets five tabs, with Official at index 1.
     */
    private fun buildBaseTabs(includeOfficial: Boolean = false): List<Tabs> {
        val result = mutableListOf<Tabs>()

        result.add(Tabs.Everyone)

        if (includeOfficial) {
            result.add(Tabs.Official)
        }

        if (CurrentMemberManager.loggedIn()) {
            result.add(Tabs.Friends)
            result.add(Tabs.You)
            result.add(Tabs.Liked)
        }
        return result
    }

    fun attachTabMediator(b: ActivityTabbedBinding) {
        // Labels are looked up by position in availableTabs, so the mediator must be attached
        // after that list is set.
        val mediator = TabLayoutMediator(b.tabs, b.container) { tab, position ->
            val tabLabel = when (availableTabs[position]) {
                Tabs.Everyone -> "Everyone"
                Tabs.Official -> "Official"
                Tabs.Friends -> "Friends"
                Tabs.You -> "You"
                Tabs.Liked -> "Liked"
            }

            tab.text = tabLabel
        }
        mediator.attach()
        // Kept so it can be detached when the adapter is swapped or the view is destroyed.
        tabLayoutMediator = mediator
    }

    override fun onDestroyView() {
        // Clears the adapter before super runs, while the view still exists, so the pager lets go
        // of its adapter and pages.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()

        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        // Cleared last, so any callback that runs after this point sees no binding and returns
        // early.
        binding = null
    }
}
