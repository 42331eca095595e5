/*
 * Shows one member's tag as a tabbed pager with Films, Diary, Reviews and Lists pages, each kept
 * only when the member tag's count for it is above zero, or always when the fragment was opened
 * with a plain tag. Each page reads from a requester that lives in a paginating view model. The
 * host creates the requester lazily with the tag code, adds the tagged-by filter when the pager
 * creates the page, and records that builder as the page's original request. The toolbar's filter
 * action sends the selected tab's builder to a filter screen. Its result either installs a new
 * builder or restores the original one, then reloads that view model. When a member is logged in,
 * a carousel action on the Films tab records the list position, and a fragment result from the
 * carousel scrolls the films list back.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.MemberTag
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.setTaggedBy
import com.zalsanex.zalsanex.model.TaggedBy
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasDiaryDate
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.film.FilmsDatasetManager
import com.zalsanex.zalsanex.ui.fragments.films.FilmsCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.ui.fragments.members.FilmsFragment
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.findFragmentInViewPager
import com.zalsanex.zalsanex.util.getSafeSerializable

/**
 * Hosts pages in its own child fragment manager, so the carousel dialog and the pager pages share
 * one place for lookups and fragment results.
 */
class MemberTagFragmentHost : Fragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView; every callback reads it first and returns
     * when it is null, so nothing touches a destroyed view.
     */
    private var binding: ActivityTabbedBinding? = null

    /**
     * When present, supplies both the tag and the per-type counts that decide which tabs exist.
     */
    private val memberTag: MemberTag? by lazy {
        arguments?.getSafeSerializable("memberTag", MemberTag::class.java)
    }

    /**
     * The member tag wins over the ARG_TAG argument; with neither present, the first read throws,
     * which happens in onViewCreated while building the tracking screen.
     */
    private val tag: Tag by lazy {
        memberTag?.toTag() ?:
            arguments?.getSafeSerializable(ARG_TAG, Tag::class.java) ?:
            throw IllegalStateException("Missing ARG_TAG or ARG_MEMBER_TAG argument")
    }

    private val myDatasetID = FilmsDatasetManager.instance.generateID()

    /**
     * Assigned either when the pager first creates the Films page or from saved state in onCreate;
     * the filter-reset branch assigns it back to the requester.
     */
    private lateinit var filmsOriginalRequest: FilmsRequestBuilder

    /**
     * A page restored after rotation skips createFragment, so each requester is the one its view
     * model already holds, if any; a filter applied here then reaches the list.
     */
    private val filmsRequester: FilmsRequester by lazy {
        filmsViewModel.requester as? FilmsRequester ?: FilmsRequester().apply {
            // Only a new requester gets the tag code here; the tagged-by filter is added later in
            // createFragment.
            builder.tagCode = tag.code
        }
    }

    private lateinit var diaryOriginalRequest: LogEntriesRequestBuilder

    /**
     * A new diary requester keeps only log entries that have a diary date, sorts them by date and
     * narrows them to the tag.
     */
    private val diaryRequester: ReviewsRequester by lazy {
        diaryViewModel.requester as? ReviewsRequester ?: ReviewsRequester().apply {
            builder.hasDiaryDate = RequestLogEntryWhereHasDiaryDate.HasDiaryDate.Yes
            builder.sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.Date)
            builder.tagCode = tag.code
        }
    }

    private lateinit var reviewsOriginalRequest: LogEntriesRequestBuilder

    /**
     * A new reviews requester keeps only log entries that have a review and sets no sort of its
     * own.
     */
    private val reviewsRequester: ReviewsRequester by lazy {
        reviewsViewModel.requester as? ReviewsRequester ?: ReviewsRequester().apply {
            builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
            builder.tagCode = tag.code
        }
    }

    private lateinit var listsOriginalRequest: ListsRequestBuilder

    private val listsRequester: ListsRequester by lazy {
        listViewModel.requester as? ListsRequester ?: ListsRequester().apply {
            builder.tagCode = tag.code
        }
    }

    /**
     * Each of these view models holds its page's requester; the lazy requesters above read them on
     * first use, so they are only reached once the fragment can resolve its view models.
     */
    private val filmsViewModel: FilmGridPaginatingViewModel by destinationViewModels()

    private val diaryViewModel: DiaryEntriesPaginatingViewModel by destinationViewModels()

    private val reviewsViewModel: LogEntriesPaginatingViewModel by destinationViewModels()

    private val listViewModel: ListsPaginatingViewModel by destinationViewModels()

    /**
     * Built once, in the fixed order Films, Diary, Reviews, Lists; an index into this list is the
     * pager position and the tab position everywhere else. Example: counts of films 3, diary 0,
     * reviews 2 and lists 0 give [Films, Reviews], so Reviews sits at position 1.
     */
    private val tabs: List<Tabs> by lazy {
        buildList {
            if (showFilmsTab) {
                add(Tabs.Films)
            }

            if (showDiaryTab) {
                add(Tabs.Diary)
            }

            if (showReviewsTab) {
                add(Tabs.Reviews)
            }

            if (showListsTab) {
                add(Tabs.Lists)
            }
        }
    }

    /**
     * Copies the tag, code and display tag into Tag's constructor in that order.
     */
    private fun MemberTag.toTag(): Tag {
        return Tag(tag, code, displayTag)
    }

    /**
     * Read from the arguments on every access and throws when missing; the same holds for
     * memberShortName below.
     */
    private val memberId: String
        get() = arguments?.getString("memberId")
            ?: throw IllegalStateException("Missing ARG_MEMBER_ID argument")

    private val memberShortName: String
        get() = arguments?.getString("memberShortName")
            ?: throw IllegalStateException("Missing ARG_MEMBER_SHORT_NAME argument")

    /**
     * Each show flag is true without a member tag, so a fragment opened with only a tag shows all
     * four tabs.
     */
    private val showFilmsTab: Boolean
        get() = memberTag?.let { it.counts.films > 0 } ?: true

    private val showReviewsTab: Boolean
        get() = memberTag?.let { it.counts.reviews > 0 } ?: true

    private val showListsTab: Boolean
        get() = memberTag?.let { it.counts.lists > 0 } ?: true

    private val showDiaryTab: Boolean
        get() = memberTag?.let { it.counts.diaryEntries > 0 } ?: true

    /**
     * Put by the route's NavType as a Serializable Tabs value.
     */
    private val primarySection: Tabs?
        get() = arguments?.getSafeSerializable(ARG_PRIMARY_SECTION, Tabs::class.java)

    /**
     * For example, a display tag of noir gives "#noir for " followed by the member's short name.
     */
    private fun toolbarTitle(): String {
        return "#${tag.displayTag} for $memberShortName"
    }

    /**
     * Only keys written by onSaveInstanceState are found, so a page that was never created leaves
     * its lateinit unset here too.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored pages skip createFragment, so the original requests they took are kept in the
        // saved state.
        savedInstanceState?.getSafeSerializable("filmsOriginalRequest", FilmsRequestBuilder::class.java)?.let { filmsOriginalRequest = it }
        savedInstanceState?.getSafeSerializable("diaryOriginalRequest", LogEntriesRequestBuilder::class.java)?.let { diaryOriginalRequest = it }
        savedInstanceState?.getSafeSerializable("reviewsOriginalRequest", LogEntriesRequestBuilder::class.java)?.let { reviewsOriginalRequest = it }
        savedInstanceState?.getSafeSerializable("listsOriginalRequest", ListsRequestBuilder::class.java)?.let { listsOriginalRequest = it }
    }

    /**
     * Writes only the original requests that were assigned; reading an unassigned lateinit would
     * throw.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::filmsOriginalRequest.isInitialized) outState.putSerializable("filmsOriginalRequest", filmsOriginalRequest)
        if (::diaryOriginalRequest.isInitialized) outState.putSerializable("diaryOriginalRequest", diaryOriginalRequest)
        if (::reviewsOriginalRequest.isInitialized) outState.putSerializable("reviewsOriginalRequest", reviewsOriginalRequest)
        if (::listsOriginalRequest.isInitialized) outState.putSerializable("listsOriginalRequest", listsOriginalRequest)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here; the fragment manager attaches it.
        binding = ActivityTabbedBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The pager is configured before the toolbar, so the tabs already exist when configure reads
     * the selected position to set the carousel item's first visibility.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        setTrackingScreen(TrackScreen.Member.Tag(memberId, tag.code))

        configurePager(binding)

        val toolbar = binding.topAppBar
        configure(toolbar)

        binding.tabs.run {
            // With a single tab, the tab strip is hidden and only the page is shown.
            isVisible = tabs.size > 1
        }

        // Jumps to the requested section without animation; a section filtered out of the tabs
        // gives index -1 and is ignored, leaving the first page selected.
        primarySection?.let { section ->
            tabs.indexOf(section).takeIf { it >= 0 }?.let { index ->
                binding.container.setCurrentItem(index, false)
            }
        }

        // The carousel reports the last item it showed; the films list then scrolls so that item
        // sits 20 pixels below its top.
        childFragmentManager.setFragmentResultListener(
            "CarouselFragment",
            viewLifecycleOwner
        ) { _, result ->
            val position = result.getInt("LAST_VISIBLE_ITEM_POSITION")
            // This looks up the pager page by the Films tab's position.
            val filmsFragment = childFragmentManager.findFragmentInViewPager(tabs.indexOf(Tabs.Films)) as? FilmsFragment
            // The safe cast means a missing page or another kind of layout manager just skips the
            // scroll.
            val linearLayoutManager = filmsFragment?.recyclerView?.layoutManager as? LinearLayoutManager
            linearLayoutManager?.scrollToPositionWithOffset(position, 20)
        }
    }

    override fun onDestroyView() {
        // Detaches the adapter while the view still exists, then drops the binding so that later
        // callbacks stop early.
        binding?.container?.adapter = null
        super.onDestroyView()
        binding = null
    }

    private fun configurePager(binding: ActivityTabbedBinding) {
        // Fixed mode spreads the tabs evenly across the width instead of scrolling them.
        binding.tabs.tabMode = TabLayout.MODE_FIXED

        binding.container.run {
            adapter = SectionsPagerAdapter()
        }

        // Keeps the carousel action visible only on the Films tab. Selections made before the menu
        // is inflated find no item and return, which is why configure sets the first visibility
        // itself.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position ?: return
                val tab = tabs.getOrNull(position) ?: return
                val item = binding.topAppBar.menu.findItem(R.id.action_carousel) ?: return
                item.isVisible = tab == Tabs.Films
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })

        // Titles come from the same tabs list as the adapter, so a position beyond it cannot arise
        // while getItemCount returns tabs.size.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            val tabToShow = tabs.getOrNull(position) ?: throw IllegalStateException("Unknown tab position: $position")
            tab.text = when (tabToShow) {
                Tabs.Films -> getString(R.string.films)
                Tabs.Diary -> getString(R.string.diary)
                Tabs.Reviews -> getString(R.string.reviews)
                Tabs.Lists -> getString(R.string.lists_title)
            }
        }.attach()
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.run {
            title = toolbarTitle()

            setNavigationOnClickListener {
                findNavController().navigateUp()
            }

            // Only a logged-in member gets the menu with the carousel action; its visibility
            // starts from the currently selected tab.
            if (CurrentMemberManager.loggedIn()) {
                inflateMenu(R.menu.filter_carousel_films)
                val item = menu.findItem(R.id.action_carousel)
                binding?.let {
                    it.tabs?.let { tabLayout ->
                        val position = tabLayout.selectedTabPosition
                        val tab = tabs.getOrNull(position)
                        if (tab != null) {
                            item?.setVisible(tab == MemberTagFragmentHost.Tabs.Films)
                        }
                    }
                }
            } else {
                inflateMenu(R.menu.filter_films)
            }

            // Returning false for unhandled items lets other handlers see them.
            setOnMenuItemClickListener { menuItem ->
                val binding = binding ?: return@setOnMenuItemClickListener false
                when (menuItem.itemId) {
                    // The filter always edits the builder of the tab selected at click time; only
                    // the Films call passes true as its last argument.
                    R.id.action_filter -> {
                        val position = binding.tabs.selectedTabPosition
                        val tab = tabs.getOrNull(position) ?: return@setOnMenuItemClickListener false
                        val intent = when (tab) {
                            Tabs.Films -> getFilterIntent(filmsRequester.builder, null, true)
                            Tabs.Diary -> getFilterIntent(diaryRequester.builder, null, false)
                            Tabs.Reviews -> getFilterIntent(reviewsRequester.builder, null, false)
                            Tabs.Lists -> getFilterIntent(listsRequester.builder, null, false)
                        }

                        openFilter.launch(intent)
                        return@setOnMenuItemClickListener true
                    }
                    // Checks the login again, so the action does nothing for a logged-out member
                    // even if the item is present.
                    R.id.action_carousel -> {
                        if (CurrentMemberManager.loggedIn()) {
                            showCarousel()
                            return@setOnMenuItemClickListener true
                        } else {
                            return@setOnMenuItemClickListener false
                        }
                    }
                    else -> return@setOnMenuItemClickListener false
                }
            }
        }
    }

    /**
     * The carousel action is only visible on the Films tab, so the current page is looked up as
     * the films page. Its first fully visible item is stored in the films view model before the
     * carousel dialog opens.
     */
    private fun showCarousel() {
        val binding = binding
        val filmsFragment = binding?.container?.currentItem?.let {
            childFragmentManager.findFragmentInViewPager(it) as? FilmsFragment
        }

        val linearLayoutManager = filmsFragment?.recyclerView?.layoutManager as LinearLayoutManager

        filmsViewModel.currentVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        FilmsCarouselFragment().show(childFragmentManager, CAROUSEL_TAG)
    }

    /**
     * Registered as a property initializer, so the registration happens while the fragment is
     * being constructed, before it is created, as the Activity Result API requires.
     */
    private val openFilter = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val resultCode = result.resultCode
        val data = result.data

        val binding = this.binding ?: return@registerForActivityResult

        // The result is applied to the tab selected when it arrives, which is the tab the filter
        // was opened from.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // On success, the returned builder replaces the requester's builder and the
                // matching view model reloads; a missing or wrongly typed builder leaves
                // everything as it was.
                if (data != null) {
                    val position = binding.tabs.selectedTabPosition
                    val tab = tabs.getOrNull(position) ?: return@registerForActivityResult
                    when (tab) {
                        Tabs.Films -> {
                            data.extras
                                ?.getSafeSerializable("requestBuilder", FilmsRequestBuilder::class.java)
                                ?.let {
                                    filmsRequester.builder = it

                                    if (showFilmsTab) {
                                        filmsViewModel.reload()
                                    }
                                }
                        }
                        Tabs.Diary -> {
                            data.extras
                                ?.getSafeSerializable("requestBuilder", LogEntriesRequestBuilder::class.java)
                                ?.let {
                                    diaryRequester.builder = it

                                    if (showDiaryTab) {
                                        diaryViewModel.reload()
                                    }
                                }
                        }
                        Tabs.Reviews -> {
                            data.extras
                                ?.getSafeSerializable("requestBuilder", LogEntriesRequestBuilder::class.java)
                                ?.let {
                                    reviewsRequester.builder = it

                                    if (showReviewsTab) {
                                        reviewsViewModel.reload()
                                    }
                                }
                        }
                        Tabs.Lists -> {
                            data.extras
                                ?.getSafeSerializable("requestBuilder", ListsRequestBuilder::class.java)
                                ?.let {
                                    listsRequester.builder = it

                                    if (showListsTab) {
                                        listViewModel.reload()
                                    }
                                }
                        }
                    }
                }
            }
            // Filter was reset: restore the request the tab started with
            2 -> {
                // The reset puts back the builder recorded in createFragment, tagged-by filter
                // included, and reloads that tab.
                val position = binding.tabs.selectedTabPosition
                val tab = tabs.getOrNull(position) ?: return@registerForActivityResult

                when (tab) {
                    Tabs.Films -> {
                        filmsRequester.builder = filmsOriginalRequest

                        if (showFilmsTab) {
                            filmsViewModel.reload()
                        }
                    }
                    Tabs.Diary -> {
                        diaryRequester.builder = diaryOriginalRequest

                        if (showDiaryTab) {
                            diaryViewModel.reload()
                        }
                    }
                    Tabs.Reviews -> {
                        reviewsRequester.builder = reviewsOriginalRequest

                        if (showReviewsTab) {
                            reviewsViewModel.reload()
                        }
                    }
                    Tabs.Lists -> {
                        listsRequester.builder = listsOriginalRequest

                        if (showListsTab) {
                            listViewModel.reload()
                        }
                    }
                }
            }
        }
    }

    /**
     * A new adapter is made for each view in configurePager, and its item count follows the same
     * tabs list as the titles.
     */
    private inner class SectionsPagerAdapter : FragmentStateAdapter(this) {
        override fun getItemCount(): Int = tabs.size

        /**
         * Every branch follows the same order: take the lazy requester, set the tagged-by filter,
         * record the original request, give the requester to the view model, then build the page
         * with it. A page restored by the pager skips all of this.
         */
        override fun createFragment(position: Int): Fragment {
            val tabToShow = tabs.getOrNull(position)
                ?: throw IllegalStateException("Unknown tab position: $position")

            when (tabToShow) {
                Tabs.Films -> {
                    val requester = filmsRequester
                    // The tagged-by filter is You when memberId passes isMe, otherwise this member
                    // with the short name; it is only set when the builder implements
                    // RequestTaggedBy.
                    val taggedBy = if (memberId.isMe()) TaggedBy.You else TaggedBy.Member(memberId, memberShortName)
                    (requester.builder as? RequestTaggedBy)?.setTaggedBy(taggedBy)

                    // Captured when the pager first creates the Films page, after the tagged-by
                    // filter is applied, and kept in the saved state; the filter-reset branch
                    // reads it, so a reset before this page is created would hit an uninitialised
                    // lateinit.
                    filmsOriginalRequest = requester.builder
                    filmsViewModel.setRequester(requester)

                    return FilmsFragment.newInstance(true, memberId, true, requester)
                }
                Tabs.Diary -> {
                    val requester = diaryRequester
                    val taggedBy = if (memberId.isMe()) TaggedBy.You else TaggedBy.Member(memberId, memberShortName)
                    (requester.builder as? RequestTaggedBy)?.setTaggedBy(taggedBy)

                    // Recorded after the tagged-by filter, as for Films, so a filter reset keeps
                    // the page limited to this member.
                    diaryOriginalRequest = requester.builder
                    diaryViewModel.setRequester(requester)

                    return MemberDiaryFragment.newInstance(false, requester)
                }
                Tabs.Reviews -> {
                    val requester = reviewsRequester
                    val taggedBy = if (memberId.isMe()) TaggedBy.You else TaggedBy.Member(memberId, memberShortName)
                    (requester.builder as? RequestTaggedBy)?.setTaggedBy(taggedBy)

                    // The same order as the other tabs: the original request is recorded before
                    // the view model receives the requester.
                    reviewsOriginalRequest = requester.builder
                    reviewsViewModel.setRequester(requester)

                    return MemberReviewsFragment.newInstance(
                        true,
                        true,
                        requester
                    )
                }
                Tabs.Lists -> {
                    val requester = listsRequester
                    val taggedBy = if (memberId.isMe()) TaggedBy.You else TaggedBy.Member(memberId, memberShortName)
                    (requester.builder as? RequestTaggedBy)?.setTaggedBy(taggedBy)

                    // The lists page receives the same requester object that the view model holds,
                    // so a filter applied to it reaches this page.
                    listsOriginalRequest = requester.builder
                    listViewModel.setRequester(requester)

                    return ListSummariesFragment.newInstance(requester, false)
                }
            }
        }
    }

    /**
     * Declared in the same order that tabs is built, and passed as the primary-section argument to
     * choose the opening page.
     */
    enum class Tabs {
        Films,
        Diary,
        Reviews,
        Lists,
    }

    companion object {
        /**
         * The argument keys for memberTag, memberId and memberShortName are written as literals in
         * their getters instead of here.
         */
        const val ARG_PRIMARY_SECTION = "primarySection"
        const val ARG_TAG = "tag"
        /**
         * The fragment tag under which the carousel dialog is added to the child fragment manager.
         */
        private const val CAROUSEL_TAG = "CAROUSEL_TAG"
    }
}
