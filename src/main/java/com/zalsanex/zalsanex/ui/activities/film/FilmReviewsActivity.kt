/*
 * Shows a film's reviews in tabs, each backed by its own ReviewsRequester whose builder holds that
 * tab's filter. The intent factory packs the film's id, name, hidden-review flag and optional
 * sublocation into extras, and onCreate unpacks them. Tabs beyond Everyone appear only for a
 * logged-in member. The filter menu item hands the current tab's builder to a filter screen.
 * onActivityResult then either installs the returned builder or restores the tab's first builder,
 * and reloads the tabs.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.zalsanex.api.model.Film
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.IndexedSection
import com.zalsanex.zalsanex.ui.fragments.film.FilmReviewsFragment
import com.zalsanex.zalsanex.ui.shared.TabMode

/**
 * Tabs select which where: options are selected by default for each section,
 * but all where options continue to be modifiable in the filter menu.
 */
class FilmReviewsActivity : BasicTabbedZalsanexActivity<TabMode>() {
    companion object {
        private const val ARG_FILM_ID = "ARG_FILM_ID"
        private const val ARG_FILM_NAME = "ARG_FILM_NAME"
        private const val ARG_FILM_REVIEWS_HIDDEN = "ARG_FILM_REVIEWS_HIDDEN"
        private const val ARG_TREASURE_HUNT_SUBLOCATION = "ARG_TREASURE_HUNT_SUBLOCATION"
        /**
         * Extras are keyed by the private ARG_ constants, which onCreate reads back. The
         * sublocation extra is left out when null, so onCreate then reads null.
         */
        fun intent(packageContext: Context, film: Film, treasureHuntSublocation: String? = null) = Intent(packageContext, FilmReviewsActivity::class.java).apply {
            putExtra(ARG_FILM_ID, film.id)
            putExtra(ARG_FILM_NAME, film.name)
            putExtra(ARG_FILM_REVIEWS_HIDDEN, film.reviewsHidden)
            treasureHuntSublocation?.let {
                putExtra(ARG_TREASURE_HUNT_SUBLOCATION, it)
            }
        }
    }

    private lateinit var filmID: String
    private lateinit var filmName: String
    private var reviewsHidden: Boolean = false
    private var treasureHuntSublocation: String? = null
    override var positionRestorationIdentifier: String? = "com.zalsanex.FilmReviewsActivity.tabPosition"

    /**
     * Caches one requester per section index, so rebuilding the sections list or recreating a
     * fragment reuses the same builder and keeps its filter changes. Keys are section indexes, but
     * the menu and result handlers look them up by selected tab position. These match because
     * sections are added in index order, 0 to 3, or only 0 when logged out.
     */
    private val requestersBySectionIndex = hashMapOf<Int, ReviewsRequester>()

    /**
     * Holds the builder each requester was first created with; the RESULT_CANCELED branch uses it
     * to put back that tab's default filter.
     */
    private val originalRequestsBySectionIndex = hashMapOf<Int, LogEntriesRequestBuilder>()

    /**
     * A fresh list is built on every read; only the requesters persist across reads, through
     * getOrPut.
     */
    override val sections: MutableList<AbstractTabbedZalsanexActivity.Section<TabMode>> get() {
        val sections = mutableListOf<AbstractTabbedZalsanexActivity.Section<TabMode>>()
        sections.add(object : IndexedSection<TabMode>(sectionIndex = 0) {
            override val title: String = "Everyone"
            override val key: TabMode = TabMode.Everyone

            // Each read creates a new fragment, while the requester is made only on the first read
            // for this index.
            override val fragment: Fragment get() {
                val requester = requestersBySectionIndex.getOrPut(sectionIndex) {
                    val requester = ReviewsRequester()
                    // Filtering options
                    requester.builder.sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReviewPopularity)
                    requester.builder.filmId = filmID
                    requester.builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                    originalRequestsBySectionIndex[sectionIndex] = requester.builder
                    requester
                }
                return FilmReviewsFragment.newInstance(requester, reviewsHidden)
            }
        })

