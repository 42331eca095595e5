/*
 * Covers the member activity feed and its filter screen under Robolectric. The feed tests sign in,
 * switch tabs or open a member, and use MemberScreens helpers to reach screens and find rows.
 * openFilter fires the Activity tab's filter action and builds MemberFilterActivityStreamActivity
 * from the intent that action recorded. Three tests then call recreate on that ActivityController,
 * which destroys and rebuilds the activity as a configuration change does. They check what holds
 * afterwards: bottom padding from navigation-bar insets, a video message that does not come back,
 * and an error fragment's text.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Looper
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.ui.activities.member.MemberFilterActivityStreamActivity
import com.zalsanex.zalsanex.ui.fragments.VideoMessageFragment
import com.zalsanex.zalsanex.ui.fragments.showVideoMessage
import com.zalsanex.zalsanex.ui.fragments.shared.ZalsanexErrorFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.allRows
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.lists
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.screen
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.scrollToText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.summary
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapRow
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitForText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapTab
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** The activity feed: the Activity tab's friends' stream and one member's own stream. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemberActivityTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        // Reading StandIn.url forces the StandIn object to initialise once, before any test in the
        // class.
        @JvmStatic @BeforeClass fun standIn() { StandIn.url }
    }

    @Test
    fun activityTabShowsAFriendsReview() {
        val activity = StandIn.startSignedIn()
        tapTab(activity, R.id.nav_activity)
        // The Activity tab's fragment is reached before the feed is scrolled for the review text.
        screen<ActivitiesFragment>(activity)
        scrollToText(activity, "The best forger in cinema.")
    }

    @Test
    fun aMembersOwnStreamShowsOnlyTheirActivity() {
        val activity = StandIn.startSignedIn()
        // Opens member m1's profile.
        activity.memberSelected(summary("m1"))
        // The row ignores a tap until the member has loaded: wait for the name, as a user does
        waitForText(activity, "Alice Moreau")
        // The more-activity row leads to the member's own stream.
        tapRow(screen<MemberRecentActivityFragment>(activity), R.id.more_activity_row)
        screen<MemberActivityStreamFragmentHost>(activity)
        scrollToText(activity, "Patient, windswept and kind.")
        // Waits for exactly one list on screen with at least one row, so the absence check below
        // reads a loaded stream.
        waitFor("the stream's page") { lists(activity).singleOrNull()?.adapter?.itemCount?.let { it > 0 } == true }
        // The friend's review shown on the Activity tab must not be in this member's own stream.
        assertFalse(allRows(activity).any { "The best forger in cinema." in it })
    }

    /** The Activity tab's filter button asks Android for the filter screen: the test starts it with that intent. */
    private fun openFilter(): ActivityController<MemberFilterActivityStreamActivity> {
        val activity = StandIn.startSignedIn()
        tapTab(activity, R.id.nav_activity)
        // Fires the filter action as a tap would; the started intent is recorded, not launched.
        screen<ActivitiesFragment>(activity).requireView().findViewById<MaterialToolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_filter, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MemberFilterActivityStreamActivity::class.java.name, intent.component?.className)
        // Returns the controller rather than the activity, so tests can recreate it.
        return Robolectric.buildActivity(MemberFilterActivityStreamActivity::class.java, intent).setup()
    }

    @Test
    fun theFilterScreenKeepsClearOfTheNavigationBarAfterRotation() {
        // recreate destroys and rebuilds the activity as a rotation does, and idling lets the new
        // fragments settle.
        val rotated = openFilter().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val container = rotated.findViewById<View>(R.id.fragment_container)
        // Only a navigation-bar inset of 48 at the bottom is sent, straight to the container, so
        // its bottom padding must come out as exactly that 48.
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build()
        ViewCompat.dispatchApplyWindowInsets(container, insets)
        assertEquals(48, container.paddingBottom)
    }

    @Test
    fun aVideoMessageShowingWhenTheScreenRotatesClosesInsteadOfCrashing() {
        // A server that takes the call and never answers keeps the video loading.
        java.net.ServerSocket(0).use { silent ->
            val filter = openFilter()
            StandIn.fragments(filter.get()).filterIsInstance<MemberFilterActivityStreamFragment>().single()
                .showVideoMessage("http://127.0.0.1:${silent.localPort}/message.mp4")
            shadowOf(Looper.getMainLooper()).idle()
            // The video message must be up and resumed before the rotation.
            assertTrue(StandIn.fragments(filter.get()).any { it is VideoMessageFragment && it.isResumed })
            val rotated = filter.recreate().get()
            shadowOf(Looper.getMainLooper()).idle()
            // After recreation no VideoMessageFragment remains, whether restored or new.
            assertFalse(StandIn.fragments(rotated).any { it is VideoMessageFragment })
        }
    }

    @Test
    fun aServerErrorShownWhenTheScreenRotatesKeepsItsMessage() {
        val filter = openFilter()
        // commitNow puts the error fragment in place synchronously, before recreate saves the
        // state.
        filter.get().supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, ZalsanexErrorFragment.newInstance("The server is currently unavailable.")).commitNow()
        val rotated = filter.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The recreated activity must still show the exact message text.
        assertTrue(StandIn.texts(rotated.window.decorView).contains("The server is currently unavailable."))
    }
}
