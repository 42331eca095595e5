/*
 * Drives the member screens under Robolectric. Each test starts MainActivity signed in through
 * StandIn and moves between screens with memberSelected, the bottom tabs or the statistics rows.
 * It then polls with waitFor until the expected text or state shows. Expected values are either
 * fixed names and counts or, for alice's followers, the same members API data the screen reads.
 * The screens impose one order: a statistics row is tapped only after its counts have loaded,
 * which tapStatisticsRow enforces.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.Theme
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.allRows
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.relationship
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.screen
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.scrollToText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.shows
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.summary
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapRow
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapTab
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapTabTitled
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitFor
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitForText
import com.zalsanex.zalsanex.ui.fragments.user.MeFragment
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** Members: the Me tab, another member's profile and what its rows open, signed in as alice. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemberProfileTest {
    /**
     * JUnit runs this after every test, pass or fail, so the screens a test left open go to
     * StandIn.closeScreens before the next test starts.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        // Touching a member of the StandIn object forces its initialisation once for the class,
        // before any test; the value read is discarded.
        @JvmStatic @BeforeClass fun standIn() { StandIn.url }
    }

    /**
     * Returns the rightLabel text inside the given statistics row. It stays empty until the
     * member's counts are bound, which the waits below rely on. requireView throws if the fragment
     * has no view yet.
     */
    private fun rightLabel(fragment: MemberStatisticsFragment, row: Int) =
        fragment.requireView().findViewById<View>(row).findViewById<TextView>(R.id.rightLabel).text.toString()

    /**
     * Taps the member's statistics [row] once the member has loaded, as a user waits for the rows' counts:
     * the rows ignore a tap until then.
     */
    private fun tapStatisticsRow(activity: MainActivity, row: Int) {
        val statistics = screen<MemberStatisticsFragment>(activity)
        // statistics.view is checked first so that rightLabel's requireView does not throw while
        // the fragment is still being created. A filled followers count is taken as the sign that
        // the counts have arrived.
        waitFor("the member's counts") { statistics.view != null && rightLabel(statistics, R.id.followers_row).isNotEmpty() }
        tapRow(statistics, row)
    }

    @Test
    fun meTabAndAnotherMembersProfileShowNameAndStats() {
        val activity = StandIn.startSignedIn()
        tapTab(activity, R.id.nav_profile)
        screen<MeFragment>(activity)
        waitForText(activity, "Alice Moreau")
        val mine = screen<MemberStatisticsFragment>(activity)
        // Alice (m1) is queried directly so that the expected followers count matches the data the
        // screen loads, not a fixed number. getOrThrow and the cast to _200 fail the test on an
        // error or on any other status.
        val aliceStats = runBlocking { (ZalsanexAPIManager.shared().membersAPI.getMemberStatistics("m1").getOrThrow() as MembersApi.GetMemberStatisticsResponseStatus._200).value }
        waitFor("alice's followers count") { rightLabel(mine, R.id.followers_row) == aliceStats.counts.followers.toString() }

        // Alice's and bob's profiles each have a MemberStatisticsFragment, so bob's is looked up
        // again below instead of reusing mine.
        activity.memberSelected(summary("m2"))
        screen<MemberProfileFragmentHost>(activity)
        waitForText(activity, "Bob Okafor")
        waitForText(activity, activity.getString(R.string.follows_you))
        val bobs = screen<MemberStatisticsFragment>(activity)
        waitFor("bob's diary count") { rightLabel(bobs, R.id.diary_row) == "2" }
    }

    @Test
    fun aSignedInViewerGetsTheMembersStories() {
        val activity = StandIn.startSignedIn()
        activity.memberSelected(summary("m2"))
        waitForText(activity, activity.getString(R.string.follows_you))
        val model = screen<MemberHeaderFragment>(activity).model
        // _stories is read straight from the header's model; the wait holds until it lists exactly
        // one story, with that name.
        waitFor("bob's stories") { model._stories.value.map { it.name } == listOf("Forgers on screen") }
    }

    @Test
    fun followThenBlockAMemberFromTheProfile() {
        val activity = StandIn.startSignedIn()
        // Precondition: alice does not yet follow dora (m4). Otherwise the button would read
        // Following and the wait for Follow would not be met.
        assertFalse(relationship("m4").following)
        activity.memberSelected(summary("m4"))
        val header = screen<MemberHeaderFragment>(activity)
        val follow = header.requireView().findViewById<TextView>(R.id.followButton)
        // Shown and labelled Follow, so the relationship has loaded before the click.
        waitFor("the follow button") { follow.isShown && follow.text == activity.getString(R.string.follow) }
        follow.performClick()
        waitFor("following dora") { relationship("m4").following }
        // The stored relationship is checked first, then the label, so the test covers both the
        // server state and the button.
        waitFor("the button to say Following") { follow.text == activity.getString(R.string.following) }

        val host = screen<MemberProfileFragmentHost>(activity)
        host.requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_more, 0)
        val sheet = screen<MemberActionsFragment>(activity)
        val block = sheet.requireView().findViewById<TextView>(R.id.button_block)
        waitFor("the block button") { block.isShown && block.text == activity.getString(R.string.action_block) }
        block.performClick()
        waitFor("blocking dora") { relationship("m4").blocking }
        // Blocking also ends the follow: once blocked, dora's relationship no longer reports
        // following.
        assertFalse(relationship("m4").following)
    }

    @Test
    fun followersAndFollowingTabsListTheirMembers() {
        val activity = StandIn.startSignedIn()
        // Alice's own profile (m1); her followers list, the first tab of MemberNetworkFragment, is
        // expected to include Carol.
        activity.memberSelected(summary("m1"))
        tapStatisticsRow(activity, R.id.followers_row)
        screen<MemberNetworkFragment>(activity)
        scrollToText(activity, "Carol Lindqvist")
        tapTabTitled(activity, activity.getString(R.string.member_networks_tab_following))
        // Several MemberSummariesFragment pages can exist at once, and only the resumed one
        // counts. singleOrNull gives null while none or more than one is resumed, so the wait
        // keeps polling.
        fun page() = StandIn.fragments(activity).filterIsInstance<MemberSummariesFragment>().singleOrNull { it.isResumed }
        // The page is recognised by the MembersRequestBuilder in its ARG_REQUESTER argument, which
        // asks for IsFollowing, not by its title.
        waitFor("the Following page") { (page()?.arguments?.getSerializable("ARG_REQUESTER") as? MembersRequestBuilder)?.memberRelationship == MemberRelationships.IsFollowing }
        scrollToText(activity, "Bob Okafor")
        val following = page()!!
        // Bob is listed under Following and Carol, seen on the followers tab, is not, so the two
        // tabs list different members.
        assertTrue(StandIn.texts(following.requireView()).any { "Bob Okafor" in it })
        assertFalse(StandIn.texts(following.requireView()).any { "Carol Lindqvist" in it })
    }

    @Test
    fun filmsDiaryReviewsWatchlistAndLikesRowsListTheMembersFilms() {
        val activity = StandIn.startSignedIn()
        activity.memberSelected(summary("m2"))
        // Each statistics row is paired with a text its screen should list for bob; Paper Weddings
        // serves for both the diary and the likes rows.
        val rows = listOf(R.id.films_row to "The Quiet Harbour", R.id.diary_row to "Paper Weddings", R.id.reviews_row to "The best forger in cinema.",
            R.id.watchlist_row to "Night Shift", R.id.likes_row to "Paper Weddings")
        for ((row, text) in rows) {
            // The entry before the tap: any different current entry shows that the row navigated,
            // whatever screen it opened.
            val profile = activity.navController!!.currentBackStackEntry
            tapStatisticsRow(activity, row)
            waitFor("the row's screen") { activity.navController!!.currentBackStackEntry != profile }
            scrollToText(activity, text)
            // Back to bob's profile, so the next row is tapped from the same statistics screen.
            activity.navController!!.popBackStack()
        }
    }

    @Test
    fun listsAndTagsRowsOpenTheMembersListsAndTags() {
        val activity = StandIn.startSignedIn()
        activity.memberSelected(summary("m2"))
        tapStatisticsRow(activity, R.id.lists_row)
        screen<MemberListsFragment>(activity)
        scrollToText(activity, "Best comedies")
        activity.navController!!.popBackStack()
        tapStatisticsRow(activity, R.id.tags_row)
        screen<MemberTagsFragmentHost>(activity)
        scrollToText(activity, "comfort")
        tapText(activity, "comfort")
        screen<MemberTagFragmentHost>(activity)
        scrollToText(activity, "Paper Weddings")
        // The comfort tag lists Paper Weddings but not the films found on bob's films and
        // watchlist rows, so the tag screen filters by the tag.
        assertFalse(allRows(activity).any { "Night Shift" in it || "Quiet Harbour" in it })
    }

    /** The tag screen's filter button: the filter screen's intent, which the test answers as that screen would. */
    private fun openFilter(main: MainActivity): Intent {
        screen<MemberTagFragmentHost>(main).requireView().findViewById<MaterialToolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_filter, 0)
        // Robolectric records a started activity instead of launching it. This takes that record,
        // so each call must follow exactly one filter start, and the returned intent is what
        // receiveResult answers.
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    /** Bob's tag "comfort", its films filtered by a theme none of them has, the screen rotated, then the filter reset. */
    @Test
    fun resettingATagsFilterAfterRotationShowsItsFilmsAgain() {
        val activity = StandIn.startSignedIn()
        activity.memberSelected(summary("m2"))
        tapStatisticsRow(activity, R.id.tags_row)
        scrollToText(activity, "comfort")
        tapText(activity, "comfort")
        scrollToText(activity, "Paper Weddings")
        val request = openFilter(activity)
        // The filter screen's answer is imitated: the request builder it was given is copied with
        // only its theme changed and returned under the same requestBuilder extra.
        val themed = (request.getSerializableExtra("requestBuilder") as FilmsRequestBuilder).copy(theme = Theme("stranded-in-space", "Stranded in space"))
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("requestBuilder", themed))
        waitFor("the filtered films") { !shows(activity, "Paper Weddings") }

        val rotated = StandIn.rotate(activity)
        // The rotated activity is a new instance, so it opens the filter itself. Its own start is
        // then answered with code 2 and an intent carrying no extras.
        shadowOf(rotated).receiveResult(openFilter(rotated), 2, Intent())
        scrollToText(rotated, "Paper Weddings")
    }

    @Test
    fun statsListAllTimeAndEachYearInReview() {
        val activity = StandIn.startSignedIn()
        activity.memberSelected(summary("m1"))
        tapStatisticsRow(activity, R.id.stats_row)
        screen<MemberStatsFragment>(activity)
        waitForText(activity, activity.getString(R.string.stats_all_time))
        scrollToText(activity, "2024")
        tapText(activity, "2024")
        screen<WebFragment>(activity)
        // The year row opens a WebFragment whose url argument must end with alice's name, then
        // year, then the year: /alice/year/2024/.
        assertTrue(activity.navController!!.currentBackStackEntry!!.arguments!!.getString("url")!!.endsWith("/alice/year/2024/"))
    }
}
