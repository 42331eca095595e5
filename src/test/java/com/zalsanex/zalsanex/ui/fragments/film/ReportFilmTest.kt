/*
 * Drives the film page's report flow under Robolectric. openReport signs in, opens film f6 and
 * taps its report button, then returns the shown dialog together with the activity's
 * ReportUGCViewModel. pickReason chooses a reason in the nested picker dialog. The tests use these
 * helpers in that order: open, pick, then press send. One test checks that a reason plus a message
 * reach reportResults as a success; the other checks the validation errors that keep the dialog
 * open.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.app.Dialog
import android.os.Looper
import android.view.View
import java.time.Duration
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.ui.navigation.Route
import androidx.lifecycle.ViewModelProvider
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.junit.After

/** Reporting a film from the film page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportFilmTest {
    /**
     * Runs StandIn.closeScreens after every test, whichever way the test ended.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Only the access matters: touching a member of the StandIn object initialises that
            // object once, before any test in this class runs, and the value read is discarded.
            StandIn.url
        }
    }

    /** Opens Lantern Road's page and taps its report button; answers the report dialog. */
    private fun openReport(): Pair<AlertDialog, ReportUGCViewModel> {
        val a = StandIn.startSignedIn()
        // Navigation is driven directly rather than through the UI; the later waits look for f6's
        // title, Lantern Road.
        a.navController!!.navigate(Route.Film("f6"))
        // Both waits are needed: the fragment must be shown before its button can be clicked, and
        // the title text confirms the film has loaded.
        waitFor("the report button") { fragments(a).any { it is FilmOpenInFragment && it.view?.isShown == true } }
        waitFor("the film") { StandIn.texts(a.window.decorView).any { "Lantern Road" in it } }
        fragments(a).first { it is FilmOpenInFragment }.requireView().findViewById<View>(R.id.report_button).performClick()
        waitFor("the report dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // The dialog is read again after the wait, which has already shown it to be an
        // AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog wires its send button once it is shown (a posted message).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The dialog's title must be report_film formatted with the film's name, and no reason
        // error may show before the first send.
        assertTrue(StandIn.texts(dialog.window!!.decorView).contains(a.getString(R.string.report_film, "Lantern Road")))
        assertFalse(dialog.findViewById<View>(R.id.report_reason_error)!!.isShown)
        // ViewModelProvider on the activity gives the activity-scoped ReportUGCViewModel, whose
        // reportResults the sending test collects.
        return dialog to ViewModelProvider(a)[ReportUGCViewModel::class.java]
    }

    /** Picks the reason at [index] in the reason picker the dialog opens. */
    private fun pickReason(dialog: AlertDialog, index: Int) {
        // Tapping the reason field opens a second dialog; the picker is taken to be the latest
        // dialog once that is no longer the report dialog itself.
        dialog.findViewById<View>(R.id.report_reason_layout)!!.performClick()
        waitFor("the reason picker") { ShadowDialog.getLatestDialog() !== dialog }
        val picker: Dialog = ShadowDialog.getLatestDialog()
        val group = picker.findViewById<RadioGroup>(R.id.radio_group)
        // index counts the group's child views, so 1 is the second option; the last wait expects
        // the picker to close once a choice is made.
        group.getChildAt(index).performClick()
        waitFor("the picker closed") { !picker.isShowing }
    }

    @Test
    fun aReportWithItsReasonAndMessageIsSent() {
        val (dialog, reports) = openReport()
        var answer: Result<Unit>? = null
        // Collection starts before anything is sent: with Dispatchers.Unconfined the launch runs
        // at once up to its first suspension, so first() is already subscribed when the result is
        // emitted.
        CoroutineScope(Dispatchers.Unconfined).launch { answer = reports.reportResults.first() }
        pickReason(dialog, 1) // Other, which needs a message
        dialog.findViewById<EditText>(R.id.message_edit_text)!!.setText("The year is wrong.")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A closed dialog means validation passed; the API's answer arrives afterwards, so it has
        // its own wait.
        waitFor("the dialog closed") { !dialog.isShowing }
        // The API took the report.
        waitFor("the API's answer") { answer != null }
        assertTrue(answer!!.isSuccess)
    }

    @Test
    fun aReportWithoutReasonOrMessageSaysWhatIsMissing() {
        val (dialog, _) = openReport()
        // Sending with nothing chosen must leave the dialog open with the reason error shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.report_reason_error)!!.isShown)
        // Choosing reason 1 clears the reason error, but that reason still needs a message, so the
        // second send is refused with the message layout's error.
        pickReason(dialog, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("A message is required", dialog.findViewById<TextInputLayout>(R.id.message_input_layout)!!.error)
        assertTrue(dialog.isShowing)
        assertFalse(dialog.findViewById<View>(R.id.report_reason_error)!!.isShown)
    }
}
