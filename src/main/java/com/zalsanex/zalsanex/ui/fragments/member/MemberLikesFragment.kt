/*
 * Shows a member's liked films, reviews, lists and, when the capability allows, liked stories, as
 * pages of a ViewPager2 with tabs. onCreate builds the film, review and list requesters with this
 * member and the Liked relationship, and keeps copies of their starting builders. onViewCreated
 * hands requesters to the paginating view models, builds the pager and toolbar, and listens for
 * carousel results. The toolbar's filter action sends the current tab's builder to a filter
 * screen; its result either restores the saved copy or swaps in the returned builder, then reloads
 * that tab. The selected tab index is saved through PersistTabPosition and restored asynchronously
 * each time the view is created.
 */
package com.zalsanex.zalsanex.ui.fragments.member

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.StoriesSort
import com.zalsanex.api.model.StoryMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.api.requester.StoriesRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.StoriesRequestBuilder
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.film.PersistTabPosition
import com.zalsanex.zalsanex.ui.fragments.films.FilmsCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.ui.fragments.members.FilmsFragment
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

/**
 * Implements PersistTabPosition, so the tab index is saved and loaded under
 * positionRestorationIdentifier.
 */
class MemberLikesFragment : Fragment(), PersistTabPosition {
    companion object {
        /**
         * Tag under which the carousel dialog is shown in childFragmentManager.
         */
        private const val CAROUSEL_TAG = "CAROUSEL_TAG"
    }

    /**
     * Declaration order is the pager order: Films 0, Reviews 1, Lists 2, Stories 3. The hard-coded
     * setCurrentItem(2, false) calls rely on Lists being at index 2, and Stories must stay last so
     * getItemCount can drop it by subtracting one.
     */
    private enum class Tabs {
        Films,
        Reviews,
        Lists,
        Stories;

        companion object {
            /**
             * Maps a pager index to a tab by ordinal; an index outside 0..3 throws
             * IllegalStateException, e.g. position 4 gives "Unknown tab position: 4". It overloads
             * the enum's built-in valueOf(String) by parameter type.
             */
            fun valueOf(position: Int): Tabs {
                val values = Tabs.entries
                return values.getOrElse(position) { error("Unknown tab position: $position") }
            }
        }
    }

    /**
     * Read from the arguments on every access; a missing "memberId" throws, so onCreate fails at
     * once instead of building requests without a member.
     */
    private val memberId: String
        get() {
            return arguments?.getString("memberId") ?: error("Member ID is not found.")
        }
    /**
     * Null here makes the toolbar title fall back to plain "Likes".
     */
    private val memberShortName: String?
        get() {
            return arguments?.getString("memberShortName")
        }

    /**
     * Nullable because it only lives between onCreateView and onDestroyView; callbacks that can
     * outlive the view check it first.
     */
    private var binding: ActivityTabbedBinding? = null
    /**
     * Key under which the last selected tab index is saved.
     */
    override val positionRestorationIdentifier: Preferences.Key<Int>
            = intPreferencesKey("com.zalsanex.MemberLikesFragment.tabPosition")
    /**
     * Snapshot of the fade-watched setting, compared after each filter result to spot a change
     * made on the filter screen.
     */
    private var fadeWatched: Boolean = Data.getBoolean("GLOBAL_FADE_WATCHED")
    /**
     * Set when the pager creates the Films page; stays null until then, and the carousel paths
     * then fall back or do nothing.
     */
    private var filmsFragment: FilmsFragment? = null

    /*
     * Films
     */
    private val filmsViewModel: FilmGridPaginatingViewModel by destinationViewModels()
    private lateinit var filmsRequester: FilmsRequester
    /**
     * Starting builders kept for the filter screen's restore result (code 2).
     */
    private lateinit var filmsOriginalRequest: FilmsRequestBuilder

    /*
     * Reviews
     */
    private val reviewsViewModel: LogEntriesPaginatingViewModel by destinationViewModels()
    private lateinit var reviewsRequester: ReviewsRequester
    private lateinit var reviewsOriginalRequest: LogEntriesRequestBuilder