        // Friends, You and Liked set memberId from the current member, so they are added only when
        // a member is logged in.
        if (CurrentMemberManager.loggedIn()) {
            sections.add(object : IndexedSection<TabMode>(sectionIndex = 1) {
                override val title: String = "Friends"
                override val key: TabMode = TabMode.Friends

                override val fragment: Fragment get() {
                    val requester = requestersBySectionIndex.getOrPut(sectionIndex) {
                        val requester = ReviewsRequester()
                        requester.builder.filmId = filmID
                        requester.builder.sort
                        requester.builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                        requester.builder.memberId = CurrentMemberManager.memberId
                        requester.builder.includeFriends = IncludeFriends.Only
                        originalRequestsBySectionIndex[sectionIndex] = requester.builder
                        requester
                    }
                    // The sublocation gains a tab suffix, so "x" becomes "x:friends"; null stays
                    // null.
                    return FilmReviewsFragment.newInstance(requester, reviewsHidden, treasureHuntSublocation?.let { "$it:friends" })
                }
            })

            sections.add(object : IndexedSection<TabMode>(sectionIndex = 2) {
                override val title: String = "You"
                override val key: TabMode = TabMode.You

                override val fragment: Fragment get() {
                    val requester = requestersBySectionIndex.getOrPut(sectionIndex) {
                        val requester = ReviewsRequester()
                        requester.builder.filmId = filmID
                        requester.builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                        requester.builder.memberId = CurrentMemberManager.memberId
                        // Differs from the Friends tab only in includeFriends: None here against
                        // Only there.
                        requester.builder.includeFriends = IncludeFriends.None
                        originalRequestsBySectionIndex[sectionIndex] = requester.builder
                        requester
                    }
                    return FilmReviewsFragment.newInstance(requester, treasureHuntSublocation = treasureHuntSublocation?.let { "$it:you" })
                }
            })
            sections.add(object : IndexedSection<TabMode>(sectionIndex = 3) {
                override val title: String = "Liked"
                override val key: TabMode = TabMode.Liked

                override val fragment: Fragment get() {
                    val requester = requestersBySectionIndex.getOrPut(sectionIndex) {
                        val requester = ReviewsRequester()
                        requester.builder.filmId = filmID
                        requester.builder.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                        requester.builder.memberId = CurrentMemberManager.memberId
                        // Instead of includeFriends, this tab filters by the member's relationship
                        // to the log entry, set to Liked.
                        requester.builder.logEntryMemberRelationship = ReviewMemberRelationship.Liked
                        originalRequestsBySectionIndex[sectionIndex] = requester.builder
                        requester
                    }
                    return FilmReviewsFragment.newInstance(requester)
                }
            })
        }

        return sections
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Without a tab layout there is no selected tab to apply a result to, so the result is
        // ignored.
        val tabLayout = tabLayout ?: return

        if (data == null || requestCode != 80) {
            return
        }

        when (resultCode) {
            RESULT_OK -> {
                (data.extras!!.getSerializable("ARG_REQUEST_BUILDER") as? LogEntriesRequestBuilder)?.let {
                    val currentTabPosition = tabLayout.selectedTabPosition
                    requestersBySectionIndex[currentTabPosition]?.let { requester -> requester.builder = it }
                    this.reloadTabs()
                }
            }
            RESULT_CANCELED -> {
                // Cancelling restores the builder stored at creation for the selected tab. The
                // reload runs even if that tab had no cached requester.
                val currentTabPosition = tabLayout.selectedTabPosition
                requestersBySectionIndex[currentTabPosition]?.let { requester ->
                    requester.builder = originalRequestsBySectionIndex[currentTabPosition]!!
                }
                this.reloadTabs()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both reads throw when their extra is missing, so only intents carrying the id and name,
        // as built by intent(), can open this screen.
        filmID = intent.extras?.getString(ARG_FILM_ID) ?: throw IllegalStateException("Missing FILM_ID argument")
        filmName = intent.extras?.getString(ARG_FILM_NAME) ?: throw IllegalStateException("Missing FILM_NAME argument")
        // The trailing ?: false covers intents with no extras bundle at all.
        reviewsHidden = intent.extras?.getBoolean(ARG_FILM_REVIEWS_HIDDEN, false) ?: false
        treasureHuntSublocation = intent.extras?.getString(ARG_TREASURE_HUNT_SUBLOCATION)
        allowsScrollingTabs = false

        trackingScreenName = "Film reviews page"

        // Fields are filled before the base onCreate runs; filmID is lateinit, so building a tab's
        // fragment before its assignment would throw.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_filter -> {
                val tabLayout = tabLayout ?: return false
                val currentTabPosition = tabLayout.selectedTabPosition
                // The current tab's requester is cached only once that tab's fragment has been
                // built through the sections getter.
                val requester = requestersBySectionIndex[currentTabPosition]!!
                startFilterActivityForResult(requester.builder, restrictions = null, globalEntries = false)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun toolbarTitle(): String {
        // For example, a film named Heat gives "Reviews of Heat".
        return "Reviews of $filmName"
    }
}
