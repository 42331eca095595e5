/*
 * Checks the activity feed screens under Robolectric with a signed-in MainActivity, using
 * MemberScreens helpers to tap tabs and rows and to scroll until a text is shown. One test reaches
 * the friends' feed through the bottom navigation tab. The other opens member m1's profile,
 * follows its more-activity row to that member's own stream, and checks that an item from the
 * friends' feed is absent there. closeScreens runs after each test, and StandIn.url is read once
 * before the class.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.allRows
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.lists
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.screen
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.scrollToText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.summary
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapRow
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitForText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapTab
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitFor
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** The activity feed: the Activity tab's friends' stream and one member's own stream. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemberActivityTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic @BeforeClass fun standIn() { StandIn.url }
    }

    @Test
    fun activityTabShowsAFriendsReview() {
        val activity = StandIn.startSignedIn()
        tapTab(activity, R.id.nav_activity)
        screen<ActivitiesFragment>(activity)
        scrollToText(activity, "The best forger in cinema.")
    }

    @Test
    fun aMembersOwnStreamShowsOnlyTheirActivity() {
        val activity = StandIn.startSignedIn()
        // Opens member m1's profile directly through the activity's selection callback, without a
        // list to tap.
        activity.memberSelected(summary("m1"))
        // The row ignores a tap until the member has loaded: wait for the name, as a user does
        waitForText(activity, "Alice Moreau")
        tapRow(screen<MemberRecentActivityFragment>(activity), R.id.more_activity_row)
        screen<MemberActivityStreamFragmentHost>(activity)
        // Finding this text shows the stream has loaded m1's items.
        scrollToText(activity, "Patient, windswept and kind.")
        // The stream's list must hold rows before the absence check below, or an empty list would
        // pass it with nothing shown.
        waitFor("the stream's page") { lists(activity).singleOrNull()?.adapter?.itemCount?.let { it > 0 } == true }
        assertFalse(allRows(activity).any { "The best forger in cinema." in it })
    }
}
