package com.melrelix.playwiresdk.loader

import android.app.Activity
import android.content.Context
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWError
import kotlinx.coroutines.CompletableDeferred

/**
 * Loader implementation for full-screen ads.
 * This class handles loading and showing of full-screen ads from ad networks.
 * 
 * @param adUnit The ad unit configuration
 * @param adNetworkProvider The provider of ad networks
 */
class PWFullScreenAdLoader(adUnit: PWAdUnit, adNetworkProvider: PWAdNetworkProviderInterface) :
    PWAdLoader(adUnit, adNetworkProvider) {

    /**
     * Create PWFullScreenAd instances for each ad network.
     */
    val adContents: Map<PWAdNetworkType, PWAd?> = allAdNetworks.associate {
        // One ad object is built per network up front and reused on every load, so each network
        // always loads into the same instance.
        it.type to it.createFullScreenAd(adUnit)
    }

    /**
     * Loads a full-screen ad from a specific ad network.
     * 
     * @param context The context to use for loading
     * @param adNetwork The ad network to load from
     * @param extras Additional parameters to pass to the ad network
     */
    override fun loadFromAdNetwork(
        context: Context,
        adNetwork: PWAdNetwork,
        extras: Map<String, Any>?
    ) {
        // If no ad object exists for this network type, null is passed through and the network
        // must handle it.
        adNetwork.loadFullScreenAd(
            context,
            adUnit,
            adContents[adNetwork.type],
            extras
        )
    }

    /**
     * Shows a loaded full-screen ad.
     * 
     * @param activity The activity to use for showing the ad
     * @param ad The ad to show
     */
    fun showAd(activity: Activity, ad: PWAd) {
        // The ad is routed back to the network that produced it; an ad whose type matches no known
        // network is silently not shown.
        val adNetwork = allAdNetworks.find { it.type == ad.adNetworkType }
        adNetwork?.showFullScreenAd(activity, ad)
    }

    /**
     * Creates a listener for ad network events.
     * This listener handles events from the ad network and forwards them to the appropriate callbacks.
     * 
     * @param type The type of ad network
     * @param deferred The deferred object to complete when ad loads or fails
     * @return A FullScreenAdListener implementation
     */
    override fun createAdNetworkListener(
        type: PWAdNetworkType,
        deferred: CompletableDeferred<PWAd?>
    ): PWAdNetwork.FullScreenAdListener {
        // Load outcomes complete the deferred; all other events go to the current listener, which
        // may be null.
        return object : PWAdNetwork.FullScreenAdListener {

            override fun onAdLoaded(ad: PWAd) {
                // Only the first completion counts; a later load or failure callback on the same
                // deferred has no effect.
                deferred.complete(ad)
            }

            override fun onAdLoadFailed(error: PWError) {
                // Failure completes with null rather than an exception, so a waiter sees "no ad"
                // instead of an error and the PWError is dropped.
                deferred.complete(null)
            }

            override fun onAdClicked() {
                listener?.onAdClicked()
            }

            override fun onAdExpanded() {
                listener?.onAdExpanded()
            }

            override fun onAdCollapsed() {
                listener?.onAdCollapsed()
            }

            override fun onAdImpression() {
                listener?.onAdImpression()
            }

            override fun onAdPaid(revenue: Double) {
                listener?.onAdPaid(revenue)
            }

            /**
             * Full-screen events reach the listener only when it implements FullScreenAdListener;
             * a plain listener gets the shared events but not these.
             */
            override fun onFullScreenAdShowed() {
                (listener as? PWAdNetwork.FullScreenAdListener)?.onFullScreenAdShowed()
            }

            override fun onFullScreenAdShowFailed(error: PWError) {
                (listener as? PWAdNetwork.FullScreenAdListener)?.onFullScreenAdShowFailed(error)
            }

            override fun onFullScreenAdDismissed() {
                (listener as? PWAdNetwork.FullScreenAdListener)?.onFullScreenAdDismissed()
            }

            /**
             * The reward type and amount are passed unchanged from the ad network.
             */
            override fun onFullScreenAdRewarded(type: String, amount: Int) {
                (listener as? PWAdNetwork.FullScreenAdListener)?.onFullScreenAdRewarded(
                    type,
                    amount
                )
            }
        }
    }
}
