package com.melrelix.playwiremobile.ads

import com.melrelix.playwiremobile.network.PMNetwork

/**
 * Generic ad delivered by PMAdLoader.
 */
interface PMAd {
    /**
     * Return object as an PMFullScreenAd if possible.
     */
    fun asFullScreenAd(): PMFullScreenAd? {
        // Returns the same instance, not a copy; null when this ad does not implement
        // PMFullScreenAd.
        return if (this is PMFullScreenAd) this
        else null
    }

    /**
     * Returns object as an PMInterstitialAd if possible.
     */
    fun asInterstitialAd(): PMInterstitialAd? {
        // Returns the same instance, not a copy; null when this ad does not implement
        // PMInterstitialAd.
        return if (this is PMInterstitialAd) this
        else null
    }

    /**
     * Optional delegate for ad event callbacks.
     */
    var delegate: PMAdDelegate?

    /**
     * Return true if ad is considered a video ad.
     */
    val isVideo: Boolean

    /**
     * Network that provided the ad.
     */
    val network: PMNetwork

    /**
     * Ad loader that initiated the ad loading. Keep strong reference.
     */
    val adLoader: PMAdLoader

    /**
     * Clean up any resources used by the ad.
     */
    fun cleanup()

    /**
     * Network must call this on the ad when it is clicked.
     */
    fun notifyAdClicked() {
        // With no delegate set, the click is dropped silently.
        delegate?.adClicked(this)
    }

    /**
     * Network must call this on the ad when it is considered to be
     * rendered and counts towards metrics like viewability.
     */
    fun notifyAdImpressed() {
        // With no delegate set, the impression is dropped silently.
        delegate?.adImpressed(this)
    }
}
