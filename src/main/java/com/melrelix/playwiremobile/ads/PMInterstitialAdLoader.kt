/*
 * Runs the base loader and hands the caller an interstitial built from the network it yields, or
 * null when it yields none.
 */
package com.melrelix.playwiremobile.ads

import android.content.Context

class PMInterstitialAdLoader(configuration: PMAdLoaderConfiguration): PMAdLoader(configuration) {

    fun load(context: Context, onAdResult: (PMFullScreenAd?) -> Unit) {
        super.load(context) { network ->
            if (network == null) {
                onAdResult(null)
            } else {
                onAdResult(network.asInterstitial(this))
            }
        }
    }

}
