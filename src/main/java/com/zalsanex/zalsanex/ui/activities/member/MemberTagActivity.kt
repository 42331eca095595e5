/*
 * Shows one tag's tagged items in up to four tabs (films, diary entries, reviews and lists),
 * filtered to the tag's code and to who tagged them. onCreate reads the member, tag and counts
 * from the intent extras and turns off any tab whose count is below one. The sections getter then
 * builds the remaining tabs in a fixed order and records that order in tabSections, which every
 * position lookup relies on. Each tab's fragment getter lazily creates and caches a requester,
 * keeping its first builder so a cancelled filter can restore it. The options menu opens either a
 * filter screen for the selected tab or a carousel overlay over the films grid, which the back
 * button dismisses.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.MemberTag
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.helpers.TaggedByHelper
import com.zalsanex.zalsanex.helpers.setTaggedBy
import com.zalsanex.zalsanex.model.TaggedBy
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasDiaryDate
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.film.FilmsDatasetManager
import com.zalsanex.zalsanex.ui.activities.review.ReviewActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.IndexedSection
import com.zalsanex.zalsanex.ui.fragments.films.FilmsCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.MemberDiaryFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberReviewsFragment
import com.zalsanex.zalsanex.ui.fragments.members.FilmsFragment
import com.zalsanex.zalsanex.ui.shared.TabMode

/**
 * Tabs are keyed by TabMode, while TabSection names the same four tabs locally so that tab
 * positions can be mapped back through tabSections.
 */
class MemberTagActivity : BasicTabbedZalsanexActivity<TabMode>() {
    /**
     * The declared order matches the order in which sections adds tabs. A value passed as
     * ARG_PRIMARY_SECTION picks the opening tab.
     */
    enum class TabSection {
        Films,
        Diary,
        Reviews,
        Lists
    }

    /**
     * The OriginalRequest fields hold the builder captured when each requester is first created,
     * and onActivityResult puts them back when the filter screen is cancelled.
     */
    private var diaryOriginalRequest: LogEntriesRequestBuilder? = null
    /**
     * Stays null until the Diary tab's fragment is first built. After that, the filter handlers
     * assume it is set.
     */
    private var diaryRequester: ReviewsRequester? = null
    /**
     * Non-null only while the carousel overlay is shown, and onBackPressed uses it as the flag for
     * that state.
     */
    private var filmsCarousel: FilmsCarouselFragment? = null

    /**
     * Replaced every time the Films section's fragment getter runs. showCarousel and onBackPressed
     * read its recycler view to save and restore the scroll position.
     */
    private var filmsFragment: FilmsFragment? = null
    private var filmsOriginalRequest: FilmsRequestBuilder? = null
    private var filmsRequester: FilmsRequester? = null
    /**
     * Activity-scoped view model that is given the films requester. It is reloaded after every
     * filter result, and the carousel reads the same view model to hand over the first visible
     * item.
     */
    private var filmsViewModel: FilmGridPaginatingViewModel? = null
    private var listsOriginalRequest: ListsRequestBuilder? = null

    private var listsRequester: ListsRequester? = null
    /**
     * Null means the tag is shown for everyone rather than for one member.
     */
    private var memberId: String? = null
    private var memberShortName: String? = null
    /**
     * When present, it supplies both the tag fields and the per-type counts that decide which tabs
     * appear.
     */
    private var memberTag: MemberTag? = null
    private var menu: Menu? = null
    private var reviewsOriginalRequest: LogEntriesRequestBuilder? = null
    private var reviewsRequester: ReviewsRequester? = null
    /**
     * Set in onCreate before super.onCreate, so toolbarTitle and the fragment getters can read it.
     */
    private var tag: Tag? = null
    private val myDatasetID = FilmsDatasetManager.instance.generateID()

    /**
     * All four flags start true so every tab shows when no counts are supplied. onCreate only ever
     * switches them off.
     */
    private var hasFilms = true
    private var hasReviews = true
    private var hasLists = true
    private var hasDiaryEntries = true

    /**
     * Rebuilt on each read of sections, with position i holding the section shown in tab i. For
     * example, with no diary entries it is [Films, Reviews, Lists], so tab 1 is Reviews.
     */
    private var tabSections: List<TabSection> = listOf()

