/*
 * Checks the action sheet for film f6 from three sides: what its buttons change on the server,
 * what adding to the watchlist shows, and whether its labels can be read. openSheet navigates to
 * the film, long-presses the poster and waits until FilmActionsViewModel's relationship LiveData
 * has a value, because the buttons act on that state. held reads the relationship back from the
 * films API, so each action is judged by its effect on the server. The layout test collects the
 * shown, laid-out TextViews and asserts that no two of them overlap on screen.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.zalsanex.ui.fragments.VideoMessageFragment
import com.zalsanex.api.FilmsApi
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** What a member does with a film from its action sheet (a long press on the film page's poster). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmActionsTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    /** Opens Lantern Road's page, long-presses its poster and waits for the sheet to know the member's relationship. */
    private fun openSheet(): Pair<FilmActionsFragment, LiveData<FilmRelationship>> {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f6"))
        waitFor("the poster") { fragments(a).any { it is FilmHeaderFragment && it.view?.findViewById<View>(R.id.poster_image_view)?.isShown == true } }
        waitForText(a, "Lantern Road")
        fragments(a).first { it is FilmHeaderFragment }.requireView().findViewById<View>(R.id.poster_image_view).performLongClick()
        waitFor("the action sheet") { fragments(a).any { it is FilmActionsFragment && it.isResumed } }
        val sheet = fragments(a).first { it is FilmActionsFragment } as FilmActionsFragment
        // ViewModelProvider scoped to the sheet returns the sheet's existing FilmActionsViewModel,
        // so this LiveData is the same one the sheet observes.
        val relationship = ViewModelProvider(sheet)[FilmActionsViewModel::class.java].filmRelationshipData
        waitFor("the member's relationship") { relationship.value != null }
        return sheet to relationship
    }

    @Test
    fun watchRateLikeAndWatchlistAreHeld() {
        val (sheet, relationship) = openSheet()
        // Captured before any tap so that the like check can compare against the starting state,
        // whatever it was.
        val before = relationship.value!!

        val view = sheet.requireView()
        view.findViewById<View>(R.id.button_watch).performClick()
        view.findViewById<View>(R.id.button_watchlist).performClick()
        view.findViewById<View>(R.id.button_like).performClick()
        // Watched and in-watchlist must end up true, while like is checked only as a change from
        // its starting value.
        waitFor("watched, liked and in the watchlist held") { held().let { it.watched && it.inWatchlist && it.liked != before.liked } }

        // Calls the sheet's rating callback directly with 4.0 and a null second argument, instead
        // of going through a rating control.
        sheet.ratingDone(4.0, null)
        waitFor("the rating held") { held().rating == 4.0 }
        // The sheet shows the film in the watchlist and rated.
        waitFor("the sheet's labels") { StandIn.texts(view).containsAll(listOf(sheet.getString(R.string.film_inwatchlist), sheet.getString(R.string.film_rated))) }
    }

    @Test
    fun addingToTheWatchlistPlaysTheFilmsVideoMessage() {
        val (sheet, relationship) = openSheet()
        val watchlist = sheet.requireView().findViewById<View>(R.id.button_watchlist)
        // If the film is already in the watchlist, a first tap removes it and the test waits for
        // the server to agree, so the second tap is always an add.
        if (relationship.value!!.inWatchlist) {
            watchlist.performClick()
            waitFor("out of the watchlist") { !held().inWatchlist }
        }
        watchlist.performClick()
        // The video message is looked up by its tag in the sheet's child fragment manager, so it
        // must have been added there and not to the activity.
        waitFor("the video message") { sheet.childFragmentManager.findFragmentByTag(VideoMessageFragment.TAG)?.isAdded == true }
    }

    @Test
    fun theSheetsButtonsSayWhatTheyDoAndNoLabelIsDrawnOverAnother() {
        val (sheet, _) = openSheet()
        val view = sheet.requireView()
        // A zero height means the sheet has not been measured yet, and the overlap check below
        // needs real sizes.
        waitFor("the sheet laid out") { view.findViewById<View>(R.id.button_share).height > 0 }
        for ((button, words) in listOf(R.id.button_add_to_list to R.string.film_add_to_list, R.id.button_share to R.string.action_share))
            assertEquals(sheet.getString(words), view.findViewById<TextView>(button).text.toString())

        // A hidden view is cut off at once, so nothing under an invisible parent is counted, even
        // if the child itself is set to visible.
        fun labels(v: View): List<TextView> = when {
            !v.isShown -> emptyList()
            v is TextView -> listOf(v)
            v is ViewGroup -> (0 until v.childCount).flatMap { labels(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Each label becomes its on-screen rectangle paired with its text. Example: a label at
        // (10, 40) that is 100 wide and 20 high gives Rect(10, 40, 110, 60). Labels with zero
        // height are dropped because they take up no space.
        val placed = labels(view).filter { it.height > 0 }.map { label ->
            IntArray(2).also { label.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + label.width, it[1] + label.height) } to label.text
        }
        // Every pair is compared once. Rect.intersects is true only when the rectangles share
        // area, so labels that merely touch along an edge pass.
        for (i in placed.indices) for (j in i + 1 until placed.size)
            assertFalse("'${placed[i].second}' over '${placed[j].second}'", Rect.intersects(placed[i].first, placed[j].first))
    }

    /** Alice's relationship to Lantern Road, read back through the app's API client. */
    private fun held() = (runBlocking { ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm("f6").getOrThrow() }
        as FilmsApi.MyRelationshipToFilmResponseStatus._200).value
}
