/*
 * Drives the review screen of a signed-in MainActivity under Robolectric with native graphics,
 * checking what the screen shows and, where an action should reach the server, asking the API
 * directly. Each test starts an activity through StandIn, selects a log entry by id, then polls
 * with waitFor or waitForText, because content and fragments arrive asynchronously. openActions
 * serves the share and report tests: it opens rv1 and returns the activity with its resumed action
 * sheet. The like test undoes its like in a finally block, because the next test expects rv1 to
 * show a single like.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import android.view.View
import android.widget.TextView
import com.zalsanex.zalsanex.ui.fragments.modals.TranslationsDialogFragment
import com.zalsanex.zalsanex.ui.fragments.user.composeButton
import com.zalsanex.zalsanex.ui.fragments.user.composeTexts
import com.zalsanex.zalsanex.ui.fragments.user.tap
import com.zalsanex.zalsanex.ui.fragments.user.topWindow
import com.zalsanex.zalsanex.ui.fragments.user.waitFrames
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import kotlinx.coroutines.runBlocking
import android.content.Intent
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import kotlinx.coroutines.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.extensions.asNullable
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** A review as a signed-in member sees it: reading, liking, who liked it, reporting and sharing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReviewTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // The value is discarded: only evaluating StandIn.url matters here, and @BeforeClass
            // makes that happen once, before the class's first test.
            StandIn.url
        }
    }

    @Test
    fun reviewShowsTextAndALikeReachesTheApi() {
        val activity = StandIn.startSignedIn()
        // Selecting rv1 leads to its review; both waits below poll because the text and the like
        // row load asynchronously.
        activity.logEntrySelected("rv1")
        waitForText(activity, "Sequels rarely forge this well.")
        waitForText(activity, "LIKE?")
        val likes = fragments(activity).first { it is ReviewLikesFragment }
        // The like button sits inside ReviewLikesFragment's view; first() takes the first such
        // fragment, so one review is expected on screen.
        likes.requireView().findViewById<View>(R.id.likeButton).performClick()
        try {
            // liked asks the API on each poll, so this wait passes only once the server records
            // the like, not merely when the screen changes.
            waitFor("the like") { liked("rv1") }
            // rv1 starts at 1 like with the singular suffix (see the next test), so one more like
            // gives 2 with the plural suffix.
            waitForText(activity, "2 " + activity.getString(R.string.review_likes_suffix_plural)) // carol's and alice's
        } finally { // the stand-in is shared: leave alice's likes as they were
            // Because this is in finally, the unlike is sent even when a wait above times out.
            runBlocking { ZalsanexAPIManager.shared().logEntriesAPI.updateMyRelationshipToReview("rv1", ReviewRelationshipUpdateRequest(liked = false.asNullable())) }
        }
    }

    @Test
    fun theLikeCountOpensWhoLikedTheReview() {
        val activity = StandIn.startSignedIn()
        activity.logEntrySelected("rv1")
        // A count of 1 holds only if the like test's finally block restored rv1's likes.
        waitForText(activity, "1 " + activity.getString(R.string.review_likes_suffix)) // carol's
        val likes = fragments(activity).first { it is ReviewLikesFragment }
        likes.requireView().findViewById<View>(R.id.likeCountView).performClick()
        // isResumed is required, so a ReviewLikesFragmentHost still being created does not end the
        // wait.
        waitFor("who liked") { fragments(activity).any { it is ReviewLikesFragmentHost && it.isResumed } }
        waitForText(activity, "Carol Lindqvist")
    }

    @Test
    fun aReviewInAnotherLanguageOffersTranslation() {
        val activity = StandIn.startSignedIn("carol") // carol may see translations; bob wrote le2 in French
        activity.logEntrySelected("le2")
        waitForText(activity, "The best forger in cinema.")
        // The translate button is looked up inside ReviewLikesFragment's view.
        val translate = fragments(activity).first { it is ReviewLikesFragment }.requireView().findViewById<TextView>(R.id.translate_button)
        // Both conditions are needed: the button may exist before it is shown or before it carries
        // the translate_review label.
        waitFor("the translate button") { translate.isShown && translate.text.toString() == activity.getString(R.string.translate_review) }
        translate.performClick()
        // No language model is on the device: the app asks to download French and English.
        waitFrames("the download dialog") { fragments(activity).any { it is TranslationsDialogFragment && it.isResumed } && topWindow().composeTexts().any { "French" in it } }
        // The Download button is a compose button in the top window, found by its label and
        // tapped.
        topWindow().composeButton("Download").tap()
        // None can be downloaded (as offline): the dialog closes and the review stays in its own words.
        waitFor("the dialog closed") { fragments(activity).none { it is TranslationsDialogFragment } }
        waitForText(activity, "The best forger in cinema.")
        // The label is still translate_review, so no translation was applied.
        assertEquals(activity.getString(R.string.translate_review), translate.text.toString())
    }

    /** Opens rv1 and taps the toolbar's more button: the review's action sheet. */
    private fun openActions(): Pair<MainActivity, ReviewActionsFragment> {
        val activity = StandIn.startSignedIn()
        activity.logEntrySelected("rv1")
        waitForText(activity, "Sequels rarely forge this well.")
        val toolbar = fragments(activity).first { it is ReviewFragment }.requireView().findViewById<Toolbar>(R.id.toolbar)
        // performIdentifierAction runs the action_more item's handler as a tap would, without
        // locating the menu's view.
        toolbar.menu.performIdentifierAction(R.id.action_more, 0)
        // lateinit lets the waitFor predicate store the sheet it finds; it is assigned by the time
        // waitFor returns true.
        lateinit var sheet: ReviewActionsFragment
        // Only a resumed ReviewActionsFragment counts; also assigns sheet while the expression is
        // checked against null.
        waitFor("the action sheet") { fragments(activity).filterIsInstance<ReviewActionsFragment>().firstOrNull { it.isResumed }?.also { sheet = it } != null }
        return activity to sheet
    }

    @Test
    fun shareStartsAShareChooserWithTheReviewsLink() {
        val (activity, sheet) = openActions()
        sheet.requireView().findViewById<View>(R.id.button_share).performClick()
        // idle runs the click's queued main-thread work so the started activity is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity returns the most recently recorded start intent; here it must be a
        // chooser wrapping the actual send.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        // The chooser carries the ACTION_SEND intent under EXTRA_INTENT; the typed
        // getParcelableExtra returns it as an Intent.
        val share = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // Only the end of the shared text is checked: it must end in /rv1, the review's id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/rv1"))
    }

    @Test
    fun reportNeedsAReasonThenReachesTheApi() {
        val (activity, sheet) = openActions()
        val results = mutableListOf<Result<Unit>>()
        // Collection starts before the report is sent, so no later emission is missed; the view
        // model is requested with the activity as its owner.
        activity.lifecycleScope.launch { ViewModelProvider(activity)[ReportUGCViewModel::class.java].reportResults.collect { results += it } }
        sheet.requireView().findViewById<View>(R.id.button_report).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestDialog returns the most recently shown dialog, here the report dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val send = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // With no reason chosen, pressing send must leave the dialog open and show
        // report_reason_error.
        send.performClick()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.report_reason_error)!!.visibility)

        // Tapping the reason field opens a second dialog holding the reasons as radio buttons;
        // idle lets it appear.
        dialog.findViewById<View>(R.id.report_reason_layout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestDialog now returns the reasons dialog, while dialog still refers to the report
        // dialog.
        val reasons = ShadowDialog.getLatestDialog().findViewById<RadioGroup>(R.id.radio_group)
        reasons.check(reasons.getChildAt(1).id) // Spoilers: no message needed
        // send is the same positive button as before; with a reason set, this press should submit.
        send.performClick()
        // Polls until reportResults emits; single below then requires exactly one result, so the
        // first, reasonless press must not have emitted one.
        waitFor("the report's answer") { results.isNotEmpty() }
        assertTrue(results.single().isSuccess)
        // Once the report succeeds, the report dialog is closed.
        assertFalse(dialog.isShowing)
    }

    /**
     * Reads the caller's relationship to the review straight from the API; getOrThrow throws on
     * failure and the cast expects a 200 status, so any other answer makes the calling wait fail
     * with an exception.
     */
    private fun liked(id: String) = runBlocking {
        (ZalsanexAPIManager.shared().logEntriesAPI.myRelationshipToReview(id).getOrThrow() as LogEntriesApi.MyRelationshipToReviewResponseStatus._200).value.liked
    }
}
