/*
 * Drives the stories screens end to end under Robolectric, against the API that StandIn serves.
 * Each test signs in and reaches a story in one of three ways: through a member's stories list,
 * through a comment notification intent, or by building StoryActivity directly. It then polls with
 * waitFor and waitForText for visible text, a resumed fragment or the WebView's last loaded URL,
 * because loading and navigation finish asynchronously. Tests share process-wide state through
 * StandIn and ZalsanexAPIManager.shared(). For that reason closeScreens runs after every test, and
 * the class hook reads StandIn.url before the first one.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ui.navigation.Route
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.StoriesApi
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.activities.story.StoryActivity
import com.zalsanex.zalsanex.ui.activities.text.AddCommentActivity
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsFragment
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** A member's stories and one story. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoriesTest {
    /**
     * Calls StandIn.closeScreens after every test, pass or fail, so the next test does not begin
     * with this one's screens.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Reads StandIn.url once before the class's first test and discards the value; only
            // what the getter does on access matters here.
            StandIn.url
        }
    }

    @Test
    fun aMembersStoriesListAndAStoryOpeningFromIt() {
        val activity = StandIn.startSignedIn()
        activity.navController!!.navigate(Route.MemberStories("m2", "Bob’s stories"))
        waitForText(activity, "Forgers on screen")
        // The list is looked up inside the StoriesFragment's own view, so a RecyclerView with the
        // same id in another fragment cannot be picked.
        val list = fragments(activity).first { it is StoriesFragment }.requireView().findViewById<RecyclerView>(R.id.list_view)
        // Child 0 is the first bound row; clicking it should open that story, which the next line
        // checks through a resumed StoryFragmentHost.
        list.getChildAt(0).performClick()
        waitFor("the story") { fragments(activity).any { it is StoryFragmentHost && it.isResumed } }
        waitForText(activity, "Bob’s Story")
        // shadowOf gives Robolectric's WebView shadow, whose lastLoadedUrl records what the page
        // was asked to load, since nothing is rendered.
        val page = shadowOf(fragments(activity).first { it is StoryFragment }.requireView().findViewById<WebView>(R.id.web_view))
        // Matches only part of the address, so scheme and query may vary; a null URL counts as not
        // loaded yet and keeps the wait polling.
        waitFor("the story's page") { page.lastLoadedUrl?.contains("zalsanex.com/journal/forgers/") == true }
    }

    /** A comment push names only the story: the story opens at its comments, its page at the story's own address. */
    @Test
    fun aCommentNotificationOpensTheStoryAtItsComments() {
        StandIn.resetComposeDispatcher()
        StandIn.signIn("fern") // fern's account may see story likes and comments
        // The intent carries just two extras, the notification type and the story id, from which
        // MainActivity has to reach the story.
        val push = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("notification.type", "Comment").putExtra("story.lid", "st5")
        // setup() takes the activity through create, start, resume and visible, so the push extras
        // are handled as on a launch.
        val activity = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        waitFor("the story") { fragments(activity).any { it is StoryFragmentHost && it.isResumed } }
        // This text belongs to a comment, so seeing it shows the story opened with its comments
        // displayed.
        waitForText(activity, "Every harbour film should read this.")
        waitForText(activity, "Carol’s Story")
        val page = shadowOf(fragments(activity).first { it is StoryFragment }.requireView().findViewById<WebView>(R.id.web_view))
        waitFor("the story's page") { page.lastLoadedUrl?.contains("zalsanex.com/journal/harbour-lights/") == true }
    }

    @Test
    fun aCommentOnAStoryShowsInItsThreadAndReachesTheApi() {
        val activity = StandIn.startSignedIn("fern")
        activity.navController!!.navigate(Route.MemberStories("m3", "Carol’s stories"))
        waitForText(activity, "Harbour lights")
        val list = fragments(activity).first { it is StoriesFragment }.requireView().findViewById<RecyclerView>(R.id.list_view)
        list.getChildAt(0).performClick() // the newest: Harbour lights
        waitFor("the story") { fragments(activity).any { it is StoryFragmentHost && it.isResumed } }
        val host = fragments(activity).first { it is StoryFragmentHost }
        // getTabAt(1) would return null while fewer than two tabs exist, so the test waits for the
        // count before selecting.
        waitFor("the comments tab") { host.requireView().findViewById<TabLayout>(R.id.tabs).tabCount == 2 }
        host.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitForText(activity, "Every harbour film should read this.")

        val thread = fragments(activity).first { it is CommentsFragment }.requireView()
        val fab = thread.findViewById<View>(R.id.fab_container).findViewById<View>(R.id.fab) // the thread's own, not its list's
        waitFor("the add button") { fab.isShown }
        // Drains every activity start already recorded by the shadow, so the next read can only
        // return the start caused by the FAB click.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        fab.performClick()
        // Runs pending main-looper tasks, so a click handler that posts its startActivity has done
        // so before the check.
        shadowOf(Looper.getMainLooper()).idle()
        val add = shadowOf(activity).nextStartedActivity
        // If nothing started, add is null and the safe calls turn that into a failed assertion
        // rather than a NullPointerException.
        assertEquals(AddCommentActivity::class.java.name, add?.component?.className)
        val editor = Robolectric.buildActivity(AddCommentActivity::class.java, add).setup().get()
        val web = editor.findViewById<WebView>(R.id.editor)
        // Feeds the editor page's callback URL by hand: URLEncoder turns spaces into '+', and the
        // replace makes them '%20', e.g. "Lanterns on the water." becomes
        // "Lanterns%20on%20the%20water.".
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "re-callback://" + URLEncoder.encode("Lanterns on the water.", "UTF-8").replace("+", "%20"))
        // Fires the toolbar's save item through its menu, as a tap on it would.
        editor.findViewById<View>(R.id.include_toolbar).findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        waitFor("the comment saved") { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // Robolectric does not pass the editor's result back by itself, so it is delivered by
        // hand, keyed by the recorded start intent.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        waitForText(activity, "Lanterns on the water.")
        // Reads the comments from the API itself, so the test proves the comment reached the
        // server and was not only drawn locally; getOrThrow and the cast to the 200 status fail
        // the test on any other outcome.
        val comments = runBlocking {
            (ZalsanexAPIManager.shared().storiesAPI.getStoryComments("st5").getOrThrow() as StoriesApi.GetStoryCommentsResponseStatus._200).value.items.map { it.comment }
        }
        assertTrue("Lanterns on the water." in comments)
    }

    /** A rotation keeps the story screen's two comment lists: the restored thread adds no second pair. */
    @Test
    fun aRotatedStoryScreenKeepsOnePairOfCommentLists() {
        StandIn.signIn("fern") // fern's account may see story likes and comments
        // StoryActivity is built alone, with only the story id as an extra, without going through
        // MainActivity.
        val story = Robolectric.buildActivity(StoryActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), StoryActivity::class.java).putExtra("objectId", "st5")).setup()
        try {
            waitForText(story.get(), "Every harbour film should read this.")
            // recreate() destroys the activity and builds a new one from its saved state, the path
            // a rotation takes.
            val rotated = story.recreate().get()
            waitForText(rotated, "Every harbour film should read this.")
            val threads = fragments(rotated).filterIsInstance<StoryCommentsContainer>()
            assertTrue(threads.isNotEmpty())
            // Each container must hold exactly two StoryCommentsFragment children; fresh fragments
            // added on top of restored ones would make the count four.
            threads.forEach { assertEquals(2, it.childFragmentManager.fragments.count { f -> f is StoryCommentsFragment }) }
        } finally {
            // After recreate the controller points at the new instance, so the finally block tears
            // down the live activity even when an assertion failed.
            story.pause().stop().destroy()
        }
    }
}
