/*
 * Follows a private note from a film's screen to the separate note activity and back to the API.
 * The film's poster is long-pressed to open FilmActionsFragment, whose note button starts
 * PrivateNoteActivity; Robolectric only records that start, so the activity is built from the
 * recorded intent. Text reaches the note's WebView editor through the callback link its page would
 * load, and saving finishes the activity, after which the note is read back from the film
 * relationship.
 */
package com.zalsanex.zalsanex.ui.fragments.privatenote

import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.zalsanex.api.FilmsApi
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.activities.text.PrivateNoteActivity
import com.zalsanex.zalsanex.ui.fragments.film.FilmActionsFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmHeaderFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** A member's private note on a film, from the film's action sheet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrivateNoteTest {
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
    fun aSavedNoteIsHeld() {
        val a = StandIn.startSignedIn()
        // Navigates straight to film f6's screen by route.
        a.navController!!.navigate(Route.Film("f6"))
        // The long press below acts on the poster, so it must be shown first.
        waitFor("the poster") { fragments(a).any { it is FilmHeaderFragment && it.view?.findViewById<View>(R.id.poster_image_view)?.isShown == true } }
        fragments(a).first { it is FilmHeaderFragment }.requireView().findViewById<View>(R.id.poster_image_view).performLongClick()
        // The button acts once the member's relationship to the film has come (it then names the note's action).
        waitFor("the action sheet's note button") { fragments(a).any { it is FilmActionsFragment && it.view?.findViewById<android.widget.TextView>(R.id.button_private_note)
            ?.takeIf { b -> b.isShown }?.text?.toString() in listOf(a.getString(R.string.action_add_private_note), a.getString(R.string.action_edit_private_note)) } }
        // The button's label is checked above, so the tap lands once the relationship has arrived.
        fragments(a).first { it is FilmActionsFragment }.requireView().findViewById<View>(R.id.button_private_note).performClick()

        // peek leaves the intent in place; nextStartedActivity then pops it.
        waitFor("the note screen started") { shadowOf(a).peekNextStartedActivity() != null }
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(PrivateNoteActivity::class.java.name, intent.component?.className)
        val note = Robolectric.buildActivity(PrivateNoteActivity::class.java, intent).setup().get()
        // Waiting for this text means the note screen has loaded before the editor is given text.
        waitForText(note, "Lantern Road")

        // The member types the note (the editor's page reports its text back) and saves it.
        val editor = note.findViewById<WebView>(R.id.editor)
        // Uri.encode turns spaces into %20, not +, so the text decodes back unchanged; the client
        // is called directly, as the page's link would call it.
        shadowOf(editor).webViewClient.shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode("Watch again with the commentary."))
        note.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)

        waitFor("the note screen closed") { note.isFinishing }
        // Read from the film relationship on the API, so the check is of the stored note, not the
        // screen.
        val held = runBlocking { ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm("f6").getOrThrow() } as FilmsApi.MyRelationshipToFilmResponseStatus._200
        assertEquals("Watch again with the commentary.", held.value.privateNote?.text)
    }
}
