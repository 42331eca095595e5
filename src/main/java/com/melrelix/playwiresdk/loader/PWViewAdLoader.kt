/*
 * Loads view-based ads from several ad networks at once, each into its own view container.
 * createAdViews must run before loading, because loadFromAdNetwork looks up each network's view
 * and fails that network if it has none. Each network gets a buffering listener that completes its
 * deferred on load or failure and holds back click, impression and similar events. When
 * finalizeAdLoad receives the chosen ad, only that network's held events are replayed and its view
 * shown; the other buffers are discarded.
 */
package com.melrelix.playwiresdk.loader

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWError
import kotlinx.coroutines.CompletableDeferred

class PWViewAdLoader(adUnit: PWAdUnit, adNetworkProvider: PWAdNetworkProviderInterface) :
    PWAdLoader(adUnit, adNetworkProvider) {
    /**
     * Filled by createAdViews and keyed by network type; a network whose createAdView returned
     * null has no entry.
     */
    var adViews: Map<PWAdNetworkType, ViewGroup> = mapOf()
        private set

    /**
     * Holds one entry per network type, replaced on each createAdNetworkListener call and emptied
     * in finalizeAdLoad.
     */
    private val intermediateListeners = mutableMapOf<PWAdNetworkType, PWAdNetwork.AdListener>()

    fun createAdViews(context: Context): Map<PWAdNetworkType, ViewGroup> {
        val adViews = mutableMapOf<PWAdNetworkType, ViewGroup>()
        for (adNetwork in allAdNetworks) {
            val adView = adNetwork.createAdView(context, adUnit)
            if (adView != null) {
                hideAdViewIfNeeded(adView)
                adViews[adNetwork.type] = adView
            }
        }
        this.adViews = adViews
        return adViews
    }

    override fun loadFromAdNetwork(
        context: Context,
        adNetwork: PWAdNetwork,
        extras: Map<String, Any>?
    ) {
        val adView = adViews[adNetwork.type]
        if (adView != null) {
            hideAdViewIfNeeded(adView)
            adNetwork.loadAdView(adView, extras)
        } else {
            // With no view for this network, the load is reported as failed instead of being
            // attempted.
            adNetwork.listener?.onAdLoadFailed(PWError("Missing ad view."))
        }
    }

    private fun hideAdViewIfNeeded(adView: View) {
        // Views are hidden only while the stored map holds more than one view; finalizeAdLoad
        // makes the chosen one visible again.
        if (adViews.count() > 1) adView.visibility = View.INVISIBLE
    }

    override fun finalizeAdLoad(result: PWAd?) {
        val adNetworkType = result?.adNetworkType
        val adNetwork = allAdNetworks.firstOrNull { it.type == adNetworkType }
        if (adNetworkType != null && adNetwork != null) {
            // Replays the clicks, impressions and other events buffered while the chosen network
            // was loading, then shows its view.
            intermediateListeners[adNetworkType].let { it as? IntermediateListener }
                ?.firePendingEvents()
            adViews[adNetworkType]?.visibility = View.VISIBLE
        }

        // Clearing every listener here discards the buffered events of networks that were not
        // chosen.
        intermediateListeners.clear()
        super.finalizeAdLoad(result)
    }

    fun destroyAdViews() {
        for (adNetwork in allAdNetworks) {
            adViews[adNetwork.type]?.let { adView ->
                adNetwork.destroyAdView(adView)
            }
        }
    }

    override fun createAdNetworkListener(
        type: PWAdNetworkType,
        deferred: CompletableDeferred<PWAd?>
    ): PWAdNetwork.AdListener {
        val intermediateListener = IntermediateListener(deferred)
        intermediateListeners[type] = intermediateListener
        return intermediateListener
    }

    // Holds back ad events until this network's ad has been chosen as the result.
    private inner class IntermediateListener(val deferred: CompletableDeferred<PWAd?>) :
        PWAdNetwork.AdListener {
        /**
         * Filled by the event callbacks below and never replayed unless finalizeAdLoad selects
         * this listener's network.
         */
        private val pendingEvents = mutableListOf<() -> Unit>()

        fun firePendingEvents() {
            pendingEvents.forEach { it.invoke() }
            pendingEvents.clear()
        }

        override fun onAdLoaded(ad: PWAd) {
            // Completing the deferred hands the ad to the loader's selection; completing it a
            // second time has no effect.
            deferred.complete(ad)
        }

        override fun onAdLoadFailed(error: PWError) {
            deferred.complete(null)
        }

        override fun onAdClicked() {
            pendingEvents.add { listener?.onAdClicked() }
        }

        override fun onAdExpanded() {
            pendingEvents.add { listener?.onAdExpanded() }
        }

        override fun onAdCollapsed() {
            pendingEvents.add { listener?.onAdCollapsed() }
        }

        override fun onAdImpression() {
            pendingEvents.add { listener?.onAdImpression() }
        }

        override fun onAdPaid(revenue: Double) {
            pendingEvents.add { listener?.onAdPaid(revenue) }
        }
    }
}
