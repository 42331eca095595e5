/*
 * Loads an interstitial for the activity it was built with, first through a PMInterstitialAdLoader
 * and otherwise through the base class's loadAdSlot. The PM path is used only when PlaywireSDK
 * reports isPlaywireMobileInitialized and the loader's sole network type is GAM; if not, or if
 * that loader yields no ad, the fallback runs. A PM ad gets this object as its delegate, which
 * forwards its show, close and impression events to the listener, and show prefers it over the
 * base adContent.
 */
package com.melrelix.playwiresdk.ads.fullscreen.interstitial

import android.app.Activity
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.ads.PMAdLoaderBuilder
import com.melrelix.playwiremobile.ads.PMFullScreenAd
import com.melrelix.playwiremobile.ads.PMInterstitialAdDelegate
import com.melrelix.playwiremobile.ads.PMInterstitialAdLoader
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference
import unnamed.InitializationStateProviderInterface

class PWInterstitial internal constructor(
    activity: Activity,
    adUnitName: String,
    listener: Listener? = null,
    configProvider: PWAdConfigurationProviderInterface,
    mediatorsProvider: PWAdMediatorsProviderInterface,
    adNetworkProvider: PWAdNetworkProviderInterface,
    initStateProvider: InitializationStateProviderInterface
) : PWFullScreenAd(
    activity, adUnitName, listener, PWAdMode.Interstitial,
    configProvider, mediatorsProvider, adNetworkProvider, initStateProvider
), PMInterstitialAdDelegate {

    private var pmLoader: PMInterstitialAdLoader?=null
    private var pmAdUnit: PMFullScreenAd? = null
    /**
     * Held weakly so the ad does not keep the activity alive; load and show both stop early once
     * it is gone.
     */
    private val weakActivity = WeakReference(activity)

    constructor(activity: Activity, adUnitName: String, listener: Listener? = null) : this(
        activity, adUnitName, listener,
        PlaywireSDK.asPWAdUnitConfigurationProviderInterface,
        PlaywireSDK.asPWAdMediatorsProviderInterface,
        PlaywireSDK.asPWAdNetworkProviderInterface,
        PlaywireSDK.asInitializationStateProviderInterface
    )

    override fun loadAd() {
        // A missing ad unit sets loadStatus to Failed, and the listener is not called from here.
        val adUnit = conditionAdUnit()
        if (adUnit == null) {
            loadStatus = LoadStatus.Failed
            return
        }
        loadStatus = LoadStatus.Loading
        loadPMAdUnit(adUnit) { pmAdUnit ->
            if (pmAdUnit == null) {
                this.pmAdUnit = null
                loadAdSlot(adUnit)
                return@loadPMAdUnit
            }
            this.pmAdUnit = pmAdUnit
            pmAdUnit.delegate = this
            // The PM path reports success straight to the listener rather than through
            // handleAdLoaded.
            loadStatus = LoadStatus.Loaded
            this.listener?.onFullScreenAdLoaded(this)
        }
    }

    override fun fullScreenAdClosed(fullScreen: PMFullScreenAd) {
        listener?.onFullScreenAdDismissedFullScreenContent(this)
    }

    override fun fullScreenAdShowed(fullScreen: PMFullScreenAd) {
        listener?.onFullScreenAdShowedFullScreenContent(this)
    }

    override fun adImpressed(ad: PMAd) {
        listener?.onFullScreenAdImpression(this)
    }

    override fun adClicked(ad: PMAd) {
        // clicks are not forwarded to the listener
    }

    private fun loadPMAdUnit(adUnit: PWAdUnit, handler: (PMFullScreenAd?) -> Unit) {
        val activity = weakActivity.get() ?: return
        if (!PlaywireSDK.isPlaywireMobileInitialized) {
            handler(null)
            return
        }
        // singleOrNull gives null for zero or several network types, so [GAM] takes the PM path
        // while [GAM, another] or a missing loader falls back.
        val adNetworkType = fullScreenAdLoader?.adNetworkTypes?.singleOrNull()
        if (adNetworkType != PWAdNetworkType.GAM) {
            handler(null)
            return
        }
        pmLoader = PMAdLoaderBuilder(adUnit.name).buildInterstitialAdLoader()
        pmLoader?.load(activity, handler)
    }

    fun show() {
        // show does nothing once the activity has been collected.
        val activity = weakActivity.get() ?: return
        // Available if either path produced an ad; the PM ad is shown first, and the failure
        // callback is sent if the block finds neither.
        super.show(isAdAvailable = { adContent != null || pmAdUnit != null }) {
            val pmAdUnit = pmAdUnit
            if (pmAdUnit != null) {
                pmAdUnit.show(activity)
                return@show
            }
            val adContent = this@PWInterstitial.adContent
            if (adContent == null) {
                listener?.onFullScreenAdFailedToShowFullScreenContent(this@PWInterstitial)
                return@show
            }
            fullScreenAdLoader?.showAd(activity, adContent)
        }
    }
}
