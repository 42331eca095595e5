/*
 * Wraps the Google Mobile Ads SDK in the PWAdNetwork contract for Google Ad Manager, covering SDK
 * start-up, banner views and full-screen ads. initialize must finish first, and it stops early if
 * the manifest app ID differs from the configured one. Banner views are built with sizes from the
 * unit or from sizeManager, while full-screen ads exist only once a load callback delivers them.
 * Every load outcome, show event and click goes to the shared listener field. After each
 * successful load a coroutine waits up to five seconds for a paid event, passed in through
 * paidEventDeferred, and then reports revenue once.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.ViewGroup

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWError

import java.lang.ref.WeakReference

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

/**
 * One instance serves all ad units, so listener, sizeManager and paidEventDeferred are shared by
 * every banner and full-screen ad it handles.
 */
internal class PWAdNetwork_GAM: PWAdNetwork {

    override val type: PWAdNetworkType = PWAdNetworkType.GAM
    /**
     * Supplies width and orientation for adaptive banners and receives resize requests after a
     * banner loads; without it only fixed-size Banner units can be created.
     */
    override var sizeManager: PWAdNetwork.AdSizeManager? = null
    /**
     * Receives every load, show, click, impression and paid callback; it is read at each event, so
     * replacing it redirects later callbacks from ads that are already loaded.
     */
    override var listener: PWAdNetwork.AdListener? = null

    override suspend fun initialize(context: Context, config: PWConfig) {
        val applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        )
        // The meta-data key lookup below is the only use of the application info.
        val metaData = applicationInfo.metaData
        // A missing key becomes an empty string, which then fails the comparison unless the
        // configured ID is also empty.
        val manifestAppId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID") ?: ""

        // On a mismatch the event is flagged as an error and MobileAds.initialize is never called.
        if (manifestAppId != config.app.gamAppId) {
            PWNotifier.notifyEvent(
                "gamInit",
                true,
                data = hashMapOf(
                    "error" to "GADApplicationIdentifier in manifest does not match value in RAMP"
                )
            )
            // Don't continue to initialize ads if this was misconfigured
            return
        }

