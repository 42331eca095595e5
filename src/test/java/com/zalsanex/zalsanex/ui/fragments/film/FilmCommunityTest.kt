/*
 * Each test opens film f1 through tapStatistic, taps one statistics panel by its view id, and
 * waits for the matching screen to resume before looking for its content. tapStatistic returns the
 * activity so each test can carry on from there. The people, reviews and lists panels lead to
 * FilmMembersFragmentHost, FilmReviewsFragmentHost and FilmListsFragment.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.view.View
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ui.navigation.Route
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** Who watched a film, its reviews and the lists that hold it: the film page's statistic panels lead there. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmCommunityTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    /** Opens The Quiet Harbour's page and taps one of its statistic panels once the counts are in. */
    private fun tapStatistic(panel: Int): MainActivity {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f1"))
        // Both waits are needed, because the statistics fragment being shown does not on its own
        // mean the film's data has arrived.
        waitFor("the statistics") { fragments(a).any { it is FilmStatisticsFragment && it.view?.isShown == true } }
        waitForText(a, "The Quiet Harbour")
        val stats = fragments(a).first { it is FilmStatisticsFragment }
        // panel is a view id inside the statistics fragment; an id not found there makes
        // findViewById return null, and the click then throws.
        stats.requireView().findViewById<View>(panel).performClick()
        return a
    }

    @Test
    fun peoplePanelShowsWhoWatchedIt() {
        val a = tapStatistic(R.id.peopleButton)
        waitFor("the members screen") { fragments(a).any { it is FilmMembersFragmentHost && it.isResumed } }
        // Both names must appear, so the screen has to list at least two watchers.
        waitForText(a, "Alice Moreau")
        waitForText(a, "Bob Okafor")
    }

    @Test
    fun reviewsPanelShowsItsReviews() {
        val a = tapStatistic(R.id.reviewsButton)
        waitFor("the reviews screen") { fragments(a).any { it is FilmReviewsFragmentHost && it.isResumed } }
        waitForText(a, "Patient, windswept and kind.")
    }

    @Test
    fun listsPanelShowsTheListsThatHoldIt() {
        val a = tapStatistic(R.id.listsButton)
        waitFor("the lists screen") { fragments(a).any { it is FilmListsFragment && it.isResumed } }
        waitForText(a, "Coastal films")
    }
}
