package com.zalsanex.zalsanex.ui.fragments.list

import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zalsanex.api.ListsApi
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.fragments.lists.ListActionsFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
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

/** Lists as a signed-in member uses them (issue 15): a list's page, making and editing lists, adding a film, browsing lists. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ListsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    private fun liked(listId: String): Boolean = runBlocking {
        (ZalsanexAPIManager.shared().listsAPI.myRelationshipToList(listId).getOrThrow() as ListsApi.MyRelationshipToListResponseStatus._200).value.liked
    }

    /** Carol's list l15 (Orbital Drift, Night Shift): its page shows its entries and likes; a like reaches the API; a report needs a reason, then reaches the API. */
    @Test
    fun aListShowsItsFilmsTakesALikeAndAReport() {
        val activity = StandIn.startSignedIn()
        activity.listSelected("l15")
        waitForText(activity, "Night drives")
        waitForText(activity, "No likes yet")
        val films = fragments(activity).first { it is ListFragment }.requireView()
        films.findViewById<View>(R.id.layout_button).performClick() // posters → rows with the films' names
        waitForText(activity, "Orbital Drift")
        waitForText(activity, "Night Shift")

        films.findViewById<View>(R.id.likeButton).performClick()
        waitForText(activity, "1 like")
        waitFor("the like") { liked("l15") }

        val host = fragments(activity).first { it is ListFragmentHost }
        host.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_more, 0)
        lateinit var sheet: ListActionsFragment
        waitFor("the list's actions") { fragments(activity).filterIsInstance<ListActionsFragment>().firstOrNull { it.isResumed }?.also { sheet = it } != null }
        val results = mutableListOf<Result<Unit>>()
        activity.lifecycleScope.launch { ViewModelProvider(activity)[ReportUGCViewModel::class.java].reportResults.collect { results += it } }
        sheet.requireView().findViewById<View>(R.id.button_report).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val send = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        send.performClick() // no reason chosen: the dialog stays and says so
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.report_reason_error)!!.visibility)
        dialog.findViewById<View>(R.id.report_reason_layout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val reasons = ShadowDialog.getLatestDialog().findViewById<RadioGroup>(R.id.radio_group)
        reasons.check(reasons.getChildAt(0).id) // Abuse: no message needed
        send.performClick()
        waitFor("the report's answer") { results.isNotEmpty() }
        assertTrue(results.single().isSuccess)
        assertFalse(dialog.isShowing)
    }
}