        // Suspends the caller until the SDK reports its initialization status, so code after
        // initialize runs only once the SDK is ready.
        return suspendCoroutine { cont ->
            MobileAds.initialize(context) { initializationStatus ->
                val extras: HashMap<String, Any> = hashMapOf("status" to initializationStatus)
                PWNotifier.notifyEvent("gamInit", false, data = extras)
                cont.resume(Unit)
            }
        }
    }

    override fun createAdView(context: Context, adUnit: PWAdUnit): ViewGroup? {
        // A null result means the unit's mode or size data cannot produce a banner, so no view is
        // created.
        val adSizes = getValidAdSizes(context, adUnit)
        if (adSizes == null) {
            return null
        }

        return AdManagerAdView(context).apply {
            adUnitId = adUnit.gadUnitId
            // Each view gets its own AdListener bound to that view so a load can report that
            // view's own size.
            adListener = createGAMAdListener(this)
            onPaidEventListener = gamPaidEventListener
            setAdSizes(*adSizes.toTypedArray())
        }
    }

    /**
     * Banner uses the fixed sizes listed on the unit. BannerAnchored and BannerInline derive one
     * adaptive size from sizeManager's width. Every other mode returns null.
     */
    private fun getValidAdSizes(context: Context, adUnit: PWAdUnit): List<AdSize>? {
        if (adUnit.mode == PWAdMode.Banner) {
            val rampAdSizes = adUnit.gadSizes
            if (rampAdSizes.isNullOrEmpty()) {
                return null
            }
            return rampAdSizes.mapNotNull { AdSize(it.width, it.height) }
        }

        // Adaptive modes need a width; with no sizeManager or a null width the view is not
        // created.
        val width = sizeManager?.getWidth() ?: return null
        if (adUnit.mode == PWAdMode.BannerAnchored) {
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width)
            return listOf(adSize)
        }

        if (adUnit.mode == PWAdMode.BannerInline) {
            // Portrait and landscape pick the matching inline size. Any other orientation value
            // falls back to the device's current orientation.
            val adSize = when (sizeManager?.getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT ->
                    AdSize.getPortraitInlineAdaptiveBannerAdSize(context, width)
                Configuration.ORIENTATION_LANDSCAPE ->
                    AdSize.getLandscapeInlineAdaptiveBannerAdSize(context, width)
                else ->
                    AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, width)
            }
            return listOf(adSize)
        }

        return null
    }

    /**
     * Views that are not GAM ad views are ignored, so views from other networks can be passed
     * safely.
     */
    override fun loadAdView(adView: ViewGroup, extras: Map<String, Any?>?) {
        if (adView !is BaseAdView) {
            return
        }
        // A caller-supplied builder under the GAMAdRequestBuilder key lets targeting be set.
        // Otherwise an empty request is sent.
        val adRequestBuilder = extras?.get("GAMAdRequestBuilder") as? AdManagerAdRequest.Builder
        // AdManagerAdRequest is a subclass of AdRequest, so the cast only widens the type for
        // loadAd.
        adView.loadAd((adRequestBuilder ?: AdManagerAdRequest.Builder()).build() as AdRequest)
    }

    override fun destroyAdView(adView: ViewGroup) {
        if (adView !is BaseAdView) {
            return
        }
        adView.destroy()
    }

    override fun createFullScreenAd(adUnit: PWAdUnit): PWAd? {
        // For Google Ad Manager, no object needs to be created for loading a full-screen ad
        // Full-screen ad objects are only created via a load callback, unlike adViews
        return null
    }

    /**
     * The ad argument is not used, because GAM full-screen ads come only from the load callbacks.
     * Results arrive later through listener.onAdLoaded or onAdLoadFailed.
     */
    override fun loadFullScreenAd(context: Context, adUnit: PWAdUnit, ad: PWAd?, extras: Map<String, Any?>?) {
        val adRequestBuilder = extras?.get("GAMAdRequestBuilder") as? AdManagerAdRequest.Builder
        val adRequest = (adRequestBuilder ?: AdManagerAdRequest.Builder()).build()

        when (adUnit.mode) {
            PWAdMode.Interstitial -> {
                loadInterstitialAd(context, adUnit.gadUnitId, adRequest)
            }
            PWAdMode.Rewarded -> {
                loadRewardedAd(context, adUnit.gadUnitId, adRequest)
            }
            PWAdMode.RewardedInterstitial -> {
                loadRewardedInterstitialAd(context, adUnit.gadUnitId, adRequest)
            }
            PWAdMode.AppOpenAd -> {
                loadAppOpenAd(context, adUnit.gadUnitId, adRequest)
            }
            else -> { /* Banner, BannerInline, and BannerAnchored handled by loadAdView */ }
        }
    }

    override fun showFullScreenAd(activity: Activity, ad: PWAd) {
        // Rewards are forwarded only when the current listener is a FullScreenAdListener.
        // Otherwise the reward is dropped silently.
        val rewardListener = OnUserEarnedRewardListener { rewardItem ->
            (listener as? PWAdNetwork.FullScreenAdListener)?.onFullScreenAdRewarded(
                type = rewardItem.type,
                amount = rewardItem.amount
            )
        }

        // An adObject of any other type shows nothing and triggers no callback.
        when (val adObject = ad.adObject) {
            is AdManagerInterstitialAd -> adObject.show(activity)
            is RewardedAd -> adObject.show(activity, rewardListener)
            is RewardedInterstitialAd -> adObject.show(activity, rewardListener)
            is AppOpenAd -> adObject.show(activity)
        }
    }

    override fun destroyFullScreenAd(ad: PWAd) {
        // Google Ad Manager full-screen ad objects have no destroy(), so nothing needs to be done
    }

    private fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        adRequest: AdManagerAdRequest
    ) {
        AdManagerInterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                // The shared content callback and paid listener are attached before the ad is
                // handed out, so events from an immediate show are not missed.
                override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                    ad.fullScreenContentCallback = gamFullScreenContentCallback
                    ad.onPaidEventListener = gamPaidEventListener

                    listener?.onAdLoaded(PWAd(PWAdNetworkType.GAM, ad, null))
                    // Starts the five-second wait for this ad's paid event. The later onAdPaid
                    // call depends on this step.
                    launchAdPaidTimeout()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(PWError(adError.message))
                }
            }
        )
    }

    private fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        adRequest: AdManagerAdRequest
    ) {
        RewardedAd.load(
            context,
            adUnitId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    ad.fullScreenContentCallback = gamFullScreenContentCallback
                    ad.onPaidEventListener = gamPaidEventListener

                    listener?.onAdLoaded(PWAd(PWAdNetworkType.GAM, ad, null))
                    launchAdPaidTimeout()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(PWError(adError.message))
                }
            }
        )
    }

    private fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        adRequest: AdManagerAdRequest
    ) {
        RewardedInterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    ad.fullScreenContentCallback = gamFullScreenContentCallback
                    ad.onPaidEventListener = gamPaidEventListener

                    listener?.onAdLoaded(PWAd(PWAdNetworkType.GAM, ad, null))
                    launchAdPaidTimeout()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(PWError(adError.message))
                }
            }
        )
    }

    private fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        adRequest: AdManagerAdRequest
    ) {
        AppOpenAd.load(
            context,
            adUnitId,
            adRequest,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    ad.fullScreenContentCallback = gamFullScreenContentCallback
                    ad.onPaidEventListener = gamPaidEventListener

                    listener?.onAdLoaded(PWAd(PWAdNetworkType.GAM, ad, null))
                    launchAdPaidTimeout()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(PWError(adError.message))
                }
            }
        )
    }

    private fun createGAMAdListener(adView: AdManagerAdView) = object : AdListener() {
        // Use a weak reference to avoid a memory leak
        val weakAdView = WeakReference(adView)

        override fun onAdLoaded() {
            // If the view has already been garbage-collected, the load is neither resized nor
            // reported.
            val adView = weakAdView.get() ?: return

            val adSize = adView.adSize
            // Resizes the container to the size the SDK actually filled, which can be any of the
            // sizes offered in createAdView.
            if (adSize != null) {
                sizeManager?.resizeAdView(adSize.width, adSize.height)
            }

            listener?.onAdLoaded(PWAd(PWAdNetworkType.GAM, adView, null))
            launchAdPaidTimeout()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            listener?.onAdLoadFailed(PWError(adError.message))
        }

        override fun onAdOpened() {
            // Opened and closed overlay events are reported as expand and collapse.
            listener?.onAdExpanded()
        }

        override fun onAdClosed() {
            listener?.onAdCollapsed()
        }

        override fun onAdImpression() {
            listener?.onAdImpression()
        }

        override fun onAdClicked() {
            listener?.onAdClicked()
        }
    }

    /**
     * One instance is shared by all four full-screen formats, so its callbacks cannot tell which
     * ad fired them.
     */
    private val gamFullScreenContentCallback = object : FullScreenContentCallback() {
        // A getter rather than a stored value, so each event checks the listener that is current
        // at that moment.
        val fullScreenListener
            get() = (listener as? PWAdNetwork.FullScreenAdListener)

        override fun onAdShowedFullScreenContent() {
            fullScreenListener?.onFullScreenAdShowed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            fullScreenListener?.onFullScreenAdShowFailed(PWError(adError.message))
        }

        override fun onAdDismissedFullScreenContent() {
            fullScreenListener?.onFullScreenAdDismissed()
        }

        // Clicks and impressions go to the base listener, so they are reported even when it is not
        // a FullScreenAdListener.
        override fun onAdClicked() {
            listener?.onAdClicked()
        }

        override fun onAdImpression() {
            listener?.onAdImpression()
        }
    }

    // Completed by gamPaidEventListener while launchAdPaidTimeout is waiting for a paid event
    private var paidEventDeferred: CompletableDeferred<Double>? = null

    /**
     * Each call replaces paidEventDeferred with a new deferred, so a paid event completes only the
     * most recent waiter. An older waiter whose deferred was replaced times out and reports 0.0.
     */
    private fun launchAdPaidTimeout(): Job {
        return launch {
            val deferred = CompletableDeferred<Double>()
            paidEventDeferred = deferred
            // Delay in case the ad network is slow to respond to onPaidEvent, in ms
            val revenue = withTimeoutOrNull(5000) {
                deferred.await()
            }
            // The identity check stops an older waiter from clearing a newer waiter's deferred.
            // For example, if load A starts waiting and load B then replaces the deferred, A's
            // timeout leaves B's deferred in place.
            if (paidEventDeferred === deferred) {
                paidEventDeferred = null
            }
            // Report 0.0 when no paid event arrived in time
            listener?.onAdPaid(revenue ?: 0.0)
        }
    }

    // Passes the revenue of a paid event on to launchAdPaidTimeout
    private val gamPaidEventListener = OnPaidEventListener { adValue ->
        paidEventDeferred?.complete(adValue.revenue)
    }
}
