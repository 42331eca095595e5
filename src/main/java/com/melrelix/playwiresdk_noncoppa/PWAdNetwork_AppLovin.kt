/*
 * Adapts AppLovin MAX to the PWAdNetwork contract. initialize starts the SDK when an app key is
 * configured. Banner views are built from the unit's first size, and interstitial, rewarded and
 * app-open ads are wrapped in PWAd objects. MAX callbacks go to the single shared `listener`, but
 * full-screen-only events reach it only when it also implements FullScreenAdListener. A banner
 * load also passes the served size to `sizeManager`. initialize must run before
 * createFullScreenAd, because that reads the lateinit context.
 */
package com.melrelix.playwiresdk_noncoppa

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.sdk.AppLovinSdkUtils
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetwork.AdListener
import com.melrelix.playwiresdk.ads.PWAdNetwork.AdSizeManager
import com.melrelix.playwiresdk.ads.PWAdNetwork.FullScreenAdListener
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWError
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PWAdNetwork_AppLovin : PWAdNetwork {
    override val type = PWAdNetworkType.APP_LOVIN

    /**
     * Set by initialize even when no app key is configured. createFullScreenAd reads it, so
     * calling that before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    override suspend fun initialize(context: Context, config: PWConfig) {
        this.context = context
        val appKey = config.app.appLovinAppId

        // Without an AppLovin key the SDK is never initialized and initialize returns at once,
        // although the context has already been stored.
        if (appKey.isNullOrEmpty()) {
            return
        }

        val initConfig = AppLovinSdkInitializationConfiguration.builder(appKey, context).setMediationProvider("max").build()

        // Suspends the caller until the SDK invokes its completion callback. The configuration
        // passed to that callback is discarded, so callers learn only that initialization
        // finished.
        suspendCoroutine {
            AppLovinSdk.getInstance(context).initialize(initConfig) { _ ->
                it.resume(Unit)
            }
        }
    }

    /**
     * Null when the listener is a plain AdListener. In that case show, dismiss, reward and
     * display-failure events are dropped silently.
     */
    private val fullScreenListener: FullScreenAdListener?
        get() = listener as? FullScreenAdListener

    override var listener: AdListener? = null
    override var sizeManager: AdSizeManager? = null

    /**
     * Returns null for non-banner modes, for units without an AppLovin id, or when the first size
     * matches no MAX format. Only the first gadSizes entry counts: for [300x250, 320x50] the view
     * is created as MREC, and the 320x50 entry is never tried.
     */
    override fun createAdView(context: Context, adUnit: PWAdUnit): ViewGroup? {
        if (adUnit.mode != PWAdMode.Banner) return null

        val unitId = adUnit.appLovinUnitId ?: return null
        val size = adUnit.gadSizes?.firstOrNull() ?: return null
        val adFormat = getAdFormat(size) ?: return null

        val adView = MaxAdView(unitId, adFormat, context)
        adView.setListener(maxAdViewAdListener)
        adView.setRevenueListener(maxAdRevenueListener)
        // Auto-refresh is stopped so a new ad loads only when loadAdView calls loadAd. The extra
        // parameter is set first so that the pause takes effect immediately.
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        adView.stopAutoRefresh()

        return adView
    }

    override fun loadAdView(adView: ViewGroup, extras: Map<String, Any?>?) {
        if (adView is MaxAdView) {
            adView.loadAd()
        }
    }

    override fun destroyAdView(adView: ViewGroup) {
        if (adView is MaxAdView) {
            adView.destroy()
        }
    }

    /**
     * Each wrapper starts with null revenue. Its listener captures the wrapper, so a later load
     * can report it with the revenue filled in. Modes other than the four handled here yield null.
     */
    override fun createFullScreenAd(adUnit: PWAdUnit): PWAd? {
        val unitId = adUnit.appLovinUnitId ?: return null
        return when (adUnit.mode) {
            PWAdMode.Interstitial -> {
                val ad = MaxInterstitialAd(unitId, context)
                val fullScreenAd = PWAd(PWAdNetworkType.APP_LOVIN, ad, null)
                ad.setListener(createFullScreenAdListener(fullScreenAd))
                ad.setRevenueListener(maxAdRevenueListener)
                fullScreenAd
            }

            PWAdMode.RewardedInterstitial, PWAdMode.Rewarded -> {
                val ad = MaxRewardedAd.getInstance(unitId, context)
                val fullScreenAd = PWAd(PWAdNetworkType.APP_LOVIN, ad, null)
                ad.setListener(createFullScreenAdListener(fullScreenAd))
                ad.setRevenueListener(maxAdRevenueListener)
                fullScreenAd
            }

            PWAdMode.AppOpenAd -> {
                val ad = MaxAppOpenAd(unitId, context)
                val fullScreenAd = PWAd(PWAdNetworkType.APP_LOVIN, ad, null)
                ad.setListener(createFullScreenAdListener(fullScreenAd))
                ad.setRevenueListener(maxAdRevenueListener)
                fullScreenAd
            }

            else -> return null
        }
    }

    /**
     * The context, adUnit and extras parameters are not used here; each MAX object keeps the
     * context it was created with. An adObject that is not one of the three MAX types is ignored.
     */
    override fun loadFullScreenAd(
        context: Context,
        adUnit: PWAdUnit,
        ad: PWAd?,
        extras: Map<String, Any?>?
    ) {
        val adObject = ad?.adObject ?: return
        when (adObject) {
            is MaxInterstitialAd -> adObject.loadAd()
            is MaxRewardedAd -> adObject.loadAd()
            is MaxAppOpenAd -> adObject.loadAd()
        }
    }

    override fun showFullScreenAd(activity: Activity, ad: PWAd) {
        val adObject = ad.adObject ?: return
        // MaxAppOpenAd.showAd takes no activity, so the activity argument applies only to
        // interstitial and rewarded ads.
        when (adObject) {
            is MaxInterstitialAd -> adObject.showAd(activity)
            is MaxRewardedAd -> adObject.showAd(activity)
            is MaxAppOpenAd -> adObject.showAd()
        }
    }

    override fun destroyFullScreenAd(ad: PWAd) {
        val adObject = ad.adObject ?: return
        when (adObject) {
            is MaxInterstitialAd -> adObject.destroy()
            is MaxRewardedAd -> adObject.destroy()
            is MaxAppOpenAd -> adObject.destroy()
        }
    }

    // Max listeners
    private val maxAdViewAdListener: MaxAdViewAdListener = object : MaxAdViewAdListener {
        override fun onAdExpanded(ad: MaxAd) {
            listener?.onAdExpanded()
        }

        override fun onAdCollapsed(ad: MaxAd) {
            listener?.onAdCollapsed()
        }

        // Resizes the host before notifying the listener. It also reports an impression right on
        // load, because the banner's onAdDisplayed does nothing.
        override fun onAdLoaded(ad: MaxAd) {
            sizeManager?.resizeAdView(ad.size.width, ad.size.height)
            listener?.onAdLoaded(PWAd(PWAdNetworkType.APP_LOVIN, ad, ad.revenue))
            listener?.onAdImpression()
        }

        override fun onAdDisplayed(ad: MaxAd) {}

        override fun onAdHidden(ad: MaxAd) {}

        override fun onAdClicked(ad: MaxAd) {
            listener?.onAdClicked()
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            // Only the MAX message is carried into PWError; the error code is not passed on.
            listener?.onAdLoadFailed(PWError(error.message))
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    }

    /**
     * One instance is shared by every banner and every full-screen ad, so onAdPaid gives no sign
     * of which ad earned the revenue.
     */
    private val maxAdRevenueListener = MaxAdRevenueListener { ad: MaxAd ->
        listener?.onAdPaid(ad.revenue)
    }

    /**
     * A new object is built for each full-screen ad. It implements both interfaces so that one
     * type fits the interstitial, rewarded and app-open setListener calls. onUserRewarded can only
     * arrive from MaxRewardedAd.
     */
    private fun createFullScreenAdListener(fullScreenAd: PWAd) =
        object : MaxRewardedAdListener, MaxAdListener {
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                fullScreenListener?.onFullScreenAdRewarded(reward.label, reward.amount)
            }

            override fun onAdLoaded(ad: MaxAd) {
                // copy keeps the network type and ad object of the captured wrapper and replaces
                // only its null revenue with the loaded value.
                listener?.onAdLoaded(fullScreenAd.copy(revenue = ad.revenue))
            }

            override fun onAdDisplayed(ad: MaxAd) {
                // Show and impression are reported together on display, both through the
                // full-screen listener only.
                fullScreenListener?.onFullScreenAdShowed()
                fullScreenListener?.onAdImpression()
            }

            override fun onAdHidden(ad: MaxAd) {
                fullScreenListener?.onFullScreenAdDismissed()
            }

            override fun onAdClicked(ad: MaxAd) {
                listener?.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                listener?.onAdLoadFailed(PWError(error.message))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                fullScreenListener?.onFullScreenAdShowFailed(PWError(error.message))
            }
        }

    private fun getAdFormat(pwAdSize: PWAdSize): MaxAdFormat? {
        // Compares exact width and height against MAX's fixed format sizes. For example, 320x50
        // gives BANNER and 300x250 gives MREC, while 320x100 gives null, so createAdView returns
        // no view.
        return when (AppLovinSdkUtils.Size(pwAdSize.width, pwAdSize.height)) {
            MaxAdFormat.BANNER.size -> MaxAdFormat.BANNER

            MaxAdFormat.LEADER.size -> MaxAdFormat.LEADER

            MaxAdFormat.MREC.size -> MaxAdFormat.MREC

            else -> null
        }
    }
}