    /**
     * Returns an empty title until tag is known. With displayTag "horror" and a member short name,
     * the result is "#horror for " followed by that name; without a name it is just "#horror".
     */
    override fun toolbarTitle(): String {
        val t = tag ?: return ""
        val shortName = memberShortName

        return if (shortName != null) {
            "#${t.displayTag} for $shortName"
        } else {
            "#${t.displayTag}"
        }
    }

    /**
     * Builds a fresh list on each read, adding only the enabled tabs in the order Films, Diary,
     * Reviews, Lists. index counts how many tabs were added, so each IndexedSection gets its own
     * tab position. The same order is saved into tabSections as a side effect, so
     * getSectionAtIndex returns only null until sections has been read.
     */
    override val sections: List<AbstractTabbedZalsanexActivity.Section<TabMode>> get() {
        var index = 0
        val sections = mutableListOf<AbstractTabbedZalsanexActivity.Section<TabMode>>()
        val tabSections = mutableListOf<TabSection>()

        if (hasFilms) {
            tabSections.add(TabSection.Films)
            sections.add(object : IndexedSection<TabMode>(index) {
                override val key: TabMode
                    get() {
                        return TabMode.Films
                    }

                override val title: String get() {
                    return "Films"
                }

                // Reuses filmsRequester if it already exists, so filters set by the user survive
                // rebuilt fragments. Otherwise it builds a requester restricted to the tag code
                // and to the tagger.
                override val fragment: Fragment get() {
                    val requester = filmsRequester ?: FilmsRequester().also { filmsRequester ->
                        filmsRequester.builder.tagCode = tag!!.code

                        // The tagger is You when the id matches the signed-in member, another
                        // member with their short name (empty if missing), or Everyone when no
                        // member id was given.
                        val memberId = memberId
                        var shortName: String? = null

                        if (memberId != null) { shortName = memberShortName
                            if (memberId == CurrentMemberManager.memberId) {
                                (filmsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.You)
                            } else {
                                (filmsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.Member(memberId, shortName.orEmpty()))
                            }
                        } else {
                            (filmsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.Everyone)
                        }

                        // Stores the requester and its first builder so later filter results can
                        // replace or restore it. The view model is only set up here, so it stays
                        // null until the Films tab has been built.
                        this@MemberTagActivity.filmsRequester = filmsRequester
                        this@MemberTagActivity.filmsOriginalRequest = filmsRequester.builder as FilmsRequestBuilder
                        this@MemberTagActivity.filmsViewModel = ViewModelProvider(this@MemberTagActivity).get(FilmGridPaginatingViewModel::class.java)
                        this@MemberTagActivity.filmsViewModel!!.setRequester(filmsRequester)
                    }

                    // A new FilmsFragment is created on every call, and filmsFragment always
                    // points to the latest one for the carousel code.
                    filmsFragment = FilmsFragment.newInstance(
                        true, memberId, true,
                        requester
                    )
                    return filmsFragment!!
                }
            })

            // Advancing only when a tab was added keeps the positions contiguous, for example
            // Reviews at 1 when Diary is hidden.
            index++
        }

        if (hasDiaryEntries) {
            tabSections.add(TabSection.Diary)

            sections.add(object : IndexedSection<TabMode>(index) {
                override val key: TabMode
                    get() {
                        return TabMode.Diary
                    }

                override val title: String get() {
                    return "Diary"
                }

                // Diary entries are log entries that have a diary date. The requester is kept in
                // diaryRequester, separate from reviewsRequester, so the two tabs filter
                // independently.
                override val fragment: Fragment get() {
                    val requester = diaryRequester ?: ReviewsRequester().also { reviewsRequester ->
                        reviewsRequester.builder.hasDiaryDate = RequestLogEntryWhereHasDiaryDate.HasDiaryDate.Yes
                        reviewsRequester.builder.tagCode = tag!!.code

                        val memberId = memberId
                        var shortName: String? = null

                        // Uses the same tagger rules as the Films tab.
                        if (memberId != null) { shortName = memberShortName
                            if (memberId == CurrentMemberManager.memberId) {
                                (reviewsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.You)
                            } else {
                                (reviewsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.Member(memberId, shortName.orEmpty()))
                            }
                        } else {
                            (reviewsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.Everyone)
                        }

                        this@MemberTagActivity.diaryRequester = reviewsRequester
                        this@MemberTagActivity.diaryOriginalRequest = reviewsRequester.builder as LogEntriesRequestBuilder
                    }

                    return MemberDiaryFragment.newInstance(
                        false,
                        requester
                    )
                }
            })

            index++
        }

        if (hasReviews) {
            tabSections.add(TabSection.Reviews)

            sections.add(object : IndexedSection<TabMode>(index) {
                override val key: TabMode
                    get() {
                        return TabMode.Reviews
                    }

                override val title: String get() {
                    return "Reviews"
                }

                override val fragment: Fragment get() {
                    // Limited to log entries that have a review, using the same tag and tagger
                    // rules as the other tabs.
                    val requester = reviewsRequester ?: ReviewsRequester().also { reviewsRequester ->
                        reviewsRequester.builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                        reviewsRequester.builder.tagCode = tag!!.code

                        val memberId = memberId
                        var shortName: String? = null

                        if (memberId != null) { shortName = memberShortName
                            if (memberId == CurrentMemberManager.memberId) {
                                (reviewsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.You)
                            } else {
                                (reviewsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.Member(memberId, shortName.orEmpty()))
                            }
                        } else {
                            (reviewsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.Everyone)
                        }

                        this@MemberTagActivity.reviewsRequester = reviewsRequester
                        this@MemberTagActivity.reviewsOriginalRequest = reviewsRequester.builder as LogEntriesRequestBuilder
                    }

                    return MemberReviewsFragment.newInstance(
                        true, true,
                        requester
                    )
                }
            })
            index++
        }

        // Lists is always the last tab when present, so no index increment follows it.
        if (hasLists) {
            tabSections.add(TabSection.Lists)

            sections.add(object : IndexedSection<TabMode>(index) {
                override val key: TabMode
                    get() {
                        return TabMode.Lists
                    }

                override val title: String get() {
                    return "Lists"
                }

                override val fragment: Fragment get() {
                    val requester = listsRequester ?: ListsRequester().also { listsRequester ->
                        listsRequester.builder.tagCode = tag!!.code

                        val memberId = memberId
                        var shortName: String? = null

                        if (memberId != null) { shortName = memberShortName
                            if (memberId == CurrentMemberManager.memberId) {
                                (listsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.You)
                            } else {
                                (listsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.Member(memberId, shortName.orEmpty()))
                            }
                        } else {
                            (listsRequester.builder as RequestTaggedBy).setTaggedBy(TaggedBy.Everyone)
                        }

                        this@MemberTagActivity.listsRequester = listsRequester
                        this@MemberTagActivity.listsOriginalRequest = listsRequester.builder as ListsRequestBuilder
                    }

                    return ListSummariesFragment.newInstance(
                        requester,
                        false
                    )
                }
            })
        }

        // Saving the order here is what lets menu, filter and result handling map the selected
        // position back to a section.
        this.tabSections = tabSections
        return sections
    }

