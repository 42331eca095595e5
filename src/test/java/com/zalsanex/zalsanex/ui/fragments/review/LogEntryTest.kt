package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.activities.review.AddLogEntryActivity
import com.zalsanex.zalsanex.ui.activities.text.EditTextFragment
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import android.app.Activity
import com.zalsanex.api.model.LogEntryCreationRequest
import com.zalsanex.api.model.LogEntryCreationRequestReview
import com.zalsanex.zalsanex.StandIn.waitForText
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Logging a film with a rating and a review (issue 14), from the film's own log action. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogEntryTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    @Test
    fun logAFilmWithARatingAndAReview() {
        val main = StandIn.startSignedIn()
        val film = runBlocking { (ZalsanexAPIManager.shared().filmsAPI.films(filmId = setOf("f4")).getOrThrow() as FilmsApi.FilmsResponseStatus._200).value.items.first { it.id == "f4" } }
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.addLogEntry(film, null)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AddLogEntryActivity::class.java.name, started.component?.className)
        val add = Robolectric.buildActivity(AddLogEntryActivity::class.java, started).setup().get()
        waitFor("the log screen") { fragments(add).any { it is EditReviewFragment && it.isResumed } }

        // A tap on the fourth star rates it four.
        val stars = add.findViewById<View>(R.id.rating_view)
        waitFor("the stars laid out") {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            stars.isLaidOut && !stars.isLayoutRequested && stars.width > 0
        }
        tap(stars, stars.width * 0.7f)
        waitFor("the rating") { StandIn.texts(add.window.decorView).contains(add.getString(R.string.film_rated)) }

        writeReview(add, "Funnier than the first.")
        add.findViewById<Toolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_save, 0)
        waitFor("the log saved") { add.isFinishing }
        val mine = runBlocking { (ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(member = "m1", film = "f4").getOrThrow() as LogEntriesApi.GetLogEntriesResponseStatus._200).value.items }
        try {
            assertEquals(1, mine.size)
            assertEquals(4.0, mine.single().rating!!, 0.0)
            assertEquals("Funnier than the first.", mine.single().review?.text)
        } finally {
            mine.forEach { delete(it.id) } // the stand-in is shared: leave alice's diary as it was
        }
    }

    @Test
    fun editAReviewFromItsPage() {
        val main = StandIn.startSignedIn()
        val id = runBlocking {
            (ZalsanexAPIManager.shared().logEntriesAPI.createLogEntry(requestBody = LogEntryCreationRequest(filmId = "f5", rating = 3.0,
                review = LogEntryCreationRequestReview("Not as sharp as the first."))).getOrThrow() as LogEntriesApi.CreateLogEntryResponseStatus._200).logEntryCreationResponse.id
        }
        try {
            main.logEntrySelected(id)
            waitForText(main, "Not as sharp as the first.")
            val review = fragments(main).first { it is ReviewFragment }
            review.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_more, 0)
            lateinit var sheet: ReviewActionsFragment
            waitFor("the action sheet") { fragments(main).filterIsInstance<ReviewActionsFragment>().firstOrNull { it.isResumed }?.also { sheet = it } != null }
            while (shadowOf(main).nextStartedActivity != null) Unit
            sheet.requireView().findViewById<View>(R.id.button_edit).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(main).nextStartedActivity
            assertEquals(AddLogEntryActivity::class.java.name, started.component?.className)

            val add = Robolectric.buildActivity(AddLogEntryActivity::class.java, started).setup().get()
            waitFor("the log screen") { fragments(add).any { it is EditReviewFragment && it.isResumed } }
            writeReview(add, "Sharper on a second look.")
            add.findViewById<Toolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_save, 0)
            waitFor("the edit saved") { add.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
            shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(add).resultIntent)
            waitForText(main, "Sharper on a second look.")
            val saved = runBlocking { (ZalsanexAPIManager.shared().logEntriesAPI.getLogEntry(id).getOrThrow() as LogEntriesApi.GetLogEntryResponseStatus._200).value }
            assertEquals("Sharper on a second look.", saved.review?.text)
        } finally {
            delete(id)
        }
    }

    /** Opens the review's text editor from the log screen, types [text] and closes the editor. */
    private fun writeReview(add: AddLogEntryActivity, text: String) {
        add.findViewById<View>(R.id.review_tappable_view).performClick()
        waitFor("the review editor") { fragments(add).any { it is EditTextFragment && it.isResumed } }
        val editor = add.findViewById<WebView>(R.id.editor)
        // The editor's page reports each change through the editor's callback link.
        shadowOf(editor).webViewClient.shouldOverrideUrlLoading(editor, "re-callback://" + URLEncoder.encode(text, "UTF-8").replace("+", "%20"))
        add.findViewById<View>(R.id.include_toolbar).findViewById<Toolbar>(R.id.toolbar).navigationIconView().performClick()
        waitFor("the log screen again") { fragments(add).any { it is EditReviewFragment && it.isResumed } }
    }

    private fun delete(id: String) = runBlocking { ZalsanexAPIManager.shared().logEntriesAPI.deleteLogEntry(id) }

    private fun tap(v: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The toolbar's navigation (close) button. */
    private fun Toolbar.navigationIconView(): View =
        (0 until childCount).map { getChildAt(it) }.first { it is android.widget.ImageButton && it.contentDescription == navigationContentDescription }
}
