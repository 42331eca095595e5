/*
 * Opens film f2 in the signed-in launcher against StandIn's local API and checks four things: what
 * its sections show, that the toolbar's more item opens the actions screen, that the ratings graph
 * stops drawing once it is given no bars, and that cast rows end fully shown when the list changes
 * during their fade-in. Each test starts its own launcher, and the After method closes it.
 * StandIn.waitFor drives the main looper while the app's requests are answered.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.ui.views.FilmRatingsGraphView
import org.junit.Assert.assertFalse
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.texts
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapTabTitled
import com.zalsanex.zalsanex.ui.item.FilmContributionListAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.junit.After

/**
 * NATIVE graphics lets View.draw fill a Bitmap with real pixels, which drawsAnything depends on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmPageTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Reading the lazy url starts the local API and points the app at it before the first
            // test runs.
            StandIn.url
        }
    }

    @Test
    fun filmPageShowsTheFilmAndItsSections() {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f2"))
        waitFor("the film page") { fragments(a).any { it is FilmFragment && it.isResumed } }
        // The header, the description, the ratings histogram and the extra details each fill their own section.
        waitForText(a, "Orbital Drift")
        waitForText(a, "Two engineers are stranded above the Earth.")
        waitForText(a, "Ratings")
        // The header names the film's director; the first tab, Cast, lists its actor; Film details its country.
        waitForText(a, "Tom Walsh")
        waitForText(a, "Sam Oduya")
        // The country is only expected once the Film details tab is selected, since Cast is the
        // first tab.
        tapTabTitled(a, a.getString(R.string.tab_film_details))
        waitForText(a, "UK")
        // The film's news item fills the news section.
        waitForText(a, "Orbital Drift comes to cinemas again")
        // Nested fragments are included, so sections hosted inside other fragments count too.
        val sections = fragments(a).map { it.javaClass }
        for (c in listOf(FilmHeaderFragment::class.java, FilmDescriptionFragment::class.java, FilmRatingsHistogramFragment::class.java,
                FilmStatisticsFragment::class.java, FilmRelationshipFragment::class.java, FilmExtraDetailsFragment::class.java, FilmRelatedNews::class.java))
            assertTrue("$c on the page", c in sections)
    }

    @Test
    fun theToolbarsMoreItemOpensTheFilmsActions() {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f2"))
        waitForText(a, "Two engineers are stranded above the Earth.")
        val toolbar = fragments(a).filterIsInstance<FilmFragment>().single().requireView().findViewById<Toolbar>(R.id.toolbar)
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(toolbar.menu.performIdentifierAction(R.id.action_more, 0))
        waitFor("the film's actions") { fragments(a).any { it is FilmActionsFragment && it.isResumed } }
    }

    @Test
    fun theRatingsGraphGivenNoBarsAfterSomeDrawsNone() {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f2"))
        waitFor("the ratings section") { fragments(a).any { it is FilmRatingsHistogramFragment && it.isResumed } }
        val graph = fragments(a).filterIsInstance<FilmRatingsHistogramFragment>().single().requireView().findViewById<FilmRatingsGraphView>(R.id.ratingsView)
        // The graph must first draw the film's bars; otherwise the final assertFalse would also
        // pass on a graph that never drew.
        waitFor("the film's bars") { graph.isShown && graph.width > 0 && drawsAnything(graph) }
        graph.setRatingsHistogramBars(emptyList())
        assertFalse(drawsAnything(graph))
    }

    private fun drawsAnything(view: View): Boolean {
        // createBitmap rejects a zero size, which is one reason the wait above checks the width.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // A fresh ARGB bitmap is all zero, so any non-zero pixel means the view painted something.
        return (0 until bitmap.width).any { x -> (0 until bitmap.height).any { y -> bitmap.getPixel(x, y) != 0 } }
    }

    @Test
    fun anActorAddedToTheCastStaysShownWhenTheCastChangesDuringItsFadeIn() {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f2"))
        waitForText(a, "Sam Oduya")
        val cast = fragments(a).filterIsInstance<FilmCastSectionFragment>().single()
        val rows = cast.recyclerView!!
        // single() requires the cast to hold exactly one row before the change.
        val sam = cast.adapter.currentList.single() as FilmContributionListAdapter.Row.Contributor
        // The copy gets a new id, identifier and listIdentifier, so it differs from the existing
        // row in every identity field.
        val lea = sam.copy(contributor = sam.contributor.copy(id = "c3", name = "Léa Marchal"), identifier = "c3 as Actor", listIdentifier = 3L)
        // Frames run one at a time, so the next cast arrives while the new actor's row is still fading in.
        ShadowChoreographer.setPaused(true)
        try {
            cast.adapter.submitList(listOf(sam, lea))
            // Each pass advances the paused clock by one 16 ms frame, until the added row is laid
            // out.
            waitFor("the new actor's row") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); rows.childCount == 2 }
            // Swapping the order while the new row is still mid-fade makes the list change during
            // its animation.
            cast.adapter.submitList(listOf(lea, sam))
            waitFor("the rows swapped") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); texts(rows.getChildAt(0)).firstOrNull() == lea.contributor.name }
        } finally {
            // Unpausing in finally keeps a failed wait from leaving frames paused for later tests.
            ShadowChoreographer.setPaused(false)
        }
        // A second of frames lets any remaining animation finish before the alphas are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Both rows must be fully opaque; a row stuck at a lower alpha fails here.
        assertEquals(listOf(1f, 1f), (0 until rows.childCount).map { rows.getChildAt(it).alpha })
    }
}
