/*
 * Opens film f6 and taps the body of its where-to-watch card once the card is shown, then expects
 * the availability screen to resume with a service name and a country among its texts.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.view.View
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

/** Where to watch a film: the film page's card and the screen it opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmAvailabilityTest {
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
    fun whereToWatchCardOpensTheServicesThatShowIt() {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f6"))
        waitFor("the where-to-watch card") { fragments(a).any { it is WhereToWatchFragment && it.view?.isShown == true } }
        // The card must be shown before this line, because requireView throws while the fragment
        // has no view.
        fragments(a).first { it is WhereToWatchFragment }.requireView().findViewById<View>(R.id.fragment_view).performClick()
        waitFor("the availability screen") { fragments(a).any { it is FilmAvailabilityFragment && it.isResumed } }
        // Both texts must appear, so one service listed together with its country is enough to
        // pass.
        waitForText(a, "Streamline")
        waitForText(a, "United Kingdom")
    }
}