    /*
     * Lists
     */
    private lateinit var listsRequester: ListsRequester
    /**
     * Lists have no view model, so list filter changes are applied by recreating the pager
     * adapter.
     */
    private lateinit var listsOriginalRequest: ListsRequestBuilder

    /*
     * Stories
     */
    private val storiesViewModel: StoriesPaginatingViewModel by destinationViewModels()

    /**
     * Requesters are built once per fragment instance, not per view, so filters chosen earlier
     * survive a view rebuild.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        filmsRequester = FilmsRequester().also { filmsRequester ->
            filmsRequester.builder.memberId = memberId
            filmsRequester.builder.filmRelationship = FilmMemberRelationship.Liked
            filmsRequester.builder.sort = PaginatedRequestSort.FilmsSort(FilmsSort.ReleaseDateLatestFirst)
        }

        reviewsRequester = ReviewsRequester().also { reviewsRequester ->
            reviewsRequester.builder.memberId = memberId
            reviewsRequester.builder.logEntryMemberRelationship = ReviewMemberRelationship.Liked
            reviewsRequester.builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
        }

        listsRequester = ListsRequester().also {
            it.builder.memberId = memberId
            it.builder.listMemberRelationship = ListMemberRelationship.Liked
        }

        // copy() is called only after the presets, so each restore target carries this member, the
        // Liked relationship and the films sort or has-review condition.
        filmsOriginalRequest = filmsRequester.builder.copy()
        reviewsOriginalRequest = reviewsRequester.builder.copy()
        listsOriginalRequest = listsRequester.builder.copy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val binding = ActivityTabbedBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        configure(binding.topAppBar)
        configurePager(binding)

        // The view models get the same requester objects the pages and the filter handler use, so
        // a builder swap followed by reload() affects the visible list.
        filmsViewModel.setRequester(filmsRequester)
        reviewsViewModel.setRequester(reviewsRequester)

        // The stories request is built only when the capability is on, the same check getItemCount
        // uses to show or hide the Stories tab.
        if (Capabilities.get(MemberAccount.Capability.CanSeeStoryLikesComments)) {
            val storiesRequester = StoriesRequester()
            storiesRequester.builder.memberId = memberId
            storiesRequester.builder.storyMemberRelationship = StoryMemberRelationship.Liked
            storiesRequester.builder.sort = PaginatedRequestSort.StoriesSort(StoriesSort.WhenLiked)

            storiesViewModel.setRequester(storiesRequester)
        }

        // Listen for updated last visible item position in carousel fragment, and scroll to it so it is visible
        childFragmentManager.setFragmentResultListener("CarouselFragment", viewLifecycleOwner) { _, bundle ->
            val lastVisibleItemPosition = bundle.getInt("LAST_VISIBLE_ITEM_POSITION")
            // Skips the scroll when the Films page does not exist yet or its layout manager is not
            // a LinearLayoutManager.
            val layoutManager = filmsFragment?.recyclerView?.layoutManager as? LinearLayoutManager
                ?: return@setFragmentResultListener

            // The offset is in pixels from the top of the list, per the RecyclerView API.
            layoutManager.scrollToPositionWithOffset(lastVisibleItemPosition, 20)
        }

        setTrackingScreen(TrackScreen.Member.Likes(memberId))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching the adapter before dropping the binding keeps the FragmentStateAdapter from
        // staying attached to a destroyed ViewPager2.
        binding?.container?.adapter = null
        binding = null
    }

    /**
     * Sets up navigation, title, menu and menu actions on the toolbar.
     */
    private fun configure(topAppBar: MaterialToolbar) {
        topAppBar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        val memberShortName = memberShortName
        // The short name is passed through possessify, " Likes" is appended, and the result goes
        // through enforceLeftToRight; with no short name the title is "Likes".
        topAppBar.title = memberShortName
            ?.let { StringTransformations.possessify(it) }
            ?.plus(" Likes")
            ?.let { StringTransformations.enforceLeftToRight(it) } ?: "Likes"
        // The menu resource depends on whether a member is signed in.
        topAppBar.inflateMenu(if (CurrentMemberManager.memberId != null) R.menu.filter_carousel_films else R.menu.filter_films)
        topAppBar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_filter -> {
                    val binding = this.binding ?: return@setOnMenuItemClickListener false
                    // The filter applies to whichever tab is showing when the menu item is tapped.
                    val selected = Tabs.valueOf(binding.container.currentItem)
                    val requestBuilder = when (selected) {
                        Tabs.Films -> filmsRequester.builder
                        Tabs.Reviews -> reviewsRequester.builder
                        Tabs.Lists ->  listsRequester.builder
                        // Stories take the builder from the view model's current request, because
                        // no stories requester field is kept.
                        Tabs.Stories -> storiesViewModel.currentRequest
                    }
                    // The last argument is true only on the Films tab.
                    val intent = getFilterIntent(requestBuilder, null, selected == Tabs.Films)
                    filterActivityResultHandler.launch(intent)
                    return@setOnMenuItemClickListener true
                }
                R.id.action_carousel -> {
                    // Checks the signed-in member again, so the action does nothing without one,
                    // even if the item is visible.
                    if (CurrentMemberManager.memberId != null) {
                        showCarousel()
                        return@setOnMenuItemClickListener true
                    }
                    return@setOnMenuItemClickListener false
                }
                else -> return@setOnMenuItemClickListener false
            }
        }
    }

    /**
     * Registered as a property initializer, during construction, which registerForActivityResult
     * requires before the fragment is created.
     */
    private val filterActivityResultHandler = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val binding = this.binding ?: return@registerForActivityResult

        // The tab is read again when the result arrives, and the result is applied to that tab.
        val selected = Tabs.valueOf(binding.container.currentItem)

        when (result.resultCode) {
            // The filter screen asked to restore the original request
            2 -> {
                when (selected) {
                    Tabs.Films -> {
                        // Films and reviews switch back to the saved builder and reload through
                        // their view models.
                        filmsRequester.builder = filmsOriginalRequest
                        filmsViewModel.reload()
                    }
                    Tabs.Reviews -> {
                        reviewsRequester.builder = reviewsOriginalRequest
                        reviewsViewModel.reload()
                    }
                    Tabs.Lists -> {
                        listsRequester.builder = listsOriginalRequest

                        if (isAdded) {
                            // A new adapter recreates the list page with listsRequester;
                            // setCurrentItem(2, false) jumps back to Lists without animation,
                            // since the new adapter starts at page 0. The isAdded guard skips this
                            // when the fragment is no longer attached.
                            binding.container.adapter = SectionsPagerAdapter()
                            binding.container.setCurrentItem(2, false)
                        }
                    }
                    // Stories reset through their view model, not through a saved copy.
                    Tabs.Stories -> storiesViewModel.resetRequest()
                }
            }
            Activity.RESULT_OK -> {
                val intent = result.data
                val bundleExtra = intent?.extras ?: return@registerForActivityResult
                // A result with no extras or no "requestBuilder" of that type is ignored.
                val requestBuilder = bundleExtra.getSafeSerializable("requestBuilder", RequestBuilder::class.java) ?: return@registerForActivityResult

                when (selected) {
                    Tabs.Films -> {
                        // Builders are compared with equals, so an unchanged filter causes no
                        // reload. The casts below throw ClassCastException if the returned builder
                        // does not match the tab.
                        if (requestBuilder != filmsRequester.builder) {
                            filmsRequester.builder = requestBuilder as FilmsRequestBuilder
                            filmsViewModel.reload()
                        }
                    }
                    Tabs.Reviews -> {
                        if (requestBuilder != reviewsRequester.builder) {
                            reviewsRequester.builder = requestBuilder as LogEntriesRequestBuilder
                            reviewsViewModel.reload()
                        }
                    }
                    Tabs.Lists -> {
                        if (requestBuilder != listsRequester.builder) {
                            listsRequester.builder = requestBuilder as ListsRequestBuilder

                            if (!isAdded) return@registerForActivityResult
                            binding.container.adapter = SectionsPagerAdapter()
                            binding.container.setCurrentItem(2, false)
                        }
                    }
                    Tabs.Stories -> {
                        // Stories use a type check instead of a cast, so a builder of another type
                        // is ignored.
                        if (requestBuilder is StoriesRequestBuilder) {
                            storiesViewModel.updateRequest(requestBuilder)
                        }
                    }
                }
                // Trigger a full refresh if the fade-watched preference changed
                Data.getBoolean("GLOBAL_FADE_WATCHED").let {
                    if (fadeWatched != it) {
                        when (selected) {
                            Tabs.Films -> filmsViewModel.reload()
                            Tabs.Reviews -> reviewsViewModel.reload()
                            Tabs.Lists -> {
                                if (isAdded) {
                                    binding.container.adapter = SectionsPagerAdapter()
                                    binding.container.setCurrentItem(2, false)
                                } else {
                                    // Returning here skips the update of fadeWatched below, so the
                                    // next result compares against the old value again.
                                    return@registerForActivityResult
                                }
                            }
                            Tabs.Stories -> storiesViewModel.reload()
                        }
                    }
                    fadeWatched = it
                }
            }
        }
    }

    private fun configurePager(binding: ActivityTabbedBinding) {
        // The adapter must be set before TabLayoutMediator.attach(), which throws if the
        // ViewPager2 has no adapter.
        binding.container.adapter = SectionsPagerAdapter()
        binding.tabs.tabMode = TabLayout.MODE_FIXED

        // Save tab position so we can restore it next time
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Fires for user taps and for programmatic page changes, including the restore below,
            // so each change is saved.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                saveTabPosition(tab.position)
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        // Labels each tab from the enum value at its position.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            val tabLabel = when (Tabs.valueOf(position)) {
                Tabs.Films -> getString(R.string.films)
                Tabs.Reviews -> getString(R.string.reviews)
                Tabs.Lists -> getString(R.string.lists_title)
                Tabs.Stories -> getString(R.string.stories)
            }
            tab.text = tabLabel
        }.attach()

        // Restore tab position
        viewLifecycleOwner.lifecycleScope.launch {
            val savedTabPosition = loadSavedTabPosition()
            if (savedTabPosition != null) {
                binding.container.setCurrentItem(savedTabPosition, false)
            }
        }

        // Show/hide carousel based on tab position
        binding.container.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The carousel menu item is visible only while the Films page is selected.
            override fun onPageSelected(position: Int) {
                val selected = Tabs.valueOf(position)
                binding.topAppBar.menu.findItem(R.id.action_carousel)?.isVisible = selected == Tabs.Films
            }
        })
    }

    /**
     * Stores the first completely visible film index for the carousel before opening it. The index
     * is 0 when the Films page or its linear layout manager is missing, and -1
     * (RecyclerView.NO_POSITION) when no item is fully visible.
     */
    private fun showCarousel() {
        // Inform the carousel about the current screen position
        filmsViewModel.currentVisibleItem =
            (filmsFragment?.recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: 0

        // Show the carousel fragment
        FilmsCarouselFragment().show(childFragmentManager, CAROUSEL_TAG)
    }

    /**
     * An inner class so that pages can read this fragment's requesters and memberId;
     * FragmentStateAdapter(this) ties the pages to this fragment's child fragment manager and
     * lifecycle.
     */
    private inner class SectionsPagerAdapter : FragmentStateAdapter(this) {
        override fun getItemCount(): Int {
            val seeStoryLikes = Capabilities.get(MemberAccount.Capability.CanSeeStoryLikesComments)
            // Four tabs with the story capability, three without, which hides Stories because it
            // is the last entry.
            return Tabs.entries.size - if (seeStoryLikes) { 0 } else { 1 }
        }

        override fun createFragment(position: Int): Fragment {
            return when (Tabs.valueOf(position)) {
                // Stores the created page so carousel scrolling can reach its RecyclerView.
                Tabs.Films -> FilmsFragment.newInstance(true, memberId, true, filmsRequester).also { filmsFragment = it }
                Tabs.Reviews -> MemberReviewsFragment.newInstance(true, true, reviewsRequester)
                Tabs.Lists -> ListSummariesFragment.newInstance(listsRequester, true)
                // The stories page takes no arguments here.
                Tabs.Stories -> MemberLikedStoriesFragment()
            }
        }
    }
}
