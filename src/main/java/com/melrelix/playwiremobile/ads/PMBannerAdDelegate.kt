package com.melrelix.playwiremobile.ads

/**
 * Optional delegate to receive banner ad event callbacks.
 */
interface PMBannerAdDelegate : PMAdDelegate {
    /**
     * Called when the ad has finished playing.
     */
    fun bannerAdFinishedPlaying(banner: PMBannerAd)
}
