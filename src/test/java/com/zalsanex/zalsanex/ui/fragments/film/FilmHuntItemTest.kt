package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.ProductionsApi
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A treasure-hunt item hidden on a film page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmHuntItemTest {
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
        fragments(a).first { it is FilmInlineHuntItemFragment }.requireView().performClick()
        waitFor("the item collected") {
            val held = runBlocking { ZalsanexAPIManager.shared().productionsAPI.getProductionHuntItems("f6").getOrThrow() }
            (held as ProductionsApi.GetProductionHuntItemsResponseStatus._200).value.huntItems!!.single().found
        }
    }
}
