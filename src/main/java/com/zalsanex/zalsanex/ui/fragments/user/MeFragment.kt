/*
 * Shows the signed-in member's own area as a four-page pager (profile, diary, lists, watchlist)
 * under a toolbar whose menu changes with the selected tab. Once CurrentMemberManager reports a
 * signed-in member, the toolbar and pager are configured. The pager adapter builds one requester
 * per list tab, keeps it in a field, and records its builder as that tab's original request. The
 * toolbar filter action opens a filter screen on the current tab's builder. Its result either
 * swaps in the edited builder or restores the original, then reloads that tab's view model. The
 * selected tab is persisted through PersistTabPosition and restored after setup.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.addCallback
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.onCurrentTabSelectedDispatcher
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.api.extensions.summarise
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.api.requester.WatchlistRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasDiaryDate
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.WatchlistRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.resetApplication
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import com.zalsanex.zalsanex.ui.extensions.getDrawable
import com.zalsanex.zalsanex.ui.fragments.film.CaroselableContainer
import com.zalsanex.zalsanex.ui.fragments.film.PersistTabPosition
import com.zalsanex.zalsanex.ui.fragments.films.FilmsCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.ui.fragments.member.DiaryEntriesPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ListsPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.MemberDiaryFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberProfileFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberProfileViewModel
import com.zalsanex.zalsanex.ui.fragments.members.WatchlistFilmsFragment
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.findFragmentInViewPager
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Backdrop changes are forwarded to the profile page, and tab persistence uses the key declared
 * below.
 */
class MeFragment : Fragment(), ChangeBackdropListener, PersistTabPosition {
    /**
     * Non-null only between onCreateView and onDestroyView; every callback re-reads it and returns
     * early when it has been cleared.
     */
    var binding: ActivityTabbedBinding? = null

    private val memberProfileViewModel: MemberProfileViewModel by destinationViewModels()
    private val diaryEntriesViewModel: DiaryEntriesPaginatingViewModel by destinationViewModels()
    /**
     * Resolved against the child fragment currently held at the Lists page position, so reading it
     * before that page exists throws IllegalStateException.
     */
    private val listsViewModel: ListsPaginatingViewModel by viewModels(ownerProducer = {
        val position = Tab.Lists.ordinal
        val fragment = childFragmentManager.findFragmentInViewPager(position)
            ?: throw IllegalStateException("Lists fragment not found in ViewPager at position $position. Ensure fragment is properly initialized before accessing view model.")
        return@viewModels fragment
    })
    private val watchlistFilmsViewModel: FilmGridPaginatingViewModel by destinationViewModels()

    /**
     * Each requester stays null until the adapter first creates its page, and the matching
     * lateinit original request is assigned in that same step.
     */
    private var diaryRequester: ReviewsRequester? = null
    private lateinit var diaryOriginalRequest: LogEntriesRequestBuilder
    private var listsRequester: ListsRequester? = null
    private lateinit var listsOriginalRequest: ListsRequestBuilder
    private var watchlistRequester: WatchlistRequester? = null
    private lateinit var watchlistOriginalRequest: WatchlistRequestBuilder
    /**
     * Snapshot of the global setting, read again whenever a changed watchlist filter is applied.
     */
    private var fadeWatched: Boolean = Data.getBoolean("GLOBAL_FADE_WATCHED")

    /**
     * Storage key under which PersistTabPosition saves and loads the selected page index.
     */
    override val positionRestorationIdentifier: Preferences.Key<Int> = intPreferencesKey("com.zalsanex.MeFragment.tabPosition")

    /**
     * Declaration order is the pager order, so ordinals double as page indices; valueOf(4) or
     * valueOf(-1) throws instead of returning null.
     */
    private enum class Tab {
        Profile, Diary, Lists, Watchlist;

        companion object {
            fun valueOf(position: Int): Tab {
                return entries.getOrNull(position) ?: throw IllegalStateException("Invalid tab position: $position")
            }
        }
    }
    
    /**
     * The menu item handlers in configure depend on these resources: only the filter menus lead to
     * action_filter, and only the watchlist menu leads to action_carousel.
     */
    private fun getMenu(tab: Tab): Int {
        return when (tab) {
            Tab.Profile -> R.menu.more
            Tab.Diary -> R.menu.filter
            Tab.Lists -> R.menu.filter
            Tab.Watchlist -> R.menu.filter_carousel_films
        }
    }
    
