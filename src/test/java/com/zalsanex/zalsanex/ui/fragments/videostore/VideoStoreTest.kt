/*
 * Exercises the video store under Robolectric. openStore signs in and reaches the landing as a
 * user would, and showShelves scrolls it down to its collection shelves. From there the tests
 * follow headers, posters and buttons into the collection, rental, library and payment screens.
 * Compose screens are read through semantics nodes with composeTexts, composeButton and
 * composeNodes, and view screens through fragments and RecyclerViews. Two tests stop ApiStandIn so
 * every request fails, then restart it in a finally block on the port parsed from StandIn.url so
 * later tests still reach it. runBlocking API calls check what the server holds, not just what is
 * drawn.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.standin.ApiStandIn
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.VideoStoreProductPurchase
import com.zalsanex.zalsanex.api.extensions.lb_fetchProductRelationship
import com.zalsanex.zalsanex.api.extensions.lb_getTransactionStatus
import com.zalsanex.zalsanex.ui.activities.videostore.payment.VideoStorePaymentActivity
import com.zalsanex.zalsanex.ui.fragments.search.BrowseFragment
import com.zalsanex.zalsanex.ui.fragments.user.all
import com.zalsanex.zalsanex.ui.fragments.user.composeButton
import com.zalsanex.zalsanex.ui.fragments.user.composeNodes
import com.zalsanex.zalsanex.ui.fragments.user.composeTexts
import com.zalsanex.zalsanex.ui.fragments.user.idle
import com.zalsanex.zalsanex.ui.fragments.user.tab
import com.zalsanex.zalsanex.ui.item.BrowseRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.PosterView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** The video store: its landing from Browse, a film's rental page, the rentals library. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoStoreTest {
    /**
     * Runs after every test, so the next one starts without this one's screens.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Reads StandIn.url before the first test; the value is discarded.
            StandIn.url
        }
    }

    /** Signs alice in and opens the store as a user does: the Browse tab, then its video store row. */
    private fun openStore(): MainActivity {
        val activity = StandIn.startSignedIn("alice")
        activity.tab(R.id.nav_search)
        waitFor("Browse") { fragments(activity).any { it is BrowseFragment && it.isResumed } }
        val list = activity.findViewById<RecyclerView>(R.id.browse_by_list_view)
        // Rows arrive asynchronously, so the test polls for the VideoStore row; indexOf before
        // that would return -1.
        waitFor("the video store row") {
            (list.adapter as BrowseRecyclerViewAdapter).rows.contains(BrowseRecyclerViewAdapter.Row.VideoStore)
        }
        // The tap goes through BrowseFragment.onItemClick with the row's adapter position, so it
        // works even when that row is not laid out.
        val position = (list.adapter as BrowseRecyclerViewAdapter).rows.indexOf(BrowseRecyclerViewAdapter.Row.VideoStore)
        // The row's tap handler
        fragments(activity).filterIsInstance<BrowseFragment>().first().onItemClick(list, position)
        waitFor("the store") { fragments(activity).any { it is VideoStoreLandingFragment && it.isResumed } }
        return activity
    }

    /** Scrolls the landing down to its collection shelves. */
    private fun showShelves(activity: MainActivity) {
        val list = fragments(activity).filterIsInstance<VideoStoreLandingFragment>().first().view!!.findViewById<RecyclerView>(R.id.list)
        // More than one item means content past the first row has loaded; scrolling earlier could
        // land on a shorter list.
        waitFor("the shelves") { (list.adapter?.itemCount ?: 0) > 1 }
        // Scrolls to the last position so the shelves at the end get bound; with an itemCount of 5
        // that is position 4.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitForText(activity, "New to rent")
    }

    @Test
    fun landingShowsCollectionsAndTheirFilmsAndAShelfOpensItsCollection() {
        val activity = openStore()
        showShelves(activity)
        // After a film shows, the header is reached by looking up R.id.header in the parent of the
        // shelf's title, which depends on that nesting.
        waitForText(activity, "The Quiet Harbour")
        // The shelf's header opens the whole collection.
        activity.window.decorView.all<android.widget.TextView>().first { it.isShown && it.text == "New to rent" }.let {
            (it.parent as android.view.View).findViewById<android.view.View>(R.id.header).performClick()
        }
        waitFor("the collection") { fragments(activity).any { it is VideoStoreCollectionFragment && it.isResumed } }
        val collection = fragments(activity).filterIsInstance<VideoStoreCollectionFragment>().first().view!!
        // The collection fills asynchronously, so the test polls until a shown PosterView carries
        // the film's title.
        waitFor("its films") { collection.all<PosterView>().any { it.isShown && it.text == "The Quiet Harbour" } }
        // The toolbar title repeats the shelf's name, tying the opened screen to the tapped shelf.
        assertTrue(collection.all<androidx.appcompat.widget.Toolbar>().any { it.title == "New to rent" })
    }

    @Test
    fun rentingAFilmMeetsUnpaidBillingAndItsPurchaseStaysPendingAndBuysNothing() {
        val activity = openStore()
        showShelves(activity)
        // Waits for at least one poster before searching by title.
        waitFor("the film's poster") { activity.window.decorView.all<PosterView>().isNotEmpty() }
        activity.window.decorView.all<PosterView>().first { it.text == "The Quiet Harbour" }.performClick()
        waitFor("the rental page") { fragments(activity).any { it is VideoStoreRentalFragment && it.isResumed } }
        val page = fragments(activity).filterIsInstance<VideoStoreRentalFragment>().first().view!!
        // Play Billing answers that nothing can be bought here: the Rent button says so and stays off.
        val unavailable = activity.getString(R.string.video_store_unavailable)
        // Polls the Compose texts, because the Rent label switches only after billing replies.
        waitFor("the Rent button's answer") { unavailable in page.composeTexts() }
        val rent = page.composeButton(unavailable)
        // Compose marks a disabled node by the Disabled property in its semantics config.
        assertTrue(rent.config.contains(SemanticsProperties.Disabled))
        // The click action is called directly despite the disabled state; a null action means
        // nothing runs. idle() then lets queued work finish.
        rent.config[SemanticsActions.OnClick].action?.invoke()
        idle()
        // The purchase the app opens before billing starts waits for a payment that never comes: it stays pending.
        val api = ZalsanexAPIManager.shared().videoStoreAPI
        // The purchaseKey of this purchase is what the status lookup below needs.
        val purchase = runBlocking { (api.purchaseProduct("p1").getOrThrow() as VideoStoreApi.PurchaseProductResponseStatus._200).value }
        assertEquals(VideoStoreProductPurchase.State.Pending, runBlocking { api.lb_getTransactionStatus(purchase.purchaseKey).getOrThrow() }.state)
        // Nothing was bought: the film is not rented.
        assertEquals(true, runBlocking { api.lb_fetchProductRelationship("p1").getOrThrow() }?.expired)
    }

    @Test
    fun yourRentalsOpenTheLibraryWithTheMembersRental() {
        val activity = openStore()
        // alice's rental of Orbital Drift heads the store as "Your rentals"; its header opens the library.
        val yourRentals = activity.getString(R.string.video_store_your_rentals)
        // The expected label comes from resources, so the check follows whatever that string
        // resolves to.
        waitForText(activity, yourRentals)
        activity.window.decorView.all<android.widget.TextView>().first { it.isShown && it.text == yourRentals }.let {
            (it.parent as android.view.View).findViewById<android.view.View>(R.id.header).performClick()
        }
        waitFor("the library") { fragments(activity).any { it is VideoStoreLibraryFragment && it.isResumed } }
        val library = fragments(activity).filterIsInstance<VideoStoreLibraryFragment>().first().view!!
        val list = library.findViewById<RecyclerView>(R.id.list_view)
        // Position 1 can only be scrolled to and bound once the list holds at least two items.
        waitFor("the rentals") { (list.adapter?.itemCount ?: 0) > 1 }
        list.scrollToPosition(1)
        // StandIn.texts collects text under the library view; "in" lets the title sit inside a
        // longer line.
        waitFor("the rental listed") { StandIn.texts(library).any { "Orbital Drift" in it } }
    }

    @Test
    fun aHomeWithNoAboutOrSupportLinkOffersNeitherButton() {
        val landing = fragments(openStore()).filterIsInstance<VideoStoreLandingFragment>().first().view!!
        // The header is drawn (its logo); the stand-in's store home names no about or support link.
        waitFor("the header") {
            // The logo's content description shows the header has been composed; getOrElse yields
            // an empty list for nodes without one.
            landing.composeNodes().any { it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }.contains("Video store logo") }
        }
        val texts = landing.composeTexts()
        // The whole text list is the failure message, so a failing run shows what was drawn.
        assertTrue(texts.toString(), "Learn more" !in texts && "Help" !in texts)
    }

    @Test
    fun aLibraryThatCannotLoadLeavesItsSpinner() {
        val activity = StandIn.startSignedIn("alice")
        // The port is read before stopping, so the finally block can restart the server at the
        // same address.
        val port = java.net.URI(StandIn.url).port
        // Offline: the service list, the rentals and the history all fail.
        ApiStandIn.stop()
        try {
            activity.navController!!.navigate(Route.VideoStoreLibrary)
            waitFor("the library") { fragments(activity).any { it is VideoStoreLibraryFragment && it.isResumed } }
            val library = fragments(activity).filterIsInstance<VideoStoreLibraryFragment>().first().view!!
            // Passes once the spinner is hidden, meaning the failed loads ended the loading state.
            waitFor("the spinner to go") { !library.findViewById<android.view.View>(R.id.loading_spinner).isShown }
        } finally {
            ApiStandIn.start(port)
        }
    }

    @Test
    fun aPaymentScreenThatCannotLoadSaysSo() {
        StandIn.startSignedIn("alice")
        val port = java.net.URI(StandIn.url).port
        // Offline: the product and its items both fail.
        ApiStandIn.stop()
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), VideoStorePaymentActivity::class.java).putExtra("productId", "p1")
            val payment = Robolectric.buildActivity(VideoStorePaymentActivity::class.java, intent).setup()
            // The exact message expected when both loads fail.
            waitForText(payment.get(), "We couldn't load this rental. Please try again.")
            // The payment activity is torn down before the server comes back.
            payment.pause().stop().destroy()
        } finally {
            ApiStandIn.start(port)
        }
    }

    @Test
    fun thePaymentScreenKeepsClearOfTheNavigationBarAfterRotation() {
        StandIn.startSignedIn("alice")
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoStorePaymentActivity::class.java).putExtra("productId", "p1")
        val payment = Robolectric.buildActivity(VideoStorePaymentActivity::class.java, intent).setup()
        // The insets check below runs against the activity restored by recreate(), not the first
        // one.
        val rotated = payment.recreate().get()
        idle()
        val container = rotated.findViewById<android.view.View>(R.id.fragment_container)
        // A 48-pixel navigation bar at the bottom, zero on the other sides.
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build()
        // Dispatches the insets to the container directly, as the window would.
        ViewCompat.dispatchApplyWindowInsets(container, insets)
        // The bottom padding must equal the navigation bar inset exactly: 48 in, 48 out.
        assertEquals(48, container.paddingBottom)
        payment.pause().stop().destroy()
    }
}
