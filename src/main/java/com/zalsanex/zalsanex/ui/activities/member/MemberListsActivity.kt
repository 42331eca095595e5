/*
 * Shows a member's lists in tabs. A "Your lists" tab holds lists the member owns. A "Shared with
 * you" tab, holding lists with the Accessed relationship, is added only when the member id equals
 * CurrentMemberManager's id. Each tab creates its ListsRequester the first time its fragment is
 * asked for and reuses it after that. The filter menu item launches the filter screen for the
 * selected tab's builder through applyFilterForResult, which adopts or restores that tab's builder
 * and then reloads the tabs.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.ui.shared.TabMode

class MemberListsActivity: BasicTabbedZalsanexActivity<TabMode>() {
    private var yourListsRequester: ListsRequester? = null
    private var yourListsOriginalRequest: ListsRequestBuilder? = null
    /**
     * Tab positions follow the order of the list returned by sections, 0 then 1; they are matched
     * against selectedTabPosition to pick the requester for filtering and for results.
     */
    private var yourListsTabIndex = 0

    private var sharedWithYouRequester: ListsRequester? = null
    private var sharedWithYouOriginalRequest: ListsRequestBuilder? = null
    private val sharedWithYouTabIndex = 1

    private var memberID: String? = null
    private var memberShortName: String? = null

    /**
     * Builds new Section objects on every read; the requesters and fallbacks live in activity
     * fields, so they persist across these rebuilds.
     */
    override val sections: List<AbstractTabbedZalsanexActivity.Section<TabMode>> get() {
        val yourListsSection = object : Section<TabMode> {
            override val key = TabMode.YourLists
            override val title = "Your lists"

            override val fragment: Fragment get() {
                // Only the first fragment request creates the requester, so a filter applied
                // earlier carries over to any fragment built later for this tab.
                val requester = yourListsRequester ?: ListsRequester().also {
                    it.builder.memberId = memberID
                    it.builder.listMemberRelationship = ListMemberRelationship.Owner
                    yourListsRequester = it
                    // Holds the builder instance the requester starts with, and then each applied
                    // one, to restore it when the filter screen is cancelled.
                    yourListsOriginalRequest = it.builder
                }

                return ListSummariesFragment.newInstance(
                    requester,
                    false
                )
            }
        }

        val sharedWithYouSection = object : Section<TabMode> {
            override val key = TabMode.SharedWithYou
            override val title = "Shared with you"

            override val fragment: Fragment get() {
                val requester = sharedWithYouRequester ?: ListsRequester().also {
                    it.builder.memberId = memberID
                    it.builder.listMemberRelationship = ListMemberRelationship.Accessed
                    sharedWithYouRequester = it
                    sharedWithYouOriginalRequest = it.builder
                }

                return ListSummariesFragment.newInstance(
                    requester,
                    true
                )
            }
        }

        // Two null ids compare equal here, which also yields both tabs.
        return if (CurrentMemberManager.memberId == memberID) {
            listOf(yourListsSection, sharedWithYouSection)
        } else {
            listOf(yourListsSection)
        }
    }

    override var positionRestorationIdentifier: String? = "com.zalsanex.MemberListsActivity.tabPosition"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the id and name are already set if sections or
        // toolbarTitle are used during that call.
        memberID = intent.extras?.getString("ARG_MEMBER_ID")
        memberShortName = intent.extras?.getString("ARG_MEMBER_SHORT_NAME")
        allowsScrollingTabs = false
        trackingScreenName = "Member lists"
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filter) {
            // With no tab layout, or no requester yet for the selected tab, the item is consumed
            // and no filter screen opens.
            val tabLayout = tabLayout ?: return true
            val requester = when (tabLayout.selectedTabPosition) {
                yourListsTabIndex -> yourListsRequester
                sharedWithYouTabIndex -> sharedWithYouRequester
                else -> null
            } ?: return true

            // The result comes back to applyFilterForResult rather than onActivityResult.
            openFilterActivityForResult(
                requester.builder,
                null,
                false,
                applyFilterForResult
            )

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun toolbarTitle(): String {
        // With no short name the title is plain "Lists".
        return memberShortName?.let {
            StringTransformations.enforceLeftToRight("${StringTransformations.possessify(it)} Lists")
        } ?: "Lists"
    }

    /**
     * Registered in a property initializer, at construction, which meets AndroidX's rule that
     * launchers are registered before the activity is started.
     */
    private val applyFilterForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val tabLayout = tabLayout ?: return@registerForActivityResult

        when (it.resultCode) {
            Activity.RESULT_OK -> {
                // Missing extras or a value that is not a RequestBuilder end the callback with no
                // reload.
                val builder = it.data?.extras?.getSerializable("ARG_REQUEST_BUILDER") as? RequestBuilder<*> ?: return@registerForActivityResult

                // The tab used is the one selected when the result arrives.
                when (tabLayout.selectedTabPosition) {
                    yourListsTabIndex -> {
                        // An unchanged builder skips the reload.
                        if (builder == yourListsRequester?.builder) return@registerForActivityResult
                        yourListsRequester?.builder = builder as ListsRequestBuilder
                        // The newly applied builder becomes this tab's fallback for a later
                        // cancel.
                        yourListsOriginalRequest = yourListsRequester?.builder
                    }
                    sharedWithYouTabIndex -> {
                        if (builder == sharedWithYouRequester?.builder) return@registerForActivityResult
                        sharedWithYouRequester?.builder = builder as ListsRequestBuilder
                        sharedWithYouOriginalRequest = sharedWithYouRequester?.builder
                    }
                    else -> return@registerForActivityResult
                }

                reloadTabs()
            }
            // A cancel restores the selected tab's last applied builder and reloads even if nothing
            // had changed.
            Activity.RESULT_CANCELED -> {
                // A tab whose requester or fallback is still null has nothing restored, but
                // reloadTabs below runs anyway.
                when (tabLayout.selectedTabPosition) {
                    yourListsTabIndex -> yourListsOriginalRequest?.let { yourListsRequester?.builder = it }
                    sharedWithYouTabIndex -> sharedWithYouOriginalRequest?.let { sharedWithYouRequester?.builder = it }
                }

                reloadTabs()
            }
        }
    }
}