    /**
     * Null when the view is gone or TabLayout reports -1 for no selection, so the when blocks that
     * use it fall through to their else branches.
     */
    private val currentTab: Tab?
        get() {
            val binding = this.binding ?: return null
            val tabPosition = binding.tabs.selectedTabPosition
            if (tabPosition < 0) return null // No tab selected
            return Tab.valueOf(tabPosition)
        }

    /**
     * Starts disabled. The tab listener enables it on every tab except Profile, so Back first
     * returns to Profile and only then reaches other handlers.
     */
    private val navigateToProfileTabOnBackPress = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            binding?.container?.currentItem = Tab.Profile.ordinal
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        val binding = ActivityTabbedBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        // Configure the toolbar and pager once a member is signed in
        viewLifecycleOwner.lifecycleScope.launch {
            // first() suspends until a SignedIn state is emitted, so the pager stays empty until
            // then; the scope is tied to the view lifecycle.
            val signedInState = CurrentMemberManager.state.filterIsInstance<CurrentMemberManager.State.SignedIn>().first()
            // Re-reads the field, not the captured local, so a cleared binding stops the setup.
            val binding = this@MeFragment.binding ?: return@launch
            configure(binding.topAppBar, signedInState.memberAccount.member)
            configurePager(binding, signedInState.memberAccount.member)
        }

        // Once the state is signed out, load the member account and report any failure
        viewLifecycleOwner.lifecycleScope.launch {
            // Waits for the first SignedOut emission and then asks the manager to load the
            // account, showing the error message or a fallback text on failure.
            CurrentMemberManager.state.filter { it == CurrentMemberManager.State.SignedOut }.first()
            val result = CurrentMemberManager.loadMemberAccount()
            result.exceptionOrNull()?.let {
                showErrorSnackBar(it.message ?: "Failed to load member account. Please try again later.")
            }
        }


        // Receives the carousel's last visible index and scrolls the current page's list to it
        // with a 20-pixel offset; pages that are not CaroselableContainer ignore it.
        childFragmentManager.setFragmentResultListener("CarouselFragment", viewLifecycleOwner) { _, bundle ->
            val fragment = childFragmentManager.findFragmentInViewPager(binding.container.currentItem)
            if (fragment !is CaroselableContainer) return@setFragmentResultListener
            val position = bundle.getInt("LAST_VISIBLE_ITEM_POSITION")
            val manager = fragment.recyclerView.layoutManager as LinearLayoutManager
            manager.scrollToPositionWithOffset(position, 20)
        }

