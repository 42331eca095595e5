/*
 * Follows one banner row from a signed-in, ad-supported member to its failed load, recording the
 * ads SDK's events along the way. The privacy choices are saved first, because AdsManager reports
 * the SDK loaded only after the notice is done. A like then gives the review's likes page
 * something to list, and that page shows a banner row. The test finds the row's BannerAdViewHolder
 * by polling the resumed fragment's RecyclerView, waits for the PWBannerView to fail, and checks
 * the ad unit and the order of the slot's events.
 */
package com.zalsanex.zalsanex.services

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.asNullable
import com.zalsanex.zalsanex.ui.fragments.review.ReviewMemberLikesFragment
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.navigation.Route
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/**
 * Ads for a member who sees them (dana, a plain "Member"): once the privacy notice is done, the
 * started app registers the ads SDK (AdsManager), which loads its config from the stand-in; a
 * banner row's request then goes through the SDK to the stand-in ad networks, which have no ads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdsManagerTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    /** The SDK's events, as a listener of its notifier sees them: (event, ad unit name). */
    private val events = Collections.synchronizedList(mutableListOf<Pair<String, Any?>>())

    @Test
    fun aBannerRowOfAnAdSupportedMemberEndsInNoFill() {
        // Registered before the app starts so no event is missed. The filter accepts every event,
        // and each one is stored as its name and the context's adName, which may be null.
        PWNotifier.addListener(this, { _, _, _ -> true }) { _, event, _, context, _ -> events += event to context["adName"] }
        val activity = StandIn.startSignedIn("dana")
        // The privacy notice, saved as the "Your privacy choices" dialog's Save does with its
        // switches as shown; the ads SDK waits for it.
        val privacy = (RuntimeEnvironment.getApplication() as ZalsanexApplication).container.privacyChoicesManager
        // The saved choice uses the policy the dialog would show, so the policy refresh has to
        // finish first.
        waitFor("the tracking policy") { !privacy.state.value.refreshing }
        val shown = privacy.state.value
        // saveTrackingNow reports whether the save worked, and a false fails here rather than in a
        // later wait.
        runBlocking { assertTrue(privacy.saveTrackingNow(shown.purposeAllowed(true), shown.purposeAllowed(false), shown.policy)) }
        privacy.markNoticeCompleted()
        waitFor("the ads SDK") { AdsManager.adsLoadedAndEnabled.value }

        // Someone likes dana's review; its "Liked by" page puts a banner row above the likers.
        runBlocking {
            // The like goes through the app's own API client, so the server has a liker to list.
            ZalsanexAPIManager.shared().logEntriesAPI
                .updateMyRelationshipToReview("le-ads", ReviewRelationshipUpdateRequest(liked = true.asNullable())).getOrThrow()
        }
        // Events recorded so far are dropped, so that only what follows the navigation is checked.
        events.clear()
        activity.navController!!.navigate(Route.ReviewLikes("le-ads", "f5", "Night Shift"))
        // lateinit because the holder is set only inside the wait's lambda; reading it before that
        // would throw.
        lateinit var holder: BannerAdViewHolder
        waitFor("the banner row") {
            val likes = fragments(activity).filterIsInstance<ReviewMemberLikesFragment>().firstOrNull { it.isResumed }
            val list = likes?.view?.let { findRecycler(it) }
            // Only children already attached are checked, so the row counts once the RecyclerView
            // has laid it out.
            list?.let { (0 until it.childCount).map { i -> it.getChildViewHolder(it.getChildAt(i)) } }
                ?.filterIsInstance<BannerAdViewHolder>()?.firstOrNull()?.also { holder = it } != null
        }

        // The banner view is the first child of the holder's root.
        val banner = holder.binding.root.getChildAt(0) as PWBannerView
        waitFor("the banner's outcome") { banner.loadStatus == PWViewAd.LoadStatus.Failed }
        // The request went to Google Ad Manager's stand-in under the config's unit, after the Amazon bid ...
        val gam = findAll(banner).filterIsInstance<AdManagerAdView>().single()
        assertEquals("/0000000/zalsanex_large", gam.adUnitId)
        // ... and the slot reported the network's no fill (the start screen's own banner of this
        // size may report alongside).
        val slot = synchronized(events) { events.filter { it.second == "Ad size large" }.map { it.first } }
        val chain = listOf("biddingStart", "amazonRequestFail", "adNetworkRequestFail")
        // The fold checks for a subsequence: i moves on only when the next expected event shows
        // up, so other events may come between. For example, [biddingStart, x, amazonRequestFail,
        // adNetworkRequestFail] reaches 3 and passes, while a missing or out-of-order step stops
        // short.
        assertTrue(slot.toString(), slot.fold(0) { i, e -> if (i < chain.size && e == chain[i]) i + 1 else i } == chain.size)
        // No success may appear anywhere in the slot's events, even outside the chain.
        assertTrue(slot.toString(), "adNetworkRequestSuccess" !in slot)
    }

    /**
     * Pre-order: the view itself, then each child's subtree; a view that is not a ViewGroup yields
     * only itself.
     */
    private fun findAll(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { findAll(g.getChildAt(it)) } } ?: emptyList())

    private fun findRecycler(view: View): RecyclerView? = findAll(view).filterIsInstance<RecyclerView>().firstOrNull()
}