    /**
     * Returns null for positions outside tabSections, such as -1 or any position read before
     * sections has run. Callers treat null as no tab.
     */
    private fun getSectionAtIndex(index: Int): TabSection? {
        return if (index in 0 until tabSections.size) tabSections[index] else null
    }

    /**
     * Returns -1 when the section was hidden because its count was below one.
     */
    private fun getTabIndex(tabSection: TabSection): Int {
        return tabSections.indexOf(tabSection)
    }

    /**
     * Opens on the tab named by ARG_PRIMARY_SECTION, or on the first tab when none is given. If
     * the named tab is hidden, the -1 from getTabIndex is returned as it stands.
     */
    override fun getOpeningTabIndex(tabs: List<AbstractTabbedZalsanexActivity.Section<TabMode>>): Int {
        val section = intent.extras?.getSerializable(ARG_PRIMARY_SECTION) as? TabSection
        return if (section == null) { 0 } else getTabIndex(section)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Member extras are read with inline string keys. All three may be absent, in which case
        // the screen shows the tag for everyone.
        memberId = intent.extras?.getString("ARG_MEMBER_ID")
        memberTag = intent.extras?.getSerializable("ARG_MEMBER_TAG") as? MemberTag
        memberShortName = intent.extras?.getString("ARG_MEMBER_SHORT_NAME")

        // A count below one hides that tab. If memberTag or its counts are missing, all four tabs
        // stay on.
        val memberTag = memberTag
        if (memberTag != null) {
            val counts = memberTag.counts
            if (counts != null) {
                if (counts.films < 1) { hasFilms = false }
                if (counts.reviews < 1) { hasReviews = false }
                if (counts.lists < 1) { hasLists = false }
                if (counts.diaryEntries < 1) { hasDiaryEntries = false }
            }
        }

        // A memberTag supplies the tag, code and display tag. Otherwise ARG_TAG is read from the
        // extras as a Tag.
        tag = if (this.memberTag != null) {
            with(this.memberTag!!) { Tag(tag, code, displayTag) }
        } else {
            intent.extras!!.getSerializable(ARG_TAG) as Tag
        }

        // allowsScrollingTabs and trackingScreenName are base-class settings that are assigned
        // before super.onCreate runs.
        allowsScrollingTabs = false
        trackingScreenName = "Member tag items"
        super.onCreate(savedInstanceState)

        // Hide the carousel option unless we're on Films tab.
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // menu is null until onCreateOptionsMenu has run, and findItem finds nothing in the
            // signed-out menu; in both cases the menu is left unchanged.
            override fun onPageSelected(position: Int) {
                if (menu != null) {
                    val item = menu!!.findItem(R.id.action_carousel)
                    item?.isVisible = getSectionAtIndex(position) == TabSection.Films
                }
            }
        })
    }

    /**
     * When the film has a relationship for the shown member with at least one review, the first
     * review is opened instead of the film. Otherwise the base behaviour runs.
     */
    override fun filmSelected(film: FilmSummary) {
        film.relationships?.forEach {
            if (it.member.id == memberId) {
                val reviews = it.relationship.reviews
                if (!reviews.isNullOrEmpty()) {
                    openActivity(ReviewActivity::class.java, false, reviews[0])
                    return
                }
            }
        }

        super.filmSelected(film)
    }

    /**
     * Signed-in users get a menu with the carousel action, which is visible only while the current
     * page is the Films tab. Signed-out users get the filter-only menu. The menu is kept so that
     * page changes can toggle the carousel item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater

        if (CurrentMemberManager.memberId != null) {
            inflater.inflate(R.menu.filter_carousel_films, menu)
            val item = menu.findItem(R.id.action_carousel)
            viewPager?.also { pager ->
                val pos = pager.currentItem
                item?.isVisible = getSectionAtIndex(pos) == TabSection.Films
            }
        } else {
            inflater.inflate(R.menu.filter_films, menu)
        }

        this.menu = menu

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_carousel -> {
                // The carousel is offered only to a signed-in member. Otherwise the item is
                // reported as not handled.
                return if (CurrentMemberManager.memberId != null) {
                    showCarousel()
                    true
                } else {
                    false
                }
            }
            // Returns false without a tab layout. Otherwise it opens the filter screen with the
            // selected tab's current builder, and the third argument is true only for Films.
            R.id.action_filter -> {
                val tabs = tabLayout ?: return false

                val index = tabs.selectedTabPosition
                val section = getSectionAtIndex(index)

                when (section) {
                    TabSection.Films -> startFilterActivityForResult(filmsRequester!!.builder, null, true)
                    TabSection.Diary -> startFilterActivityForResult(diaryRequester!!.builder, null, false)
                    TabSection.Reviews -> startFilterActivityForResult(reviewsRequester!!.builder, null, false)
                    TabSection.Lists -> startFilterActivityForResult(listsRequester!!.builder, null, false)
                    null -> {}
                }

                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Handles only results that carry data and have request code 80. The result is applied to
     * whichever tab is selected at that moment.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val tabs = tabLayout ?: return

        if (data != null && requestCode == 80) {
            val section = getSectionAtIndex(tabs.selectedTabPosition)

            when (resultCode) {
                RESULT_OK -> {
                    // On OK, the returned builder replaces the selected tab's builder after a cast
                    // to that tab's type; with Reviews selected, for example, it is cast to
                    // LogEntriesRequestBuilder. A missing builder leaves everything unchanged.
                    val requestBuilder = data.extras?.getSerializable("ARG_REQUEST_BUILDER") as? RequestBuilder<*>
                    if (requestBuilder != null) {
                        when (section) {
                            TabSection.Films -> filmsRequester!!.builder = requestBuilder as FilmsRequestBuilder
                            TabSection.Diary -> diaryRequester!!.builder = requestBuilder as LogEntriesRequestBuilder
                            TabSection.Reviews -> reviewsRequester!!.builder = requestBuilder as LogEntriesRequestBuilder
                            TabSection.Lists -> listsRequester!!.builder = requestBuilder as ListsRequestBuilder
                            null -> {}
                        }

                        // The films view model is reloaded whichever tab was filtered, and
                        // reloadTabs follows.
                        filmsViewModel?.reload()
                        reloadTabs()
                    }
                }
                // On cancel, the builder saved when the requester was first made is put back, so
                // the tab returns to its first filter, even if an earlier OK had replaced it.
                RESULT_CANCELED -> {
                    when (section) {
                        TabSection.Films -> filmsRequester!!.builder = filmsOriginalRequest!!
                        TabSection.Diary -> diaryRequester!!.builder = diaryOriginalRequest!!
                        TabSection.Reviews -> reviewsRequester!!.builder = reviewsOriginalRequest!!
                        TabSection.Lists -> listsRequester!!.builder = listsOriginalRequest!!
                        null -> {}
                    }

                    filmsViewModel?.reload()
                    reloadTabs()
                }
            }
        }
    }

    /**
     * Saves the films grid position, removes any carousel already attached under CAROUSEL_TAG, and
     * adds a new one into the overlay container. Nothing happens when _binding is null. The tab
     * bar is hidden only after the carousel's animation completes.
     */
    private fun showCarousel() {
        val w = window
        val binding = _binding ?: return

        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        val vertManager = (filmsFragment!!.recyclerView.layoutManager as LinearLayoutManager)
        // findFirstCompletelyVisibleItemPosition gives -1 when no item is fully visible, and that
        // value is stored as is.
        val index = vertManager.findFirstCompletelyVisibleItemPosition()

        // This is the same activity-scoped view model that onBackPressed reads to scroll the grid
        // back.
        ViewModelProvider(this).get(FilmGridPaginatingViewModel::class.java).currentVisibleItem = index

        val transaction = supportFragmentManager.beginTransaction()


        val existingFragment = supportFragmentManager.findFragmentByTag(CAROUSEL_TAG)
        if (existingFragment != null) {
            transaction.remove(existingFragment)
        }

        filmsCarousel = FilmsCarouselFragment()
        // The carousel's film selections come back to this activity, so filmSelected handles them.
        filmsCarousel!!.filmSelectionListener = this

        binding.overlayContent.visibility = View.VISIBLE
        transaction.add(binding.overlayContent.id, filmsCarousel!!, CAROUSEL_TAG)
        filmsCarousel!!.setOnAnimationComplete { findViewById<View>(R.id.tab_layout_container)?.visibility = View.GONE }

        // Switch fragments
        transaction.commitAllowingStateLoss()
    }

    /**
     * While the carousel is showing, back undoes showCarousel: it shows the tab bar, clears the
     * translucent status flag, scrolls the grid to the saved item with a 20-pixel offset, and
     * removes the carousel fragment. Otherwise the default back behaviour runs.
     */
    override fun onBackPressed() {
        if (filmsCarousel != null) {
            // Carousel is active, so return to normal.
            findViewById<View>(R.id.tab_layout_container)?.visibility = View.VISIBLE

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            val vertManager = filmsFragment!!.recyclerView.layoutManager as LinearLayoutManager
            val model = ViewModelProvider(this).get(FilmGridPaginatingViewModel::class.java)

            vertManager.scrollToPositionWithOffset(model.currentVisibleItem, 20)

            val transaction = supportFragmentManager.beginTransaction()
            val existingFragment = supportFragmentManager.findFragmentByTag(CAROUSEL_TAG)
            if (existingFragment != null) {
                transaction.remove(existingFragment)
            }

            // Switch fragments.
            transaction.commitAllowingStateLoss()

            // Clearing the field means the next back press leaves the activity.
            filmsCarousel = null
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Public extra keys for the tag and the opening tab. The member extras use the string keys
         * written inline in onCreate.
         */
        const val ARG_TAG = "ARG_TAG"
        const val ARG_PRIMARY_SECTION = "ARG_PRIMARY_SECTION"

        /**
         * Fragment tag used by both showCarousel and onBackPressed to find and remove the
         * carousel.
         */
        private const val CAROUSEL_TAG = "CAROUSEL_TAG"
    }
}
