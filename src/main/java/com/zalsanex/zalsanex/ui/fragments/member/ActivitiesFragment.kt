/*
 * Shows the signed-in member's activity in three pager tabs (Friends, You, Incoming), each backed
 * by a MemberActivityStreamFragment built around its own ActivityRequester. The pager is only set
 * up once CurrentMemberManager reports a signed-in member, because every requester needs that
 * member id. Include and where filters for the Friends tab live in streamInclude and streamWhere.
 * They are restored from Data when the view is created, edited through the filter screen, then
 * saved and applied by rebuilding the pager adapter. Taps on activity rows arrive through
 * activitySelected, which picks a navigation Route from the activity's type.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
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
import com.zalsanex.api.model.ActivityFilter
import com.zalsanex.api.model.ActivityWhere
import com.zalsanex.api.model.DiaryEntryActivity
import com.zalsanex.api.model.FilmLikeActivity
import com.zalsanex.api.model.FilmRatingActivity
import com.zalsanex.api.model.FilmWatchActivity
import com.zalsanex.api.model.FollowActivity
import com.zalsanex.api.model.IAbstractActivity
import com.zalsanex.api.model.ListActivity
import com.zalsanex.api.model.ListCommentActivity
import com.zalsanex.api.model.ListLikeActivity
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.model.ReviewActivity
import com.zalsanex.api.model.ReviewCommentActivity
import com.zalsanex.api.model.ReviewLikeActivity
import com.zalsanex.api.model.ReviewResponseActivity
import com.zalsanex.api.model.StoryCommentActivity
import com.zalsanex.api.model.StoryLikeActivity
import com.zalsanex.api.model.WatchlistActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.addCallback
import com.zalsanex.zalsanex.onCurrentTabSelectedDispatcher
import com.zalsanex.zalsanex.api.requester.ActivityRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.member.MemberFilterActivityStreamActivity
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.film.PersistTabPosition
import com.zalsanex.zalsanex.ui.interaction.ActivitySelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import java.io.Serializable
import java.util.LinkedHashSet
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ActivitiesFragment : Fragment(), ActivitySelectionListener, PersistTabPosition {
    /**
     * The ordinals double as pager positions: Friends is 0, You is 1 and Incoming is 2, so
     * reordering the constants changes which page each tab shows.
     */
    private enum class Tabs {
        Friends,
        You,
        Incoming,
    }

    /**
     * The PersistTabPosition key under which saveTabPosition and loadSavedTabPosition keep the
     * selected pager position.
     */
    override val positionRestorationIdentifier: Preferences.Key<Int> = intPreferencesKey("com.zalsanex.ActivitiesFragment.tabPosition")

    private var binding: ActivityTabbedBinding? = null
    /**
     * Both sets start empty and keep insertion order; restoreFilters fills them, and the filter
     * result can replace them with the HashSets it returns.
     */
    private var streamInclude : MutableSet<ActivityFilter>? = LinkedHashSet()
    private var streamWhere : MutableSet<ActivityWhere>? = LinkedHashSet()

    /**
     * Created disabled so back presses pass through on the Friends tab; the tab listener in
     * configure(tabLayout) enables it on any other tab, and then back jumps to Friends instead of
     * leaving.
     */
    private val navigateToFriendsTabOnBackPress = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            binding?.container?.setCurrentItem(Tabs.Friends.ordinal)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityTabbedBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    private fun configure(tabLayout: TabLayout) {
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                // getOrNull ignores a position with no matching Tabs entry instead of throwing.
                val currentTab = enumValues<Tabs>().getOrNull(tab.position) ?: return

                val screen = when (currentTab) {
                    Tabs.Friends -> TrackScreen.MyActivityStream
                    Tabs.You -> TrackScreen.MyActivity
                    Tabs.Incoming -> TrackScreen.IncomingActivity
                }

                this@ActivitiesFragment.setTrackingScreen(screen)

                // The filter icon shows only on Friends, the only tab whose requester reads the
                // filters. Both updates sit inside the let, so they run only when the menu holds
                // action_filter, which configure(topAppBar) inflates first in onViewCreated.
                binding?.topAppBar?.menu?.findItem(R.id.action_filter)?.let {
                    it.isVisible = currentTab == Tabs.Friends
                    navigateToFriendsTabOnBackPress.isEnabled = currentTab != Tabs.Friends
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun configurePager(binding: ActivityTabbedBinding, memberId: String) {
        binding.container.adapter = SectionsPagerAdapter(memberId)
        // Every selection is saved, including the one caused by restoring the saved position, so
        // the stored value always follows the visible tab.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                saveTabPosition(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Links the tab strip to the pager and labels each tab from its Tabs entry; a position
        // outside the enum is treated as a programming error.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            val currentTab = enumValues<Tabs>().getOrNull(position)
                ?: error("Unknown tab position: $position")

            tab.text = when (currentTab) {
                Tabs.Friends -> getString(R.string.member_activity_stream_friends_tab)
                Tabs.You -> getString(R.string.member_activity_stream_you_tab)
                Tabs.Incoming -> getString(R.string.member_activity_stream_incoming_tab)
            }
        }.attach()

        // loadSavedTabPosition suspends, so it runs in the view's scope. A null result leaves the
        // pager on its first page (Friends), and passing false jumps there without a scroll
        // animation.
        viewLifecycleOwner.lifecycleScope.launch {
            loadSavedTabPosition()?.let { binding.container.setCurrentItem(it, false) }
        }
    }

    private fun configure(topAppBar: MaterialToolbar) {
        topAppBar.title = "Activity"
        topAppBar.navigationIcon = null
        topAppBar.inflateMenu(R.menu.filter)
        topAppBar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_filter) {
                val intent = Intent(topAppBar.context, MemberFilterActivityStreamActivity::class.java).apply {
                    // Kotlin's MutableSet type is not Serializable, so the cast selects the
                    // Serializable overload of putExtra; the LinkedHashSet instances held here are
                    // serializable at runtime.
                    putExtra("EXTRA_INCLUDE", streamInclude as Serializable?)
                    putExtra("EXTRA_WHERE", streamWhere as Serializable?)
                }
                openFilter.launch(intent)
                true
            } else {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        // The top bar is configured before the tabs so the filter menu item exists when the first
        // tab-selected callback looks it up.
        configure(binding.topAppBar)
        configure(binding.tabs)

        // Suspends until the first SignedIn state and then builds the pager for that member. If no
        // member ever signs in, the pager stays empty until the view's scope is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            val memberId = CurrentMemberManager.state
                .filterIsInstance<CurrentMemberManager.State.SignedIn>()
                .map { it.member.id }
                .first()

            configurePager(binding, memberId)
        }

        // Pages read streamInclude and streamWhere when createFragment runs, not when the adapter
        // is made, so the restored filters are in place before the pager builds its Friends page.
        restoreFilters()

        // Matches the Friends tab shown by default; later tab changes set the screen in
        // configure(tabLayout).
        this.setTrackingScreen(TrackScreen.MyActivityStream)

        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, navigateToFriendsTabOnBackPress)
        // When this dispatcher fires for the R.id.nav_activity destination, the pager returns to
        // Friends; registering with viewLifecycleOwner ties both callbacks to this view.
        activity?.onCurrentTabSelectedDispatcher?.addCallback(viewLifecycleOwner, R.id.nav_activity) {
            binding.container.setCurrentItem(Tabs.Friends.ordinal)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be collected; callbacks that outlive it
        // reach the views through binding?. and do nothing.
        binding = null
    }

    /**
     * Review-style and diary activities open the log entry only when it is a FilmLogEntry; any
     * other entry kind, or a StoryCommentActivity with no story, matches its branch but falls
     * through without navigating or logging. Only types matched by no branch reach the warning.
     */
    override fun activitySelected(activity: IAbstractActivity) {
        if (activity is ReviewActivity) {
            val review = activity.review
            if (review is ProductionLogEntry.FilmLogEntry) {
                findNavController().navigate(Route.LogEntry(review.value.id)) { anim { slide() } }
                return
            }
        } else if (activity is ReviewCommentActivity) {
            val review = activity.review
            if (review is ProductionLogEntry.FilmLogEntry) {
                findNavController().navigate(Route.LogEntry(review.value.id)) { anim { slide() } }
                return
            }
        } else if (activity is ReviewLikeActivity) {
            val review = activity.review
            if (review is ProductionLogEntry.FilmLogEntry) {
                findNavController().navigate(Route.LogEntry(review.value.id)) { anim { slide() } }
                return
            }
        } else if (activity is ReviewResponseActivity) {
            val review = activity.review
            if (review is ProductionLogEntry.FilmLogEntry) {
                findNavController().navigate(Route.LogEntry(review.value.id)) { anim { slide() } }
                return
            }
        } else if (activity is ListActivity) {
            findNavController().navigate(Route.List(activity.list.id)) { anim { slide() } }
            return
        } else if (activity is ListCommentActivity) {
            findNavController().navigate(Route.List(activity.list.id)) { anim { slide() } }
            return
        } else if (activity is ListLikeActivity) {
            findNavController().navigate(Route.List(activity.list.id)) { anim { slide() } }
            return
        } else if (activity is DiaryEntryActivity) {
            val diaryEntry = activity.diaryEntry
            if (diaryEntry is ProductionLogEntry.FilmLogEntry) {
                findNavController().navigate(Route.LogEntry(diaryEntry.value.id)) { anim { slide() } }
                return
            }
        } else if (activity is FilmRatingActivity) {
            findNavController().navigate(Route.Film(activity.film.id)) { anim { slide() } }
            return
        } else if (activity is FilmWatchActivity) {
            findNavController().navigate(Route.Film(activity.film.id)) { anim { slide() } }
            return
        } else if (activity is FilmLikeActivity) {
            findNavController().navigate(Route.Film(activity.film.id)) { anim { slide() } }
            return
        } else if (activity is WatchlistActivity) {
            findNavController().navigate(Route.Film(activity.film.id)) { anim { slide() } }
            return
        } else if (activity is FollowActivity) {
            // For a follow, shows whichever member is not the signed-in one. If B follows the
            // current member A, followed.id equals A's id and B's page opens; if A follows C, C's
            // page opens.
            val memberIdToShow = if (activity.followed.id == CurrentMemberManager.memberId) 
                activity.member.id 
            else 
                activity.followed.id
            findNavController().navigate(Route.Member(memberIdToShow)) { anim { slide() } }
            return
        } else if (activity is StoryLikeActivity) {
            findNavController().navigate(Route.Story(activity.story.id, activity.story.url)) { anim { slide() } }
            return
        } else if (activity is StoryCommentActivity) {
            val story = activity.story
            if (story != null) {
                findNavController().navigate(Route.Story(story.id, story.url)) { anim { slide() } }
                return
            }
        } else {
            Log.w("MemberActivityStreamActivity", "Activity type not handled yet: ${activity.javaClass.simpleName}")
        }
    }

    /**
     * Registered as a property initializer so registration happens while the fragment is
     * constructed, before it is created, which registerForActivityResult requires.
     */
    private val openFilter = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val intent = result.data
        if (intent != null) {
            val newInclude = intent.getSerializableExtra("EXTRA_INCLUDE") as HashSet<ActivityFilter>
            val newWhere = intent.getSerializableExtra("EXTRA_WHERE") as HashSet<ActivityWhere>
            // Set equality compares contents only, so a result holding the same filters in another
            // order counts as unchanged and the pager is not rebuilt.
            if (newInclude != streamInclude || newWhere != streamWhere) {
                streamInclude = newInclude
                streamWhere = newWhere
                saveFilters()
                val memberId = CurrentMemberManager.memberId
                if (memberId != null && isAdded) {
                    // A new adapter instance makes ViewPager2 discard its current pages and call
                    // createFragment again, so the Friends page is rebuilt with the new filters.
                    // The isAdded check skips this when the fragment is no longer attached.
                    binding?.container?.adapter = SectionsPagerAdapter(memberId)
                }
            }
        }
    }

    /**
     * An inner class so createFragment can read the outer fragment's current filters; using
     * this@ActivitiesFragment as host places the pages under this fragment.
     */
    private inner class SectionsPagerAdapter(private val memberId: String) : FragmentStateAdapter (this@ActivitiesFragment) {
        override fun getItemCount(): Int = enumValues<Tabs>().size

        override fun createFragment(position: Int): Fragment {
            val currentTab = enumValues<Tabs>().getOrNull(position)
                ?: error("Unknown tab position: $position")

            return when (currentTab) {
                Tabs.Friends -> {
                    val requester = ActivityRequester(memberId)
                    // Only the Friends requester receives the user's filters; the other tabs use
                    // fixed where values.
                    requester.where = streamWhere
                    requester.include = streamInclude
                    MemberActivityStreamFragment.newInstance(requester)
                }
                Tabs.You -> {
                    val requester = ActivityRequester(memberId)
                    // The ?. skips the add if the requester starts with a null where set, and the
                    // tab then uses whatever defaults ActivityRequester has.
                    requester.where?.add(ActivityWhere.OwnActivity)
                    MemberActivityStreamFragment.newInstance(requester)
                }
                Tabs.Incoming -> {
                    val requester = ActivityRequester(memberId)
                    // Incoming combines two where values, incoming activity that is not the
                    // member's own.
                    requester.where?.add(ActivityWhere.IncomingActivity)
                    requester.where?.add(ActivityWhere.NotOwnActivity)
                    MemberActivityStreamFragment.newInstance(requester)
                }
            }
        }
    }
    companion object {
        /**
         * Data keys holding the enum names of the saved filters.
         */
        const val STREAM_INCLUDE_DATA_KEY = "streamInclude"
        const val STREAM_WHERE_DATA_KEY = "streamWhere"
    }

    private fun saveFilters() {
        // Filters are stored as enum constant names; a null set is skipped, so its previously
        // stored value stays in Data.
        streamInclude?.let { include ->
            val includeKeys = LinkedHashSet<String>()
            
            for (element in include) {
                includeKeys.add(element.name)
            }

            Data.setStringSet(STREAM_INCLUDE_DATA_KEY, includeKeys)
        }

        streamWhere?.let { where ->
            val whereKeys = LinkedHashSet<String>()
            
            for (element in where) {
                whereKeys.add(element.name)
            }

            Data.setStringSet(STREAM_WHERE_DATA_KEY, whereKeys)
        }
    }

    private fun restoreFilters() {
        val includeValues = Data.getStringSet(STREAM_INCLUDE_DATA_KEY)
        val whereValues = Data.getStringSet(STREAM_WHERE_DATA_KEY)

        // Without saved include filters, fall back to the default set
        if (includeValues != null) {
            // Saved names are turned back into constants with valueOf. A name with no matching
            // constant throws IllegalArgumentException, which is printed and skipped, so the other
            // names still load. Adding into the existing set means running this again on a
            // recreated view adds no duplicates.
            for (key in includeValues) {
                try {
                    val activityFilter = ActivityFilter.valueOf(key)
                    streamInclude!!.add(activityFilter)
                } catch (e: IllegalArgumentException) {
                    println(e)
                }
            }
        } else {
            // The default include set holds eleven filters, all added in the order listed.
            streamInclude?.let { inc ->
                inc.add(ActivityFilter.ReviewActivity)
                inc.add(ActivityFilter.ReviewCommentActivity)
                inc.add(ActivityFilter.ReviewLikeActivity)
                inc.add(ActivityFilter.ReviewResponseActivity)
                inc.add(ActivityFilter.ListActivity)
                inc.add(ActivityFilter.ListCommentActivity)
                inc.add(ActivityFilter.ListLikeActivity)
                inc.add(ActivityFilter.DiaryEntryActivity)
                inc.add(ActivityFilter.WatchlistActivity)
                inc.add(ActivityFilter.FollowActivity)
                inc.add(ActivityFilter.StoryActivity)
            }
        }

        // With no saved where values, streamWhere stays as it is, which is empty for a new
        // fragment.
        if (whereValues != null) {
            for (key in whereValues) {
                try {
                    val activityWhere = ActivityWhere.valueOf(key)
                    streamWhere!!.add(activityWhere)
                } catch (e: IllegalArgumentException) {
                    println(e)
                }
            }
        }
    }
}
