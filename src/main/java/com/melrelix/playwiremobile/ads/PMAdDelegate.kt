package com.melrelix.playwiremobile.ads

/**
 * Optional delegate to receive ad event callbacks.
 */
interface PMAdDelegate {
    /**
     * Downcasts to an interstitial ad delegate or null if not one.
     */
    fun asInterstitalAdDelegate(): PMInterstitialAdDelegate? {
        // Safe cast, so a plain delegate yields null instead of throwing.
        return this as? PMInterstitialAdDelegate
    }

    /**
     * Downcasts to a full screen ad delegate or null if not one.
     */
    fun asFullScreenAdDelegate(): PMFullScreenAdDelegate? {
        // Safe cast, so a plain delegate yields null instead of throwing.
        return this as? PMFullScreenAdDelegate
    }

    /**
     * Called when the ad is clicked.
     */
    fun adClicked(ad: PMAd)

    /**
     * Called when the ad is considered viewable.
     */
    fun adImpressed(ad: PMAd)
}
