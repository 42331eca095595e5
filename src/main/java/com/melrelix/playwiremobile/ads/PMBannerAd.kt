package com.melrelix.playwiremobile.ads

import android.view.ViewGroup

/**
 * A simple ad view for banner style ads.
 */
interface PMBannerAd : PMAd {
    /**
     * View responsible for rendering the ad.
     */
    val adView: ViewGroup?

    /**
     * Called before the ad's context is about to change.
     */
    fun willStartContextChange()

    /**
     * Called once the ad's context has finished changing.
     */
    fun didEndContextChange()

    /**
     * Network must call this on the ad when its media has finished playing.
     */
    fun notifyAdMediaFinishedPlaying() {
        (delegate as? PMBannerAdDelegate)?.bannerAdFinishedPlaying(this)
        (adLoader as? PMBannerAdLoader)?.bannerAdFinishedPlaying(this)
    }
}
