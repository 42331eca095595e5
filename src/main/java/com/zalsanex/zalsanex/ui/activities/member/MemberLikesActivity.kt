/*
 * Shows what one member has liked, in tabs for films, reviews and lists, plus a stories tab when
 * the signed-in account has `canSeeStoryLikesComments`. Each tab is backed by a requester whose
 * builder is narrowed to the member ID and a "Liked" relationship. `onCreate` sets up the films
 * requester and hands it to a `FilmGridPaginatingViewModel`, while the other requesters are built
 * the first time their tab's fragment is asked for. The filter menu sends the selected tab's
 * builder to a filter screen, and `onActivityResult` either swaps in the returned builder or puts
 * back the builder saved at creation, then reloads. A carousel fragment can be laid over the films
 * grid; back removes it and scrolls the grid to the position saved in the view model.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.annotation.SuppressLint
import android.app.Activity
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
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.StoriesSort
import com.zalsanex.api.model.StoryMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.ISortablePaginatedRequest
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.api.requester.StoriesRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.StoriesRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.film.FilmsDatasetManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.IndexedSection
import com.zalsanex.zalsanex.ui.fragments.films.FilmsCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.MemberReviewsFragment
import com.zalsanex.zalsanex.ui.fragments.members.FilmsFragment
import com.zalsanex.zalsanex.ui.fragments.stories.StoriesFragment
import com.zalsanex.zalsanex.ui.shared.TabMode

class MemberLikesActivity : BasicTabbedZalsanexActivity<TabMode>() {

    /**
     * Set in `onCreate` before `super.onCreate`, and read by every section's fragment getter and
     * by the builders.
     */
    private lateinit var memberID: String
    private var memberShortName: String? = null
    private var reviewsRequester: ReviewsRequester? = null
    /**
     * The builder held when the reviews requester was created; a cancelled filter screen reassigns
     * it. The lists, stories and films "original" fields work the same way.
     */
    private var reviewsOriginalRequest: LogEntriesRequestBuilder? = null
    private var listsRequester: ListsRequester? = null
    private var listsOriginalRequest: ListsRequestBuilder? = null
    private var storiesRequester: StoriesRequester? = null
    private var storiesOriginalRequest: StoriesRequestBuilder? = null
    /**
     * Replaced by a new instance each time the Films section's fragment getter runs; used to read
     * and set the grid's scroll position.
     */
    private var filmsFragment: FilmsFragment? = null
    /**
     * Non-null only while the carousel is shown, which is how `onBackPressed` decides whether to
     * dismiss it or leave.
     */
    private var filmsCarousel: FilmsCarouselFragment? = null
    /**
     * Kept from `onCreateOptionsMenu` so the page-change listener can toggle the carousel item;
     * null until the menu is created.
     */
    private var menu: Menu? = null
    /**
     * The fade-watched setting as last applied; it is compared with the stored value after
     * filtering to decide whether tabs must reload.
     */
    private var fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
    private val filmsRequester = FilmsRequester()
    private var filmsOriginalRequest: FilmsRequestBuilder? = null

    private lateinit var viewModel: FilmGridPaginatingViewModel

    /**
     * One dataset ID per activity instance, passed to the films fragment.
     */
    private val myDatasetID = FilmsDatasetManager.instance.generateID()

    override var positionRestorationIdentifier: String? = "com.zalsanex.MemberLikesActivity.tabPosition"

    /**
     * Builds a new list on every read. Section indices 0–3 are the tab positions that
     * `onActivityResult` and `onOptionsItemSelected` switch on, so position 3 exists only when the
     * stories section is added.
     */
    override val sections: List<AbstractTabbedZalsanexActivity.Section<TabMode>> get() {
        val sections = ArrayList<AbstractTabbedZalsanexActivity.Section<TabMode>>()
        sections.add(object : IndexedSection<TabMode>(0) {
            override val title: String get() {
                return "Films"
            }

            override val key: TabMode get() {
                return TabMode.Films
            }

            override val fragment: Fragment get() {
                // A fresh fragment is made on each read, but all of them share `filmsRequester`
                // and `myDatasetID`.
                filmsFragment = FilmsFragment.newInstance(
                    true,
                    memberID,
                    true,
                    filmsRequester,
                    myDatasetID
                )
                return filmsFragment!!
            }
        })
        sections.add(object : IndexedSection<TabMode>(1) {
            override val title: String get() {
                return "Reviews"
            }

            override val key: TabMode get() {
                return TabMode.Reviews
            }

            override val fragment: Fragment get() {
                // Created only once, so a filtered builder survives later reads of this getter
                // when tabs are rebuilt.
                if (reviewsRequester == null) {
                    reviewsRequester = ReviewsRequester()
                    // Limits log entries to ones that have a review and that this member liked.
                    reviewsRequester!!.builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                    reviewsRequester!!.builder.memberId = memberID
                    reviewsRequester!!.builder.logEntryMemberRelationship = ReviewMemberRelationship.Liked
                    reviewsOriginalRequest = reviewsRequester!!.builder
                }
                return MemberReviewsFragment.newInstance(
                    true,
                    true,
                    reviewsRequester!!
                )
            }
        })
        sections.add(object : IndexedSection<TabMode>(2) {
            override val title: String get() {
                return "Lists"
            }

            override val key: TabMode get() {
                return TabMode.Lists
            }

            override val fragment: Fragment get() {
                if (listsRequester == null) {
                    listsRequester = ListsRequester()
                    listsRequester!!.builder.memberId = memberID
                    listsRequester!!.builder.listMemberRelationship = ListMemberRelationship.Liked
                    listsOriginalRequest = listsRequester!!.builder
                }
                return ListSummariesFragment.newInstance(
                    listsRequester!!,
                    true
                )
            }
        })
        val currentMemberAccount = CurrentMemberManager.currentMemberAccount
        // `== true` treats a null flag as not allowed, so the stories tab is left out.
        if (currentMemberAccount != null && currentMemberAccount.canSeeStoryLikesComments == true) {
            sections.add(object : IndexedSection<TabMode>(3) {
                override val title: String get() {
                    return "Stories"
                }

                override val key: TabMode get() {
                    return TabMode.Stories
                }

                override val fragment: Fragment get() {
                    if (storiesRequester == null) {
                        storiesRequester = StoriesRequester()
                        storiesRequester!!.builder.memberId = memberID
                        storiesRequester!!.builder.memberRelationship = StoryMemberRelationship.Liked
                        // Liked stories are sorted by when they were liked.
                        storiesRequester!!.builder
                            .sort = ISortablePaginatedRequest.SortEnum.StoriesSort(StoriesSort.WhenLiked)
                        storiesOriginalRequest = storiesRequester!!.builder
                    }
                    return StoriesFragment.newInstance(storiesRequester!!)
                }
            })
        }
        return sections
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val tabLayout = this.tabLayout
        if (tabLayout != null && data != null) {
            // The existing comments describe the two request codes; any other code is ignored.
            when (requestCode) {
                // result of the filter screen
                80 -> if (resultCode == Activity.RESULT_OK) {
                    val requestBuilder =
                        data.extras?.getSerializable("ARG_REQUEST_BUILDER")
                    // A missing extra or a non-`RequestBuilder` value is ignored without
                    // reloading.
                    if (requestBuilder is RequestBuilder) {
                        val currentPosition = tabLayout.selectedTabPosition
                        var isDirty = false
                        // The cast in each branch relies on the filter screen returning the same
                        // builder type that was sent from that tab.
                        when (currentPosition) {
                            // Films reload through the view model instead of `reloadTabs`, so
                            // `isDirty` stays false here; `!=` compares with `equals`.
                            0 -> if (requestBuilder != filmsRequester.builder) {
                                filmsRequester.builder = requestBuilder as FilmsRequestBuilder
                                viewModel.reload()
                            }

                            1 -> if (requestBuilder != reviewsRequester!!.builder) {
                                isDirty = true
                                reviewsRequester!!.builder = requestBuilder as LogEntriesRequestBuilder
                            }

                            2 -> if (requestBuilder != listsRequester!!.builder) {
                                isDirty = true
                                listsRequester!!.builder = requestBuilder as ListsRequestBuilder
                            }

                            3 -> if (requestBuilder != storiesRequester!!.builder) {
                                isDirty = true
                                storiesRequester!!.builder = requestBuilder as StoriesRequestBuilder
                            }
                        }
                        val globalFadeStatus =
                            Data.getBoolean("GLOBAL_FADE_WATCHED")
                        // Tabs reload when another tab's builder was replaced or the global fade
                        // setting changed. For example, fade false before and true now reloads
                        // even with no filter change. The stored value is then updated so the next
                        // result compares against it.
                        if (fadeWatched != globalFadeStatus || isDirty) {
                            reloadTabs()
                            fadeWatched = globalFadeStatus
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel, the current tab gets back the builder recorded when its requester
                    // was set up, and tabs reload every time. For positions 1–3 this needs that
                    // tab's fragment to have been created already.
                    val currentPosition = tabLayout.selectedTabPosition
                    when (currentPosition) {
                        0 -> filmsRequester.builder = filmsOriginalRequest!!
                        1 -> reviewsRequester!!.builder = reviewsOriginalRequest!!
                        2 -> listsRequester!!.builder = listsOriginalRequest!!
                        3 -> storiesRequester!!.builder = storiesOriginalRequest!!
                    }
                    reloadTabs()
                }

                // returning from film details: restore the scroll position
                4586 -> if (resultCode == Activity.RESULT_OK) {
                    // `getInt` gives 0 when the key is absent, so null comes only from missing
                    // extras.
                    val visible =
                        data.extras?.getInt("ARG_VISIBLE_ITEM_POSITION")
                    if (visible != null) {
                        val layoutManager = filmsFragment?.recyclerView?.layoutManager as? LinearLayoutManager
                        // Puts the item 20 pixels below the top, matching `onBackPressed`.
                        layoutManager?.scrollToPositionWithOffset(visible, 20)
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * While the carousel is shown, back undoes `showCarousel`: it shows the tabs again, clears the
     * translucent status bar and returns the grid to the item saved in the view model. Otherwise
     * normal back handling runs.
     */
    override fun onBackPressed() {
        if (filmsCarousel != null) {
            val binding = get_binding()
            binding?.tabLayoutContainer?.visibility = View.VISIBLE
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (filmsFragment != null) {
                (filmsFragment!!.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    viewModel.currentVisibleItem,
                    20
                )
            }
            val supportFragmentManager = supportFragmentManager
            val fm = supportFragmentManager.beginTransaction()
            // The fragment is looked up by tag, so a carousel restored by the fragment manager is
            // also removed.
            val carousel = supportFragmentManager.findFragmentByTag(CAROUSEL_TAG)
            if (carousel != null) {
                fm.remove(carousel)
            }
            // Allows the removal after state has been saved, when a plain commit would throw.
            fm.commitAllowingStateLoss()
            filmsCarousel = null
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both the extras and the member ID are required; `!!` throws if either is missing.
        memberID = intent.extras!!.getString("ARG_MEMBER_ID")!!
        memberShortName = intent.extras?.getString("ARG_MEMBER_SHORT_NAME")

        filmsRequester.builder.memberId = memberID
        // Liked films, newest release first.
        filmsRequester.builder.filmRelationship = FilmMemberRelationship.Liked
        filmsRequester.builder.sort = ISortablePaginatedRequest.SortEnum.FilmsSort(FilmsSort.ReleaseDateLatestFirst)
        // Records the builder so a cancelled filter can reassign it.
        filmsOriginalRequest = filmsRequester.builder

        // The view model is scoped to this activity, and the films requester is set on it on every
        // `onCreate`.
        viewModel =
            ViewModelProvider(this).get(FilmGridPaginatingViewModel::class.java)
        viewModel.setRequester(filmsRequester)

        // Set before calling `super.onCreate`, like the member ID and view model above.
        allowsScrollingTabs = false
        trackingScreenName = "Member likes"
        super.onCreate(savedInstanceState)
        if (viewPager != null) {
            // The carousel menu item is shown only on the Films page (position 0); `menu` may
            // still be null here.
            viewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val showObject: Boolean = (position == 0)
                    menu?.findItem(R.id.action_carousel)?.isVisible = showObject
                }
            })
        }

        // Fixed tabs share the width instead of scrolling, matching `allowsScrollingTabs = false`.
        _binding?.tabs?.tabMode = TabLayout.MODE_FIXED
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // The carousel menu is offered only when a signed-in member ID exists.
        if (CurrentMemberManager.memberId != null) {
            inflater.inflate(R.menu.filter_carousel_films, menu)
        } else {
            inflater.inflate(R.menu.filter_films, menu)
        }
        this.menu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_carousel -> {
                // Without a signed-in member, false is returned and the selection is not handled
                // here.
                if (CurrentMemberManager.memberId != null) {
                    showCarousel()
                    true
                }  else {
                    false
                }
            }
            // Opens the filter screen with the selected tab's builder; only the films tab passes
            // true. The result returns with request code 80. True is returned even when there is
            // no tab layout.
            R.id.action_filter -> {
                val tabLayout = this.tabLayout
                if (tabLayout != null) {
                    when (tabLayout.selectedTabPosition) {
                        0 -> startFilterActivityForResult(
                            this.filmsRequester.builder, null, true
                        )

                        1 -> startFilterActivityForResult(
                            reviewsRequester!!.builder, null, false
                        )

                        2 -> startFilterActivityForResult(
                            listsRequester!!.builder, null, false
                        )

                        3 -> startFilterActivityForResult(
                            storiesRequester!!.builder, null, false
                        )
                    }
                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Lays a new carousel over the main content, hides the tabs once its animation completes, and
     * saves the grid position for `onBackPressed`. Nothing happens without a binding.
     */
    @SuppressLint("CommitTransaction")
    fun showCarousel() {
        val binding = get_binding() ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val position = if (filmsFragment == null) {
            null
        } else {
            (filmsFragment!!.recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
        }
        // Falls back to 0 when there is no fragment or linear layout manager.
        // `findFirstCompletelyVisibleItemPosition` can still return -1 when no item is fully
        // visible.
        viewModel.currentVisibleItem = position ?: 0
        val supportFragmentManager = supportFragmentManager

        val transaction = supportFragmentManager.beginTransaction()
        // Any earlier carousel is removed in the same transaction, so only one is attached under
        // the tag.
        val previous = supportFragmentManager.findFragmentByTag(CAROUSEL_TAG)
        if (previous != null) {
            transaction.remove(previous)
        }

        filmsCarousel = FilmsCarouselFragment()
        transaction.add(binding.mainContent.id, filmsCarousel!!, CAROUSEL_TAG)
        filmsCarousel!!.setOnAnimationComplete {
            binding.tabLayoutContainer.visibility =
                View.GONE
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * With a short name, the title is the possessive form plus " Likes", forced left-to-right;
     * otherwise it is just "Likes".
     */
    override fun toolbarTitle(): String {
        return if (memberShortName != null) {
            StringTransformations.enforceLeftToRight("${StringTransformations.possessify(memberShortName!!)} Likes")
        } else {
            "Likes"
        }
    }

    companion object {
        /**
         * The tag `showCarousel` uses to add the carousel and that both it and `onBackPressed` use
         * to find it.
         */
        private const val CAROUSEL_TAG = "CAROUSEL_TAG"
    }
}
