/*
 * Lists the members who liked one log entry, split into an "Everyone" tab and, only for a
 * logged-in member, a "Friends" tab. Each tab's fragment getter creates a MembersRequester on
 * first use and caches it under that tab's section index, with a copy of its first builder kept
 * aside. The filter menu action opens a filter screen for the selected tab's requester. Result
 * code 80 then either installs the returned builder or restores the first one, and the tabs
 * reload. Both intent IDs are read in onCreate, before any fragment getter can read them.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.zalsanex.api.model.MemberRelationshipsMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.MembersRequester
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.IndexedSection
import com.zalsanex.zalsanex.ui.fragments.review.ReviewMemberLikesFragment
import com.zalsanex.zalsanex.ui.shared.TabMode

class ReviewLikesActivity : BasicTabbedZalsanexActivity<TabMode>() {
    override fun toolbarTitle() : String {
        return "Liked By"
    }

    companion object {
        const val ARG_LOG_ENTRY_ID = "ARG_LOG_ENTRY_ID"
        const val ARG_FILM_ID = "ARG_FILM_ID"
    }

    /**
     * Keyed by section index (0 for Everyone, 1 for Friends); the filter code looks entries up by
     * the selected tab position.
     */
    private val requestersBySectionIndex = hashMapOf<Int, MembersRequester>()
    /**
     * Holds the builder each requester started with, so a canceled filter can put it back.
     */
    private val originalRequestsBySectionIndex = hashMapOf<Int, MembersRequestBuilder>()

    private lateinit var logEntryID: String
    private lateinit var filmID: String

    /**
     * Builds a new list on every read; the maps keep requesters alive across reads, so each index
     * reuses one requester.
     */
    override val sections: List<AbstractTabbedZalsanexActivity.Section<TabMode>> get() {
        val sections = ArrayList<AbstractTabbedZalsanexActivity.Section<TabMode>>()

        sections.add(object: IndexedSection<TabMode>(0) {
            override val title: String get() { return "Everyone" }
            override val key: TabMode get() { return TabMode.Everyone }

            override val fragment: Fragment get() {
                // The first access for an index creates and stores the requester; later accesses
                // return the stored one, keeping any filter already applied.
                val requester: MembersRequester = requestersBySectionIndex.get(sectionIndex) ?: run {
                    val req = MembersRequester()
                    req.builder.logEntryId = logEntryID
                    requestersBySectionIndex[sectionIndex] = req
                    originalRequestsBySectionIndex[sectionIndex] = req.builder
                    req
                }

                return ReviewMemberLikesFragment.newInstance(filmId = filmID, requester = requester)
            }
        })

        // Friends is added only when logged in, because its request needs the current member's ID.
        if (CurrentMemberManager.loggedIn()) {
            sections.add(object: IndexedSection<TabMode>(1) {
                override val title: String get() { return "Friends" }
                override val key: TabMode get() { return TabMode.Friends }

                override val fragment: Fragment get() {
                    val requester: MembersRequester = requestersBySectionIndex.get(sectionIndex) ?: run {
                        val req = MembersRequester()
                        req.builder.logEntryId = logEntryID

                        // Narrows the likers to members the current member follows.
                        req.builder.memberId = CurrentMemberManager.memberId
                        req.builder.memberRelationship = MemberRelationshipsMemberRelationship.IsFollowing

                        requestersBySectionIndex[sectionIndex] = req
                        originalRequestsBySectionIndex[sectionIndex] = req.builder

                        req
                    }

                    return ReviewMemberLikesFragment.newInstance(filmId = filmID, requester = requester)
                }
            })
        }

        return sections
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A missing intent exits early, so even a canceled result with no data leaves the current
        // builder unchanged.
        if (data == null) return

        when (requestCode) {
            // result of the filter screen
            80 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // A missing extra or one of another type returns without reloading.
                        val selectedRequest = data.extras!!.getSerializable("ARG_REQUEST_BUILDER") as? MembersRequestBuilder ?: return
                        // Only the selected tab's requester gets the new builder; other tabs keep
                        // theirs.
                        tabLayout?.let { tabLayout ->
                            requestersBySectionIndex[tabLayout.selectedTabPosition]!!.builder = selectedRequest
                        }
                        reloadTabs()
                    }
                    RESULT_CANCELED -> {
                        tabLayout?.let { tabLayout ->
                            requestersBySectionIndex [tabLayout.selectedTabPosition]!!.builder =
                                originalRequestsBySectionIndex[tabLayout.selectedTabPosition]!!
                        }
                        reloadTabs()
                    }
                    else -> Unit
                }
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // Throws right away if either extra is absent, since both lateinit fields are required by
        // every tab.
        logEntryID = intent.extras?.getString(ARG_LOG_ENTRY_ID) ?: throw IllegalStateException("Could not find log entry ID.")
        filmID = intent.extras?.getString(ARG_FILM_ID) ?: throw IllegalStateException("Could not find film ID.")
        // These settings are made before super.onCreate so they are already in place during the
        // base activity's setup.
        allowsScrollingTabs = false

        trackingScreenName = "Review likes"
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu) : Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> {
                val tabLayout = this.tabLayout ?: return false
                // Hands over the active builder, so the filter screen opens with the tab's current
                // filters.
                val requestBuilder = requestersBySectionIndex[tabLayout.selectedTabPosition]!!.builder
                val disabledFilters = requestersBySectionIndex[tabLayout.selectedTabPosition]!!.disabledFilters
                startFilterActivityForResult(requestBuilder, disabledFilters, false)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
