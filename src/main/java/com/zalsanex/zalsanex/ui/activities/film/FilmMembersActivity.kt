/*
 * Shows the members connected to one film in fixed tabs: Everyone, Liked and Fans, plus Friends
 * when a member is logged in. Each tab is backed by a FilmMembersRequester that is created lazily
 * the first time the tab's fragment is requested, and is then kept by section index along with its
 * starting builder. The filter menu opens a filter screen with the selected tab's builder. When
 * that screen returns, onActivityResult either installs the returned builder or restores the
 * original one, and then reloads the tabs. onCreate reads the intent extras before calling
 * super.onCreate, because the section getters rely on those fields.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.MemberRelationshipsMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.FilmMembersRequester
import com.zalsanex.zalsanex.model.filter.builder.MemberFilmRelationshipRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.IndexedSection
import com.zalsanex.zalsanex.ui.fragments.film.FilmMemberSummariesFragment
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.shared.TabMode

class FilmMembersActivity : BasicTabbedZalsanexActivity<TabMode>() {
    override var positionRestorationIdentifier: String? = "com.zalsanex.FilmMembersActivity.tabPosition"

    /**
     * Set in onCreate from required extras; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filmId: String
    private lateinit var filmName: String
    private var reviewsHidden = false
    /**
     * Optional prefix; the Fans and Friends tabs append a suffix, so "x" becomes "x:fans" or
     * "x:friends", and null passes nothing.
     */
    private var treasureHuntSublocation: String? = null

    /**
     * Keyed by section index, which the result and menu handlers treat as the selected tab
     * position; a tab has an entry only after its fragment getter has run.
     */
    private val requestersBySection = HashMap<Int, FilmMembersRequester>()

    // Builders as first created per tab, restored when filtering is cancelled
    private val originalRequestsBySection = HashMap<Int, MemberFilmRelationshipRequestBuilder>()

    /**
     * Rebuilt on every access; the requesters persist in the maps, so a filter applied to a tab
     * survives the rebuild and reloadTabs.
     */
    override val sections: List<AbstractTabbedZalsanexActivity.Section<TabMode>> get() {
        val sections = ArrayList<AbstractTabbedZalsanexActivity.Section<TabMode>>()
        sections.run {

            add(object : IndexedSection<TabMode>(0) {
                override val title get() = "Everyone"
                override val key: TabMode get() = TabMode.Everyone
                override val fragment: Fragment get() {
                    // Reusing the cached requester keeps any filter already applied to this tab
                    // when its fragment is created again.
                    var requester = requestersBySection[sectionIndex]

                    if (requester == null) {
                        requester = FilmMembersRequester(filmId)
                        requester.builder.filmRelationship = FilmMemberRelationship.Watched
                        // The tab itself fixes the film relationship, so that filter row is
                        // disabled for this tab.
                        requester.disabledFilters = listOf(FilterRecyclerViewAdapter.FilterRow.FilmRelationshipStatus)
                        requestersBySection[sectionIndex] = requester
                        // Stores the same builder object the requester holds at creation; a
                        // cancelled filter puts this reference back.
                        originalRequestsBySection[sectionIndex] = requester.builder
                    }

                    return FilmMemberSummariesFragment.newInstance(requester, reviewsHidden)
                }
            })

            add(object : IndexedSection<TabMode>(1) {
                override val title get() = "Liked"
                override val key: TabMode get() = TabMode.Liked
                override val fragment: Fragment get() {
                    var requester = requestersBySection[sectionIndex]

                    if (requester == null) {
                        requester = FilmMembersRequester(filmId)
                        requester.builder.filmRelationship = FilmMemberRelationship.Liked
                        requester.disabledFilters = listOf(FilterRecyclerViewAdapter.FilterRow.FilmRelationshipStatus)
                        requestersBySection[sectionIndex] = requester
                        originalRequestsBySection[sectionIndex] = requester.builder
                    }

                    return FilmMemberSummariesFragment.newInstance(requester, reviewsHidden)
                }
            })

            add(object : IndexedSection<TabMode>(2) {
                override val title get() = "Fans"
                override val key: TabMode get() = TabMode.Fans
                override val fragment: Fragment get() {
                    var requester = requestersBySection[sectionIndex]

                    if (requester == null) {
                        requester = FilmMembersRequester(filmId)
                        requester.builder.filmRelationship = FilmMemberRelationship.Favorited
                        requester.disabledFilters = listOf(FilterRecyclerViewAdapter.FilterRow.FilmRelationshipStatus)
                        requestersBySection[sectionIndex] = requester
                        originalRequestsBySection[sectionIndex] = requester.builder
                    }

                    return FilmMemberSummariesFragment.newInstance(requester, reviewsHidden,
                        filmId, treasureHuntSublocation?.let { "$it:fans" })
                }
            })

            // Without a logged-in member there is no index 3, so a Friends requester is never
            // created.
            if (CurrentMemberManager.loggedIn()) {
                add(object : IndexedSection<TabMode>(3) {
                    override val title get() = "Friends"
                    override val key: TabMode get() = TabMode.Friends
                    override val fragment: Fragment get() {
                        // Falls back to Watched when the extra is missing or is not a
                        // FilmMemberRelationship. It only takes effect the first time, because the
                        // requester is cached afterwards.
                        val relationship = (intent.extras?.getSerializable(ARG_FRIENDS_FILM_MEMBER_RELATIONSHIP) as? FilmMemberRelationship) ?: FilmMemberRelationship.Watched

                        var requester = requestersBySection[sectionIndex]

                        if (requester == null) {
                            requester = FilmMembersRequester(filmId)
                            // Restricts the list to members that the current member follows who
                            // have this relationship with the film.
                            requester.builder.memberId = CurrentMemberManager.memberId
                            requester.builder.filmRelationship = relationship
                            requester.builder.memberRelationship = MemberRelationshipsMemberRelationship.IsFollowing
                            requestersBySection[sectionIndex] = requester
                            originalRequestsBySection[sectionIndex] = requester.builder
                        }

                        return FilmMemberSummariesFragment.newInstance(requester, reviewsHidden,
                            filmId, treasureHuntSublocation?.let { "$it:friends" })
                    }
                })
            }
        }

        return sections
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Without a tab layout the selected tab is unknown, so the result is ignored.
        val tabs = tabLayout ?: return

        // Applies or resets the filter of the selected tab
        if (data != null) {
            // The result is handled only when it carries request code 80 and non-null data, so a
            // cancel with no intent data leaves the filter unchanged.
            if (requestCode == 80) {
                if (resultCode == Activity.RESULT_OK) {
                    val requestBuilder = data.extras?.getSerializable("ARG_REQUEST_BUILDER")
                    if (requestBuilder is MemberFilmRelationshipRequestBuilder) {
                        val currentPosition = tabs.selectedTabPosition
                        // Throws if the selected tab's requester has not been created yet;
                        // replacing the builder and reloading rebuilds the fragments with the new
                        // filter.
                        requestersBySection[currentPosition]!!.builder = requestBuilder
                        reloadTabs()
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    val currentPosition = tabs.selectedTabPosition
                    val originalRequest = originalRequestsBySection[currentPosition]
                    // Reverts the tab to the builder recorded at creation; throws if no original
                    // was stored for this position.
                    requestersBySection[currentPosition]!!.builder = originalRequest!!
                    reloadTabs()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        filmId = intent.extras!!.getString(ARG_FILM_ID)!!
        filmName = intent.extras!!.getString(ARG_FILM_NAME)!!
        // Comparing with true turns missing extras, which yield null, into false.
        reviewsHidden = intent.extras?.getBoolean(ARG_REVIEWS_HIDDEN, false) == true
        treasureHuntSublocation = intent.extras?.getString(ARG_TREASURE_HUNT_SUBLOCATION)

        allowsScrollingTabs = false

        trackingScreenName = "Film members page"

        // Must run after the fields above are set, since building the tabs reads filmId and the
        // other extras.
        super.onCreate(savedInstanceState)
    }

    override fun toolbarTitle(): String {
        return filmName
    }

    /**
     * Returning true makes the inflated filter menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filter) {
            if (tabLayout == null) {
                return false
            }

            // Guarded by the null check above; the position selects which tab's requester is
            // filtered.
            val currentPosition = tabLayout!!.selectedTabPosition

            // Sends the selected tab's current builder and disabled rows, so the filter screen
            // starts from whatever filter the tab already has.
            startFilterActivityForResult(
                requestersBySection[currentPosition]!!.builder,
                requestersBySection[currentPosition]!!.disabledFilters,
                false
            )
        } else {
            return super.onOptionsItemSelected(item)
        }

        // Reached only for the filter action, which consumes the event; other items go to the
        // superclass.
        return true
    }

    companion object {
        private val TAG = "FilmMembersActivity"

        /**
         * Intent extra keys; the film id and name are required, while the other extras are
         * optional.
         */
        val ARG_FILM_ID = "ARG_FILM_ID"
        val ARG_FILM_NAME = "ARG_FILM_NAME"
        val ARG_REVIEWS_HIDDEN = "ARG_REVIEWS_HIDDEN"
        val ARG_TREASURE_HUNT_SUBLOCATION = "ARG_TREASURE_HUNT_SUBLOCATION"
        val ARG_FRIENDS_FILM_MEMBER_RELATIONSHIP = "ARG_FRIENDS_FILM_MEMBER_RELATIONSHIP"
    }
}
