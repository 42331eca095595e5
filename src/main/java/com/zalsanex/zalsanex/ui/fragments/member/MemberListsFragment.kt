/*
 * Shows a member's lists in a pager, with a page for lists the member owns and, when
 * memberID.isMe() holds, a second page for lists shared with them. Each page's
 * ListSummariesFragment is given a ListsRequester held in this fragment's maps. A requester is
 * created once per tab, so it outlives the view and any replaced adapter. The toolbar filter
 * action sends the selected tab's request builder to a filter screen. Its result either installs a
 * new builder or restores the tab's first one, then installs a fresh adapter so the pages are
 * rebuilt. The selected tab is saved on every selection and restored after the pager is set up.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import com.zalsanex.zalsanex.helpers.possessified
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.film.PersistTabPosition
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import kotlinx.coroutines.launch

class MemberListsFragment : Fragment(), PersistTabPosition {
    /**
     * Preference key that PersistTabPosition uses to save and load this screen's selected tab
     * index.
     */
    override var positionRestorationIdentifier: Preferences.Key<Int> = intPreferencesKey("com.zalsanex.MemberListsActivity.tabPosition")

    private enum class Tabs {
        YourLists,
        SharedWithYou;

        companion object {
            /**
             * Maps a pager position to a tab by declaration order, so 0 is YourLists and 1 is
             * SharedWithYou; any other position throws instead of returning null.
             */
            fun valueOf(position: Int) = enumValues<Tabs>().getOrNull(position) ?: error("Unknown tab position: $position")
        }
    }

    private var binding: ActivityTabbedBinding? = null
    /**
     * Throws when the arguments lack "memberId", so this fragment must be created with that
     * argument.
     */
    private val memberID: String get() = arguments?.getString("memberId") ?: error("Missing member ID")
    private val memberShortName: String? get() = arguments?.getString("memberShortName")
    private val titleOverride: String? get() = arguments?.getString("title")
    /**
     * An explicit "title" argument wins; otherwise the short name is formatted into a possessive
     * title; with neither, the plain "Lists" is used.
     */
    private val title: String get() = titleOverride ?: memberShortName?.let { (it.possessified + " Lists").leftToRightEnforced } ?: "Lists"

    /**
     * Held on the fragment, not the view, so a tab's requester and its current builder survive
     * onDestroyView and adapter swaps.
     */
    private val requesters = mutableMapOf<Tabs, ListsRequester>()
    /**
     * Holds the first builder each tab's requester had, which the reset result puts back.
     */
    private val originalRequests = mutableMapOf<Tabs, ListsRequestBuilder>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityTabbedBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        setTrackingScreen(TrackScreen.Member.Lists(memberLid = memberID))
        configurePager(binding)
        configure(binding.topAppBar)
    }

    override fun onDestroyView() {
        // Detaches the adapter while the view still exists; the binding is cleared only after
        // super, so later callbacks that read it return early.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()
        binding = null
    }

    // MARK: Configurations

    private fun configurePager(binding: ActivityTabbedBinding) {
        binding.tabs.tabMode = TabLayout.MODE_FIXED

        // With the tabs hidden, getItemCount gives one page, so selectedTabPosition stays 0 and
        // always maps to YourLists.
        binding.tabs.isVisible = memberID.isMe()
        binding.container.adapter = SectionsPagerAdapter()
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) { }
            override fun onTabUnselected(tab: TabLayout.Tab?) { }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab leaves the saved position unchanged.
                saveTabPosition(position = tab?.position ?: return)
            }
        })

        // Attached after the adapter is set, so each position the adapter reports gets a tab whose
        // label comes from its Tabs value.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position: Int ->
            tab.text = when (Tabs.valueOf(position)) {
                Tabs.YourLists -> { getString(R.string.member_lists_your_lists_tab) }
                Tabs.SharedWithYou -> { getString(R.string.member_lists_shared_with_you_tab) }
            }
        }.attach()

        viewLifecycleOwner.lifecycleScope.launch {
            // Runs after the adapter and mediator exist and jumps without animation; with no saved
            // value the pager stays on its first page.
            loadSavedTabPosition()?.let { position: Int -> binding.container.setCurrentItem(position, false) }
        }
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.title = title

        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        toolbar.inflateMenu(R.menu.filter)
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.action_filter -> {
                    val binding = binding ?: return@setOnMenuItemClickListener false
                    val tab = Tabs.valueOf(position = binding.tabs.selectedTabPosition)
                    // A requester exists only once createFragment has built that tab's page, so
                    // until then the menu item is not handled.
                    val requester = requesters[tab] ?: return@setOnMenuItemClickListener false
                    openFilter.launch(getFilterIntent(requester.builder, null, false))
                    true
                }
                else -> false
            }
        }
    }

    // MARK: Pager and Filter Adapter Definitions

    private inner class SectionsPagerAdapter : FragmentStateAdapter(this@MemberListsFragment) {
        override fun getItemCount(): Int {
            // Two pages for the member's own lists, otherwise only the YourLists page.
            return if (memberID.isMe()) Tabs.entries.size else 1
        }

        override fun createFragment(position: Int): Fragment {
            // The lists requesters are kept on this fragment but passed to the ListSummariesFragment.
            return when (Tabs.valueOf(position)) {
                Tabs.YourLists -> {
                    // getOrPut reuses the tab's existing requester, so rebuilt pages keep any
                    // filter already applied.
                    val requester = requesters.getOrPut(Tabs.YourLists) {
                        ListsRequester().apply {
                            builder.memberId = memberID
                            builder.listMemberRelationship = ListMemberRelationship.Owner
                        }
                    }
                    // This records the builder the requester holds when the page is first built, so
                    // it is kept when the adapter is replaced.
                    originalRequests.getOrPut(Tabs.YourLists) { requester.builder }
                    ListSummariesFragment.newInstance(requester, false)
                }
                Tabs.SharedWithYou -> {
                    val requester = requesters.getOrPut(Tabs.SharedWithYou) {
                        ListsRequester().apply {
                            builder.memberId = memberID
                            builder.listMemberRelationship = ListMemberRelationship.Accessed
                        }
                    }
                    originalRequests.getOrPut(Tabs.SharedWithYou) { requester.builder }
                    ListSummariesFragment.newInstance(requester, true)
                }
            }
        }
    }

    /**
     * Registered as a property initializer, so it is in place before the fragment starts, as the
     * activity result API requires.
     */
    private val openFilter = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val binding = binding ?: return@registerForActivityResult
        when (result.resultCode) {
            // Filter reset: restore the tab's original request.
            2 -> {
                val currentTab = Tabs.valueOf(binding.tabs.selectedTabPosition)
                // Without a recorded original or requester for the tab, the reset is ignored.
                val requestBuilder = originalRequests[currentTab] ?: return@registerForActivityResult
                val requester = requesters[currentTab] ?: return@registerForActivityResult
                // Puts the first recorded builder object back; the RESULT_OK branch assigns a new
                // object rather than this one.
                requester.builder = requestBuilder
                if (isAdded) {
                    // A fresh adapter makes the pager call createFragment again, so the page is
                    // rebuilt with the restored builder.
                    binding.container.adapter = SectionsPagerAdapter()
                }
            }

            RESULT_OK -> {
                // A missing or non-RequestBuilder "requestBuilder" extra ends handling with no
                // change.
                val requestFilter = result.data?.extras?.getSerializable("requestBuilder") as? RequestBuilder<*> ?: return@registerForActivityResult
                val currentTab = Tabs.valueOf(binding.tabs.selectedTabPosition)
                val requester = requesters[currentTab] ?: return@registerForActivityResult
                // The builder is only replaced when the returned one differs, but the adapter
                // below is swapped either way.
                if (requestFilter != requester.builder) {
                    requester.builder = requestFilter as ListsRequestBuilder
                }
                if (isAdded) {
                    binding.container.adapter = SectionsPagerAdapter()
                }
            }
        }
    }
}
