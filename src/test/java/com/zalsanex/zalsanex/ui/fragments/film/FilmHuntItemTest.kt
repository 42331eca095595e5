/*
 * Opens film f6, taps the hunt item shown inline on its page, and checks that the item ends up
 * found on the server with no error message left on screen. The tap and one second of looper time
 * run while ApiStandIn.lock is held, so the page change can be checked before the API answers.
 * After the block the test polls the production's hunt items until the single one is marked found.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Looper
import com.zalsanex.api.ProductionsApi
import com.zalsanex.standin.ApiStandIn
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.fragments.user.idle
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import org.junit.After

/** A treasure-hunt item hidden on a film page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmHuntItemTest {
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
    fun aTappedHuntItemIsCollected() {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film("f6"))
        waitForText(a, "A brass lantern")
        val item = fragments(a).first { it is FilmInlineHuntItemFragment }
        // Holding the lock during the tap and the idle keeps the API's answer from landing before
        // the assertion, so the check sees the page change on its own.
        synchronized(ApiStandIn.lock) {
            item.requireView().performClick()
            // The item's page slides in, and the film page's view is gone, before the API answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(fragments(a).any { it is WebFragment && it.isResumed })
        }
        waitFor("the item collected") {
            // single() fails if the film has anything other than exactly one hunt item.
            val held = runBlocking { ZalsanexAPIManager.shared().productionsAPI.getProductionHuntItems("f6").getOrThrow() }
            (held as ProductionsApi.GetProductionHuntItemsResponseStatus._200).value.huntItems!!.single().found
        }
        // A further idle gives a late failure message the chance to appear before the screen is
        // checked.
        idle(300)
        assertFalse(StandIn.texts(a.window.decorView).any { "Error collecting the item" in it })
    }
}
