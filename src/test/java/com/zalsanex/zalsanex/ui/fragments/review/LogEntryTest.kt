/*
 * Drives film logging end to end under Robolectric. MainActivity's addLogEntry records a start of
 * AddLogEntryActivity, and the test builds that activity from the recorded intent. It then taps
 * the rating stars, writes the review through the WebView editor's callback URL and saves from the
 * toolbar menu. Results are read back from the log entries API for alice (m1), and each test
 * removes the entries and drafts it made in a finally block. The video tests show
 * MissionImpossibleVideoFragment against a socket that never answers, then rotate or background
 * the screen.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.zalsanex.zalsanex.ui.fragments.MissionImpossibleVideoFragment
import android.app.Activity
import android.content.Intent
import com.zalsanex.api.model.LogEntryCreationRequest
import com.zalsanex.api.model.LogEntryCreationRequestReview
import com.zalsanex.zalsanex.StandIn.waitForText
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.room.ProductionLogEntryDraftViewModel
import com.zalsanex.zalsanex.room.ZalsanexDatabase
import com.zalsanex.zalsanex.ui.fragments.modals.DraftLogEntryDialogFragment
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** Logging a film with a rating and a review, from the film's own log action. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogEntryTest {
    /**
     * Runs after every test, pass or fail, so the screens a test opened are closed before the next
     * test starts.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Touching a member of the StandIn object initialises it once, before the first test
            // of the class; the value is discarded.
            StandIn.url
        }
    }

    @Test
    fun logAFilmWithARatingAndAReview() {
        val main = StandIn.startSignedIn()
        // Film f4 comes from the films API so that addLogEntry gets a real FilmSummary; first
        // picks it by id from the returned items.
        val film = runBlocking { (ZalsanexAPIManager.shared().filmsAPI.films(filmId = setOf("f4")).getOrThrow() as FilmsApi.FilmsResponseStatus._200).value.items.first { it.id == "f4" } }
        // Drains activity starts already recorded, so the nextStartedActivity read after
        // addLogEntry returns the log screen's start and not a leftover from startup.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.addLogEntry(film, null)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AddLogEntryActivity::class.java.name, started.component?.className)
        // Robolectric records the start without launching it, so the log screen is built from the
        // recorded intent and taken through create, start and resume by setup().
        val add = Robolectric.buildActivity(AddLogEntryActivity::class.java, started).setup().get()
        waitFor("the log screen") { fragments(add).any { it is EditReviewFragment && it.isResumed } }

        // Once the screen's draft has started (it sets the rating shown), a tap on the fourth star rates it four.
        val draft = ViewModelProvider(fragments(add).first { it is EditReviewFragment }, ProductionLogEntryDraftViewModel.Factory)[ProductionLogEntryDraftViewModel::class.java]
        waitFor("the log screen ready") { draft.uiState.value != null }
        val stars = add.findViewById<View>(R.id.rating_view)
        waitFor("the stars laid out") {
            // Each poll advances the main looper by one 16 ms frame so that layout passes run; the
            // tap below needs a measured width to land on a star.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            stars.isLaidOut && !stars.isLayoutRequested && stars.width > 0
        }
        // With five equal stars, the fourth spans 0.6 to 0.8 of the width, so 0.7 lands inside it,
        // clear of both edges; the saved rating is checked to be 4.0 below.
        tap(stars, stars.width * 0.7f)
        // The film_rated text appearing anywhere in the window is taken as the sign that the tap
        // set a rating.
        waitFor("the rating") { StandIn.texts(add.window.decorView).contains(add.getString(R.string.film_rated)) }

        writeReview(add, "Funnier than the first.")
        add.findViewById<Toolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_save, 0)
        // Saving finishes the activity, so isFinishing marks the save as done before the API is
        // queried.
        waitFor("the log saved") { add.isFinishing }
        val mine = runBlocking { (ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(member = "m1", film = "f4").getOrThrow() as LogEntriesApi.GetLogEntriesResponseStatus._200).value.items }
        // The asserts sit in try so that the cleanup in finally runs even when one of them fails.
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
        // The entry to edit is created directly through the API for f5, with a rating of 3 and a
        // review. Its id drives the rest of the test, and finally deletes it whatever happens.
        val id = runBlocking {
            (ZalsanexAPIManager.shared().logEntriesAPI.createLogEntry(requestBody = LogEntryCreationRequest(filmId = "f5", rating = 3.0,
                review = LogEntryCreationRequestReview("Not as sharp as the first."))).getOrThrow() as LogEntriesApi.CreateLogEntryResponseStatus._200).logEntryCreationResponse.id
        }
        try {
            // Opens the review page for that entry, which shows the review text once it has
            // loaded.
            main.logEntrySelected(id)
            waitForText(main, "Not as sharp as the first.")
            val review = fragments(main).first { it is ReviewFragment }
            review.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_more, 0)
            lateinit var sheet: ReviewActionsFragment
            // The sheet is captured inside the wait's condition through also, so the fragment the
            // poll found is the one used below.
            waitFor("the action sheet") { fragments(main).filterIsInstance<ReviewActionsFragment>().firstOrNull { it.isResumed }?.also { sheet = it } != null }
            // Drains earlier starts so that the start read after the edit click is the log
            // screen's.
            while (shadowOf(main).nextStartedActivity != null) Unit
            sheet.requireView().findViewById<View>(R.id.button_edit).performClick()
            // Idling the main looper lets the click's queued work run, so the start is recorded
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(main).nextStartedActivity
            assertEquals(AddLogEntryActivity::class.java.name, started.component?.className)

            val add = Robolectric.buildActivity(AddLogEntryActivity::class.java, started).setup().get()
            waitFor("the log screen") { fragments(add).any { it is EditReviewFragment && it.isResumed } }
            writeReview(add, "Sharper on a second look.")
            add.findViewById<Toolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_save, 0)
            waitFor("the edit saved") { add.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
            // The log screen's result is handed to main through receiveResult, matched to the
            // intent main started. The review page must then show the new text.
            shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(add).resultIntent)
            waitForText(main, "Sharper on a second look.")
            // The server copy is checked as well, so the edit is known to be saved and not only
            // shown.
            val saved = runBlocking { (ZalsanexAPIManager.shared().logEntriesAPI.getLogEntry(id).getOrThrow() as LogEntriesApi.GetLogEntryResponseStatus._200).value }
            assertEquals("Sharper on a second look.", saved.review?.text)
        } finally {
            delete(id)
        }
    }

    /**
     * A log left unsaved is kept as a draft: the log screen for the same film offers it back, and resumed, saves its rating.
     * (A rating alone: opening the review's editor ends the screen's view, and that alone used to start the draft's saving.)
     */
    @Test
    fun anUnsavedLogComesBackAsADraft() {
        val main = StandIn.startSignedIn()
        val film = runBlocking { (ZalsanexAPIManager.shared().filmsAPI.films(filmId = setOf("f3")).getOrThrow() as FilmsApi.FilmsResponseStatus._200).value.items.first { it.id == "f3" } }
        // Ids of alice's f3 entries before the test, so the entry this test saves can be told
        // apart and only new ones are deleted.
        val before = entries("f3").map { it.id }
        val drafts = ZalsanexDatabase.getDatabase(main.application).productionLogEntryDraftDao()
        try {
            val first = openLogScreen(main, film)
            val add = first.get()
            waitFor("the log screen") { fragments(add).any { it is EditReviewFragment && it.isResumed } }
            val draft = ViewModelProvider(fragments(add).first { it is EditReviewFragment }, ProductionLogEntryDraftViewModel.Factory)[ProductionLogEntryDraftViewModel::class.java]
            waitFor("the log screen ready") { draft.uiState.value != null }
            val stars = add.findViewById<View>(R.id.rating_view)
            tap(stars, stars.width * 0.7f)
            waitFor("the draft stored") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the draft is saved once the edits rest
                // The draft must reach the database before the screen is torn down; otherwise the
                // second screen would have nothing to offer.
                runBlocking { drafts.get("f3", null) }?.rating == 4.0
            }
            first.pause().stop().destroy() // the member leaves without saving

            // A second log screen for the same film, which is expected to offer the stored draft
            // in DraftLogEntryDialogFragment.
            val again = openLogScreen(main, film).get()
            waitFor("the draft's offer") { fragments(again).any { it is DraftLogEntryDialogFragment && it.isResumed } }
            // The dialog's buttons are Compose semantics nodes, so the resume button is matched by
            // its label and its click action rather than by a view id.
            val resume = again.getString(R.string.draft_entry_modal_positive_button_label)
            lateinit var button: SemanticsNode
            waitFor("the offer's buttons") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                windows().flatMap { composeNodes(it) }.firstOrNull { n -> n.config.contains(SemanticsActions.OnClick) && n.texts().any { resume in it } }?.also { button = it } != null
            }
            // Invokes the node's OnClick semantics action directly, the handler a tap on the
            // button would reach.
            button.config[SemanticsActions.OnClick].action!!.invoke()
            // The rated text showing on the new screen means the draft's rating was restored into
            // it.
            waitFor("the draft back") { StandIn.texts(again.window.decorView).contains(again.getString(R.string.film_rated)) }

            again.findViewById<Toolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_save, 0)
            waitFor("the log saved") { again.isFinishing }
            // single requires exactly one new f3 entry; none, or two, fails the test.
            val saved = entries("f3").single { it.id !in before }
            assertEquals(4.0, saved.rating!!, 0.0)
        } finally { // the stand-in and the app's database are shared: leave alice's diary and drafts as they were
            entries("f3").filter { it.id !in before }.forEach { delete(it.id) }
            runBlocking { drafts.delete("f3", null) }
        }
    }

    @Test
    fun backFromTheReviewEditorKeepsTheText() {
        val add = openLogScreen(StandIn.startSignedIn(), film("f4")).get()
        // Once the screen's draft has started: the screen's load would otherwise replace the review.
        val draft = ViewModelProvider(fragments(add).first { it is EditReviewFragment }, ProductionLogEntryDraftViewModel.Factory)[ProductionLogEntryDraftViewModel::class.java]
        waitFor("the log screen ready") { draft.uiState.value != null }
        // withBack leaves the editor with the system back instead of the toolbar's close button,
        // and the text must survive that route too.
        writeReview(add, "Better with sound.", withBack = true)
        add.findViewById<Toolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_save, 0)
        waitFor("the log saved") { add.isFinishing }
        // single also fails on a leftover f4 entry, which is why every test that logs f4 deletes
        // its entries afterwards.
        val mine = entries("f4")
        try {
            assertEquals("Better with sound.", mine.single().review?.text)
        } finally {
            mine.forEach { delete(it.id) }
        }
    }

    /** A draft that the server no longer has (it answers 404): the log screen says so rather than loading for ever. */
    @Test
    fun aDraftTheServerCannotFindShowsAnError() {
        val main = StandIn.startSignedIn()
        // The log screen is built straight from an intent carrying an entry id, le-missing,
        // without going through MainActivity's start.
        val intent = Intent(main, AddLogEntryActivity::class.java).putExtra("logEntryId", "le-missing")
        val add = Robolectric.buildActivity(AddLogEntryActivity::class.java, intent).setup().get()
        waitForText(add, "Log entry not found")
    }

    /** A server that takes the call and never answers keeps the video loading; the log screen shows the video over itself. */
    private fun showMissionImpossibleVideo(add: AddLogEntryActivity, silent: java.net.ServerSocket) {
        // The URL points at the silent socket's own port on the loopback address. The fragment is
        // shown in EditReviewFragment's child fragment manager, so it belongs to the log screen.
        MissionImpossibleVideoFragment.newInstance("http://127.0.0.1:${silent.localPort}/video.mp4") {}
            .show(fragments(add).first { it is EditReviewFragment }.childFragmentManager, "interstitial-video")
        // Idling lets the show transaction commit before the assert checks that the video is
        // resumed.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragments(add).any { it is MissionImpossibleVideoFragment && it.isResumed })
    }

    /** Closes the log screen and drops the draft it started: the app's database is shared. */
    private fun closeLogScreen(log: org.robolectric.android.controller.ActivityController<AddLogEntryActivity>) {
        // runCatching stops a lifecycle error here from replacing the test's own failure, since
        // this runs from finally.
        runCatching { log.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        // Both video tests open the log screen for f4, so the f4 draft is the one removed.
        runBlocking { ZalsanexDatabase.getDatabase(log.get().application).productionLogEntryDraftDao().delete("f4", null) }
    }

    @Test
    fun theLoggedVideoShowingWhenTheScreenRotatesClosesInsteadOfCrashing() {
        // Port 0 lets the system choose a free port, and use closes the socket when the block
        // ends, including after a failure.
        java.net.ServerSocket(0).use { silent ->
            val log = openLogScreen(StandIn.startSignedIn(), film("f4"))
            try {
                showMissionImpossibleVideo(log.get(), silent)
                // recreate() destroys and rebuilds the activity as a configuration change does;
                // the rebuilt screen must not bring the video back.
                val rotated = log.recreate().get()
                shadowOf(Looper.getMainLooper()).idle()
                assertFalse(fragments(rotated).any { it is MissionImpossibleVideoFragment })
            } finally {
                closeLogScreen(log)
            }
        }
    }

    @Test
    fun theLoggedVideoClosedAfterTheAppComesBackGivesTheStatusBarItsColorBack() {
        java.net.ServerSocket(0).use { silent ->
            val log = openLogScreen(StandIn.startSignedIn(), film("f4"))
            try {
                // The color before the video is the baseline that closing the video must restore.
                val statusBar = log.get().window.statusBarColor
                showMissionImpossibleVideo(log.get(), silent)
                // Sends the screen to the background and brings it back while the video is still
                // showing.
                log.pause().stop().restart().resume()
                shadowOf(Looper.getMainLooper()).idle()
                // single requires exactly one video fragment to still be attached after the
                // restart.
                fragments(log.get()).filterIsInstance<MissionImpossibleVideoFragment>().single().requireView().findViewById<View>(R.id.close_button).performClick()
                assertEquals(statusBar, log.get().window.statusBarColor)
            } finally {
                closeLogScreen(log)
            }
        }
    }

    private fun film(id: String) = runBlocking { (ZalsanexAPIManager.shared().filmsAPI.films(filmId = setOf(id)).getOrThrow() as FilmsApi.FilmsResponseStatus._200).value.items.first { it.id == id } }

    /**
     * Alice's (m1) entries for the given film, read fresh from the API on each call.
     */
    private fun entries(film: String) = runBlocking {
        (ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(member = "m1", film = film).getOrThrow() as LogEntriesApi.GetLogEntriesResponseStatus._200).value.items
    }

    /** The film's log action: the log screen it starts, set up. */
    private fun openLogScreen(main: MainActivity, film: FilmSummary): org.robolectric.android.controller.ActivityController<AddLogEntryActivity> {
        // Drains earlier starts so that the start read after addLogEntry is the log screen's.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.addLogEntry(film, null)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AddLogEntryActivity::class.java.name, started.component?.className)
        // The controller is returned rather than the activity so that callers can drive pause,
        // stop, destroy and recreate.
        val controller = Robolectric.buildActivity(AddLogEntryActivity::class.java, started).setup()
        waitFor("the log screen") { fragments(controller.get()).any { it is EditReviewFragment && it.isResumed } }
        return controller
    }

    private fun composeNodes(v: View): List<SemanticsNode> {
        // Lists a node before its descendants, depth first.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // At a Compose root, the walk switches to the unmerged semantics tree, so each button
        // keeps its own texts and click action instead of having them merged into its parent.
        return when (v) {
            is ViewRootForTest -> all(v.semanticsOwner.unmergedRootSemanticsNode)
            is ViewGroup -> (0 until v.childCount).flatMap { composeNodes(v.getChildAt(it)) }
            else -> emptyList()
        }
    }

    /** The root views of every window on show: the offer's modal is a Compose dialog, a window of its own. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        // Reads WindowManagerGlobal's private mViews list by reflection; toList copies it, so
        // windows added or removed later do not change the list being walked.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    /** The texts of this node and the nodes under it. */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + children.flatMap { it.texts() }

    /** Opens the review's text editor from the log screen, types [text] and closes the editor (or leaves it with back). */
    private fun writeReview(add: AddLogEntryActivity, text: String, withBack: Boolean = false) {
        // Tapping the review area opens the EditTextFragment editor.
        add.findViewById<View>(R.id.review_tappable_view).performClick()
        waitFor("the review editor") { fragments(add).any { it is EditTextFragment && it.isResumed } }
        val editor = add.findViewById<WebView>(R.id.editor)
        // The editor's page reports each change through the editor's callback link.
        shadowOf(editor).webViewClient.shouldOverrideUrlLoading(editor, "re-callback://" + URLEncoder.encode(text, "UTF-8").replace("+", "%20"))
        if (withBack) add.onBackPressedDispatcher.onBackPressed()
        else add.findViewById<View>(R.id.include_toolbar).findViewById<Toolbar>(R.id.toolbar).navigationIconView().performClick()
        // Either way out must bring the log screen back to resumed before the caller continues.
        waitFor("the log screen again") { fragments(add).any { it is EditReviewFragment && it.isResumed } }
    }

    private fun delete(id: String) = runBlocking { ZalsanexAPIManager.shared().logEntriesAPI.deleteLogEntry(id) }

    private fun tap(v: View, x: Float) {
        // Down and up carry the same start time, with the up 50 ms later, at y = 5 px from the
        // top. The looper is then idled so that the click's handlers run.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The toolbar's navigation (close) button. */
    private fun Toolbar.navigationIconView(): View =
        (0 until childCount).map { getChildAt(it) }.first { it is android.widget.ImageButton && it.contentDescription == navigationContentDescription }
}
