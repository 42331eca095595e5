/*
 * Takes film f6 from its page header to the change-poster picker and back. A long press on the
 * poster opens the actions sheet, and its change-poster button starts ChangePosterActivity for a
 * result. The test builds that activity itself from the captured intent. The picker page's script
 * is played by calling its JavaScript interface directly; the picker must then finish with the
 * globally-changed result code. That code is handed back to the main activity, after which the
 * sheet must be removed.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.view.View
import android.webkit.WebView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ui.activities.web.ChangePosterActivity
import com.zalsanex.zalsanex.ui.fragments.web.ChangePosterFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.interaction.CustomImageJavascriptInterface
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** Changing a film's poster through the poster picker (a web page) from the film's action sheet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangePosterTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    @Test
    fun aPosterPickedInThePickerClosesTheSheet() {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f6"))
        // The long press below needs the header's poster view, so the test waits both for it to be
        // shown and for the title text before pressing.
        waitFor("the poster") { fragments(a).any { it is FilmHeaderFragment && it.view?.findViewById<View>(R.id.poster_image_view)?.isShown == true } }
        waitForText(a, "Lantern Road")
        fragments(a).first { it is FilmHeaderFragment }.requireView().findViewById<View>(R.id.poster_image_view).performLongClick()
        waitFor("the change-poster button") { fragments(a).any { it is FilmActionsFragment && it.view?.findViewById<View>(R.id.button_change_poster)?.isShown == true } }
        val sheet = fragments(a).first { it is FilmActionsFragment }
        sheet.requireView().findViewById<View>(R.id.button_change_poster).performClick()

        // This reads the start-for-result record; its intent is reused below, both to build the
        // picker and to return the picker's result to the matching request.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(ChangePosterActivity::class.java.name, started.intent.component?.className)
        val picker = Robolectric.buildActivity(ChangePosterActivity::class.java, started.intent).setup().get()
        val web = picker.findViewById<WebView>(R.id.web_view)
        // Polls the web view's last loaded URL; the path holds the film's slug, so a picker loaded
        // for another film would not match.
        waitFor("the picker page") { shadowOf(web).lastLoadedUrl?.contains("/film/lantern-road/posters/") == true }

        // The page reports the poster the member picked for every view of the film.
        (shadowOf(web).getJavascriptInterface("PosterHandlerInterface") as CustomImageJavascriptInterface).handleImageChanged(false)
        waitFor("the picker closed") { picker.isFinishing }
        assertEquals(ChangePosterFragment.RESULT_POSTER_CHANGED_GLOBALLY, shadowOf(picker).resultCode)

        // No result intent is passed, so the result code alone must make the sheet close.
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).resultCode, null)
        waitFor("the sheet dismissed") { !sheet.isAdded }
    }
}
