/*
 * Drives one signed-in member through the whole life of a comment on review rv1: the review's
 * second tab shows the thread, the thread's add button starts the editor, and the review toolbar's
 * edit and delete items act on a selected comment. Editor launches are captured with
 * startedEditor. Each editor is built from the captured intent, filled and saved through save, and
 * its result handed back with deliver, because Robolectric neither runs a started activity nor
 * routes its result on its own. After each step apiComments reads the list back from the API
 * client, so the screen and the server copy are checked against each other.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import java.net.URLEncoder
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.activities.text.AddCommentActivity
import com.zalsanex.zalsanex.ui.fragments.review.ReviewFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** A review's comment thread: add, edit and delete one's own comment. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReviewCommentsTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // The value is discarded; only the side effect of reading it, once before any test in
            // the class, is wanted.
            StandIn.url
        }
    }

    @Test
    fun addEditAndDeleteACommentOnAReview() {
        val activity = StandIn.startSignedIn()
        activity.logEntrySelected("rv1")
        waitForText(activity, "Sequels rarely forge this well.")
        val review = fragments(activity).first { it is ReviewFragment }
        // Selecting the tab at index 1 brings up the thread; the seeded comment appearing on the
        // next line is what shows it has loaded.
        review.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitForText(activity, "Better than the first one.")

        // Add: the button opens the comment editor; an empty comment is not sent and the editor stays.
        val thread = fragments(activity).first { it is CommentsFragment }.requireView()
        val fab = thread.findViewById<View>(R.id.fab_container).findViewById<View>(R.id.fab) // the thread's own, not its list's
        waitFor("the add button") { fab.isShown }
        // Robolectric does not run the editor; its intent is captured here and the activity is
        // built from it on the next line, so the extras the app sent reach the editor unchanged.
        val add = startedEditor(activity) { fab.performClick() }
        val editor = Robolectric.buildActivity(AddCommentActivity::class.java, add).setup().get()
        // A null html skips typing altogether, and an empty string reports an empty change; in
        // both cases the editor must stay open and the server list must still hold only the seeded
        // comment.
        save(editor, null)
        assertFalse(editor.isFinishing)
        save(editor, "")
        assertFalse(editor.isFinishing)
        assertEquals(listOf("Better than the first one."), apiComments())
        // The text is sent with an HTML entity; both the thread and the API list are then expected
        // to hold it with a plain apostrophe.
        save(editor, "A forger&#39;s forger.")
        deliver(activity, add, editor)
        waitForText(activity, "A forger's forger.")
        assertTrue("A forger's forger." in apiComments())

        // Edit: a long press selects the comment, the toolbar's edit opens it in the editor.
        longPress(activity, "A forger's forger.")
        // The long press above must come first: it selects the comment, and the toolbar's edit
        // item acts on that selection.
        val edit = startedEditor(activity) { toolbar(review).menu.performIdentifierAction(R.id.action_edit, 0) }
        val editEditor = Robolectric.buildActivity(AddCommentActivity::class.java, edit).setup().get()
        save(editEditor, "A forger among forgers.")
        deliver(activity, edit, editEditor)
        waitForText(activity, "A forger among forgers.")
        // An edit replaces the text in place, so the list keeps two entries and the edited one
        // stays last.
        assertEquals(listOf("Better than the first one.", "A forger among forgers."), apiComments())

        // Delete: select it again, the toolbar's delete removes it.
        longPress(activity, "A forger among forgers.")
        toolbar(review).menu.performIdentifierAction(R.id.action_delete, 0)
        // Deletion has no editor round trip, so the test polls the API until only the seeded
        // comment is left, then polls the screen until the row is gone.
        waitFor("the deletion") { apiComments() == listOf("Better than the first one.") }
        waitFor("the row to go") { textViews(activity.window.decorView).none { it.text.toString() == "A forger among forgers." } }
    }

    private fun toolbar(review: androidx.fragment.app.Fragment) = review.requireView().findViewById<Toolbar>(R.id.toolbar)

    /** Runs [tap] and returns the editor intent it started (other starts, such as a permission request, are skipped). */
    private fun startedEditor(activity: MainActivity, tap: () -> Unit): Intent {
        // Drains earlier starts so that the single read after tap belongs to it; the loop body is
        // Unit because the condition itself pops each intent.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        tap()
        // Idling the main looper runs the work the tap posted, which is where the start happens.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        // A missing start fails here, because the class name compared is then null.
        assertEquals(AddCommentActivity::class.java.name, started?.component?.className)
        return started
    }

    /** Types [html] into the editor (its page reports each change through the editor's callback link), then taps save. */
    private fun save(editor: AddCommentActivity, html: String?) {
        val web = editor.findViewById<WebView>(R.id.editor)
        if (html != null) shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20"))
        editor.findViewById<View>(R.id.include_toolbar).findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        // Idling lets the save's posted work run before the caller checks isFinishing.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the editor to finish with its result and hands that result back to the thread, as Android does. */
    private fun deliver(activity: MainActivity, request: Intent, editor: AddCommentActivity) {
        // The editor finishes after save in work of its own, so this polls rather than asserting
        // once.
        waitFor("the comment saved") { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // Without this hand-off the thread would never see the new or edited comment, because
        // Robolectric does not pass a finished activity's result back by itself.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).resultIntent)
    }

    private fun longPress(activity: MainActivity, text: String) {
        // Takes the first visible TextView whose text matches exactly; if the same text is shown
        // twice, the first one in tree order is pressed.
        textViews(activity.window.decorView).first { it.text.toString() == text }.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Walks the view tree depth first. Only TextViews that are shown count, so hidden rows are
     * ignored, and any other leaf view contributes an empty list.
     */
    private fun textViews(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v).filter { it.isShown }
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns rv1's comment texts in the order the API gives them; any answer other than 200 fails
     * the cast and so fails the caller.
     */
    private fun apiComments() = runBlocking {
        (ZalsanexAPIManager.shared().logEntriesAPI.getReviewComments("rv1").getOrThrow() as LogEntriesApi.GetReviewCommentsResponseStatus._200)
            .value.items.map { it.comment }
    }
}
