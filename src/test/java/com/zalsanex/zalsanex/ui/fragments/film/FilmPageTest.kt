/*
 * Opens film f2 and checks that its page fills every section: the header's title and director, the
 * description, the ratings heading, the actor on the first tab, the country under the Film details
 * tab, and a news item. Once the texts are in, it also checks that each section's fragment class
 * is among the activity's fragments. The second test finds the film page's own toolbar and
 * performs its more item, which must be handled and must open the actions sheet.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapTabTitled
import com.zalsanex.zalsanex.ui.navigation.Route
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/**
 * Both tests use film f2, and each starts a fresh signed-in activity.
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
            StandIn.url
        }
    }

    @Test
    fun filmPageShowsTheFilmAndItsSections() {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f2"))
        // The page must be resumed, not just added, so the later waits run against a page that is
        // on screen.
        waitFor("the film page") { fragments(a).any { it is FilmFragment && it.isResumed } }
        // The header, the description, the ratings histogram and the extra details each fill their own section.
        waitForText(a, "Orbital Drift")
        waitForText(a, "Two engineers are stranded above the Earth.")
        waitForText(a, "Ratings")
        // The header names the film's director; the first tab, Cast, lists its actor; Film details its country.
        waitForText(a, "Tom Walsh")
        waitForText(a, "Sam Oduya")
        // The tab is chosen by its string resource, so the test follows whatever label the app
        // shows.
        tapTabTitled(a, a.getString(R.string.tab_film_details))
        waitForText(a, "UK")
        // The film's news item fills the news section.
        waitForText(a, "Orbital Drift comes to cinemas again")
        // Classes are compared exactly, so a subclass of a section would not count as that
        // section.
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
        // single() fails if the activity holds more than one film page, for example after a second
        // navigation.
        val toolbar = fragments(a).filterIsInstance<FilmFragment>().single().requireView().findViewById<Toolbar>(R.id.toolbar)
        // performIdentifierAction returns true only when the item was handled, so an unhandled
        // item fails here before the wait.
        assertTrue(toolbar.menu.performIdentifierAction(R.id.action_more, 0))
        waitFor("the film's actions") { fragments(a).any { it is FilmActionsFragment && it.isResumed } }
    }
}
