/*
 * Opens contributor c1 as a director in a signed-in activity and follows its screens: the
 * contributor page, its contributions list, the Bio tab and the toolbar's carousel. The
 * MemberScreens helpers are called in the order the screens appear, and each call waits on the
 * result of the one before it. The carousel test waits for the toolbar item to become visible
 * before performing it. It then waits for a resumed carousel fragment whose film name is not
 * blank.
 */
package com.zalsanex.zalsanex.ui.fragments.contributor

import com.zalsanex.api.model.ContributionType
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.screen
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.scrollToText
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapTabTitled
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitForText
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.ui.fragments.films.ContributorCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitFor
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** Cast and crew pages: a director's films, then the Bio tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContributorTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        // Only the read of StandIn.url matters, and it happens once before any test here.
        @JvmStatic @BeforeClass fun standIn() { StandIn.url }
    }

    @Test
    fun aDirectorsPageListsTheirFilmsAndBio() {
        val activity = StandIn.startSignedIn()
        activity.contributorSelected("c1", ContributionType.Director)
        screen<ContributorFragment>(activity)
        waitForText(activity, "Agnès Durand")
        screen<ContributionsFragment>(activity)
        // Scrolling to the film's name proves the list holds it, even if the row starts
        // off-screen.
        scrollToText(activity, "Paper Weddings 2")
        tapTabTitled(activity, "Bio")
        screen<ContributorBioFragment>(activity)
        waitForText(activity, "French director.")
    }

    @Test
    fun theCarouselShowsTheirFilms() {
        val activity = StandIn.startSignedIn()
        activity.contributorSelected("c1", ContributionType.Director)
        val page = screen<ContributorFragment>(activity)
        screen<ContributionsFragment>(activity)
        scrollToText(activity, "Paper Weddings 2")
        val menu = page.requireView().findViewById<MaterialToolbar>(R.id.top_app_bar).menu
        // The item is performed only once it is visible, so the wait holds until the page has
        // shown it.
        waitFor("the carousel item") { menu.findItem(R.id.action_carousel).isVisible }
        menu.performIdentifierAction(R.id.action_carousel, 0)
        // A blank film name would mean the carousel is on screen but not yet filled, so the wait
        // requires both a resumed fragment and non-blank text.
        waitFor("the carousel") { fragments(activity).any { it is ContributorCarouselFragment && it.isResumed && it.view?.findViewById<TextView>(R.id.film_name)?.text?.isNotBlank() == true } }
    }
}
