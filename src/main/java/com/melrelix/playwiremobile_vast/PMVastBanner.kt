/*
 * Presents a VAST ad as a banner whose view is a mini-player PMVastAdPlayerView. Context changes
 * pause and resume that player, and cleanup does nothing.
 */
package com.melrelix.playwiremobile_vast

import android.view.ViewGroup
import com.melrelix.playwiremobile.ads.PMAdDelegate
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMBannerAdLoader
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.rendering.PMAdPlayerView

internal class PMVastBanner @Internal
constructor(
    adLoader: PMAdLoader,
    network: PMNetwork
) : PMBannerAd {
    override val adLoader = adLoader
    override val network = network
    override var delegate: PMAdDelegate? = null
    // Returns the player view itself.
    override val adView get() = vastAdPlayerView as ViewGroup

    private val vastAdPlayerView = PMVastAdPlayerView(
        (adLoader as? PMBannerAdLoader)!!.context,
        this,
        PMAdPlayerView.Layout.Type.MINIPLAYER
    )

    override val isVideo = true

    @Internal override fun willStartContextChange() {
        vastAdPlayerView.pause()
    }

    @Internal override fun didEndContextChange() {
        vastAdPlayerView.resume()
    }

    @Internal override fun cleanup() {
    }
}