        // Registered with the view lifecycle owner, so the callback is removed together with the
        // view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, navigateToProfileTabOnBackPress)
        activity?.let { activity ->
            val onCurrentTabSelectedDispatcher = activity.onCurrentTabSelectedDispatcher
            // Selecting the profile navigation item again returns the pager to its Profile page.
            onCurrentTabSelectedDispatcher?.addCallback(
                viewLifecycleOwner,
                R.id.nav_profile
            ) {
                binding.container.currentItem = Tab.Profile.ordinal
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the profile refreshes after returning from any screen.
        memberProfileViewModel.reload()
    }

    override fun onDestroyView() {
        // The adapter is detached while the ViewPager2 still exists, before super tears down the
        // view and the binding is dropped.
        binding?.container?.adapter = null
        super.onDestroyView()

        binding = null
    }

    private fun configurePager(binding: ActivityTabbedBinding, currentMember: Member) {
        // Fixed mode spreads all four tabs across the width instead of scrolling.
        binding.tabs.tabMode = TabLayout.MODE_FIXED
        binding.container.adapter = SectionsPagerAdapter(currentMember)
        // Positions stay within 0..3 because the adapter's item count is Tab.entries.size, so
        // Tab.valueOf never throws here.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            tab.text = when (Tab.valueOf(position)) {
                Tab.Profile -> "Profile"
                Tab.Diary -> "Diary"
                Tab.Lists -> "Lists"
                Tab.Watchlist -> "Watchlist"
            }
        }.attach()

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return
                this@MeFragment.saveTabPosition(tab.position)
                val currentTab = Tab.valueOf(tab.position)
                val binding = this@MeFragment.binding ?: return
                // Replaces the whole menu, including the more menu that configure inflated at
                // setup.
                binding.topAppBar.menu.clear()
                binding.topAppBar.inflateMenu(getMenu(currentTab))
                // Ties the back-press behaviour to the selected tab, for example enabled on Diary
                // and disabled on Profile.
                navigateToProfileTabOnBackPress.isEnabled = currentTab != Tab.Profile
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })

        // Runs after the listener is attached, so restoring index 2 selects Lists and triggers a
        // menu swap. If the saved index is 0, no selection change occurs and the more menu from
        // configure stays, which matches Profile.
        viewLifecycleOwner.lifecycleScope.launch {
            this@MeFragment.loadSavedTabPosition()?.let { savedIndex -> binding.container.setCurrentItem(savedIndex, false) }
        }
    }

    private inner class SectionsPagerAdapter(private val currentMember: Member)
        : FragmentStateAdapter(this@MeFragment) {

        /**
         * Always four pages, one per Tab entry.
         */
        override fun getItemCount(): Int {
            return Tab.entries.size
        }

        /**
         * Each requester is built once and reused, so a page recreated by FragmentStateAdapter
         * receives the same requester and any filter already applied to its builder.
         */
        override fun createFragment(position: Int): Fragment {
            return when (Tab.valueOf(position)) {
                Tab.Profile -> MemberProfileFragment().apply {
                        arguments = bundleOf("id" to currentMember.id)
                    }
                Tab.Diary -> {
                    // The first diary request is for the member's own log entries that have a
                    // diary date, sorted by date, 24 per page.
                    val requester = diaryRequester ?: run {
                        val requester = ReviewsRequester()
                        requester.builder.apply {
                            memberId = currentMember.id
                            logEntryMemberRelationship = ReviewMemberRelationship.Owner
                            hasDiaryDate = RequestLogEntryWhereHasDiaryDate.HasDiaryDate.Yes
                            sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.Date)
                        }
                        requester.perPage = 24
                        this@MeFragment.diaryRequester = requester
                        requester
                    }
                    this@MeFragment.diaryOriginalRequest = requester.builder
                    MemberDiaryFragment.newInstance(false, requester, false)
                }
                Tab.Lists -> {
                    // The first lists request is for lists owned by the current member.
                    val requester = listsRequester ?: run {
                        val requester = ListsRequester()
                        requester.builder.memberId = currentMember.id
                        requester.builder.listMemberRelationship = ListMemberRelationship.Owner
                        this@MeFragment.listsRequester = requester
                        requester
                    }
                    this@MeFragment.listsOriginalRequest = requester.builder
                    ListSummariesFragment.newInstance(requester, false)
                }
                Tab.Watchlist -> {
                    val requester = watchlistRequester ?: run {
                        val requester = WatchlistRequester(currentMember.id)
                        this@MeFragment.watchlistRequester = requester
                        requester
                    }
                    this@MeFragment.watchlistOriginalRequest = requester.builder
                    WatchlistFilmsFragment.newInstance(true, null, true, requester)
                }
            }
        }
    }

    /**
     * Sets the title and settings icon and installs one click handler that serves the menu items
     * of every tab.
     */
    private fun configure(topAppBar: MaterialToolbar, currentMember: Member) {
        topAppBar.title = currentMember.displayName
        topAppBar.navigationIcon = getDrawable(R.drawable.section_settings)
        topAppBar.setNavigationOnClickListener {
            val intent = Intent(topAppBar.context, SettingsActivity::class.java)
            // Goes through openSettings so that the result code can trigger a reset or a profile
            // refresh.
            openSettings.launch(intent)
        }

        topAppBar.inflateMenu(R.menu.more)
        topAppBar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_more -> {
                    val member = currentMember.summarise()
                    showMemberActionSheet(member, null, true)
                    true
                }
                R.id.action_filter -> {
                    // The current tab's live builder, or null on Profile or before that tab's
                    // requester exists; in the null case the click is reported as unhandled.
                    val requestBuilder: RequestBuilder<*>? = when (currentTab) {
                        Tab.Diary -> diaryRequester?.builder
                        Tab.Lists -> listsRequester?.builder
                        Tab.Watchlist -> watchlistRequester?.builder
                        else -> null
                    }

                    if (requestBuilder == null) return@setOnMenuItemClickListener false

                    // Only the watchlist passes true as the third argument.
                    val intent = getFilterIntent(
                        requestBuilder,
                        null,
                        currentTab == Tab.Watchlist
                    )

                    openFilter.launch(intent)

                    true
                }
                // Stores the first fully visible index in the watchlist view model before showing
                // the carousel; the carousel later reports its position through the
                // "CarouselFragment" result listener.
                R.id.action_carousel -> {
                    val viewModel = watchlistFilmsViewModel
                    val binding = this.binding
                    if (binding == null) return@setOnMenuItemClickListener false

                    val fragment = childFragmentManager.findFragmentInViewPager(binding.container.currentItem)
                    if (fragment !is CaroselableContainer) return@setOnMenuItemClickListener false

                    val manager = fragment.recyclerView.layoutManager as LinearLayoutManager
                    viewModel.currentVisibleItem = manager.findFirstCompletelyVisibleItemPosition()

                    val carouselFragment = FilmsCarouselFragment()
                    carouselFragment.show(childFragmentManager, "carousel-fragment")

                    true
                }
                else -> false
            }
        }
    }

    /**
     * Returns true only when the bundle holds a builder of the current tab's type that is not
     * equal to the current one. In that case it swaps the builder in and reloads that tab's view
     * model; an unchanged filter returns false and nothing reloads.
     */
    private fun updateRequestBuilder(bundle: Bundle): Boolean {
        return when (currentTab) {
            Tab.Diary -> {
                val modifiedSearch = bundle.getSafeSerializable(
                    "requestBuilder",
                    LogEntriesRequestBuilder::class.java
                )
                // The equality check skips the reload when the filter screen returns an unchanged
                // builder.
                if (modifiedSearch == null || modifiedSearch == diaryRequester?.builder) {
                    return false
                }
                diaryRequester?.builder = modifiedSearch
                diaryEntriesViewModel.reload()
                true
            }
            Tab.Lists -> {
                val modifiedSearch = bundle.getSafeSerializable(
                    "requestBuilder",
                    ListsRequestBuilder::class.java
                )
                if (modifiedSearch == null || modifiedSearch == listsRequester?.builder) {
                    return false
                }
                listsRequester?.builder = modifiedSearch
                listsViewModel.reload()
                true
            }
            Tab.Watchlist -> {
                val modifiedSearch = bundle.getSafeSerializable(
                    "requestBuilder",
                    WatchlistRequestBuilder::class.java
                )
                if (modifiedSearch == null ||modifiedSearch == watchlistRequester?.builder) {
                    return false
                }
                // Re-reads the global fade setting before reloading the watchlist.
                fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
                watchlistRequester?.builder = modifiedSearch
                watchlistFilmsViewModel.reload()
                true
            }
            else -> false
        }
    }

    /**
     * Registered as a property initializer, so the launcher exists before the fragment starts, as
     * the Activity Result API requires.
     */
    private val openSettings = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            // The RESET_APP code from SettingsFragment asks MainActivity to reset the application;
            // any other host activity is ignored.
            SettingsFragment.RESET_APP -> {
                viewLifecycleOwner.lifecycleScope.launch {
                    (activity as? MainActivity)?.resetApplication()
                }
            }

            // On a plain OK, only the Profile tab refreshes, in this order: profile view model,
            // member account, then toolbar title.
            Activity.RESULT_OK -> {
                if (currentTab == Tab.Profile) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        memberProfileViewModel.reload()
                        // Reload the member account, then refresh the toolbar title
                        CurrentMemberManager.loadMemberAccount()
                        // Set only after loadMemberAccount has returned, so the title shows the
                        // reloaded display name, or null if no member is loaded.
                        binding?.topAppBar?.title = CurrentMemberManager.currentMember?.displayName
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * An OK result with extras applies the returned builder, code 2 restores the original one, and
     * any other code is ignored.
     */
    private val openFilter = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val data = result.data ?: return@registerForActivityResult
                val bundle = data.extras ?: return@registerForActivityResult
                updateRequestBuilder(bundle)
            }
            2 -> {
                resetRequestBuilder()
            }
        }
    }

    /**
     * The filter can open only on a tab whose requester exists, and that requester was created
     * together with its lateinit original request, so the original is already set here.
     */
    private fun resetRequestBuilder() {
        when (currentTab) {
            Tab.Diary -> {
                diaryRequester?.builder = diaryOriginalRequest
                diaryEntriesViewModel.reload()
            }
            Tab.Lists -> {
                listsRequester?.builder = listsOriginalRequest
                listsViewModel.reload()
            }
            Tab.Watchlist -> {
                watchlistRequester?.builder = watchlistOriginalRequest
                watchlistFilmsViewModel.reload()
            }
            else -> Unit
        }
    }

    /**
     * Forwards the call only when the visible page is the profile fragment.
     */
    override fun onChangeBackdrop() {
        val binding = this.binding ?: return
        val fragment = childFragmentManager.findFragmentInViewPager(binding.container.currentItem)
        (fragment as? MemberProfileFragment)?.onChangeBackdrop()
    }
}
