package com.zalsanex.zalsanex.services

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.ads.PMAdDelegate
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.network.mock.PMMockAdPlayerView
import com.melrelix.playwiremobile.network.mock.PMMockInterstitialActivity
import com.melrelix.playwiremobile.network.mock.PMMockNetwork
import com.melrelix.playwiremobile.rendering.PMAdPlayerView
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.config.PWConfigFileMetadata
import com.melrelix.playwiresdk.config.PWConfigLoader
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
import com.zalsanex.zalsanex.ui.activities.SystemStatusTest
import com.zalsanex.zalsanex.ui.navigation.Route
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        PWNotifier.addListener(this, { _, _, _ -> true }) { _, event, _, context, _ -> events += event to context["adName"] }
        val activity = StandIn.startSignedIn("dana")
        // The privacy notice, saved as the "Your privacy choices" dialog's Save does with its
        // switches as shown; the ads SDK waits for it.
        val privacy = (RuntimeEnvironment.getApplication() as ZalsanexApplication).container.privacyChoicesManager
        waitFor("the tracking policy") { !privacy.state.value.refreshing }
        val shown = privacy.state.value
        runBlocking { assertTrue(privacy.saveTrackingNow(shown.purposeAllowed(true), shown.purposeAllowed(false), shown.policy)) }
        privacy.markNoticeCompleted()
        waitFor("the ads SDK") { AdsManager.adsLoadedAndEnabled.value }

        // Someone likes dana's review; its "Liked by" page puts a banner row above the likers.
        runBlocking {
            ZalsanexAPIManager.shared().logEntriesAPI
                .updateMyRelationshipToReview("le-ads", ReviewRelationshipUpdateRequest(liked = true.asNullable())).getOrThrow()
        }
        events.clear()
        activity.navController!!.navigate(Route.ReviewLikes("le-ads", "f5", "Night Shift"))
        lateinit var holder: BannerAdViewHolder
        waitFor("the banner row") {
            val likes = fragments(activity).filterIsInstance<ReviewMemberLikesFragment>().firstOrNull { it.isResumed }
            val list = likes?.view?.let { findRecycler(it) }
            list?.let { (0 until it.childCount).map { i -> it.getChildViewHolder(it.getChildAt(i)) } }
                ?.filterIsInstance<BannerAdViewHolder>()?.firstOrNull()?.also { holder = it } != null
        }

        val banner = holder.binding.root.getChildAt(0) as PWBannerView
        waitFor("the banner's outcome") { banner.loadStatus == PWViewAd.LoadStatus.Failed }
        // The request went to Google Ad Manager's stand-in under the config's unit, after the Amazon bid ...
        val gam = findAll(banner).filterIsInstance<AdManagerAdView>().single()
        assertEquals("/0000000/zalsanex_large", gam.adUnitId)
        // ... and the slot reported the network's no fill (the start screen's own banner of this
        // size may report alongside).
        val slot = synchronized(events) { events.filter { it.second == "Ad size large" }.map { it.first } }
        val chain = listOf("biddingStart", "amazonRequestFail", "adNetworkRequestFail")
        assertTrue(slot.toString(), slot.fold(0) { i, e -> if (i < chain.size && e == chain[i]) i + 1 else i } == chain.size)
        assertTrue(slot.toString(), "adNetworkRequestSuccess" !in slot)
    }

    @Test
    fun aConfigLoadDuringAnOutageIsRetriedUntilTheServerIsBack() {
        PWNotifier.addListener(this, { _, _, _ -> true }) { _, event, _, context, _ -> events += event to context["adName"] }
        // The loader the ads SDK builds for the app's config (no backend set in the manifest: Ramp, production).
        val metadata = PWConfigFileMetadata("YOUR_PUBLISHER_ID", "YOUR_APP_ID", "config", PWConfigFileMetadata.Backend.Ramp,
            null, null, false, PWConfigFileMetadata.RampEnvironment.Production)
        SystemStatusTest.setStatus(ok = false)
        val load = try {
            CoroutineScope(Dispatchers.IO).async { runCatching { PWConfigLoader.create(RuntimeEnvironment.getApplication(), metadata).loadConfig() } }
                .also { load -> waitFor("a failed attempt") { "configRetry" in events.map { it.first } || load.isCompleted } }
        } finally {
            SystemStatusTest.setStatus(ok = true)
        }
        assertTrue(runBlocking { load.await() }.isSuccess)
    }

    @Test
    fun aMockInterstitialOpensTheMockAdScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PMMockNetwork().asInterstitial(PMAdLoader(PMAdLoaderConfiguration("Mock unit"))).show(activity)
        assertEquals(PMMockInterstitialActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aMiniplayerMostlyOffItsWindowReportsNoImpressionUntilWhollyIn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var impressions = 0
        val ad = PMMockNetwork().asInterstitial(PMAdLoader(PMAdLoaderConfiguration("Mock unit")))
        ad.delegate = object : PMAdDelegate {
            override fun adClicked(ad: PMAd) {}
            override fun adImpressed(ad: PMAd) { impressions++ }
        }
        val player = PMMockAdPlayerView(activity, ad, PMAdPlayerView.Layout.Type.MINIPLAYER)
        // Scrolled down so that at most 50 of its 100 pixels are left in the window.
        player.translationY = activity.window.decorView.height - 50f
        activity.findViewById<ViewGroup>(android.R.id.content).addView(player, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100))
        shadowOf(Looper.getMainLooper()).idle()
        val canvas = Canvas(Bitmap.createBitmap(activity.window.decorView.width, 100, Bitmap.Config.ARGB_8888))
        player.draw(canvas)
        assertEquals(0, impressions)
        player.translationY = 0f
        player.draw(canvas)
        assertEquals(1, impressions)
    }

    private fun findAll(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { findAll(g.getChildAt(it)) } } ?: emptyList())

    private fun findRecycler(view: View): RecyclerView? = findAll(view).filterIsInstance<RecyclerView>().firstOrNull()
}
