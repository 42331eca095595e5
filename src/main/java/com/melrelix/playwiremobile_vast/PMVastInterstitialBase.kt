/*
 * An interstitial VAST ad that shows itself by launching PMVastFullScreenAdActivity through
 * PMFullScreenAdActivity.show, passing itself as the ad. It reports itself as video, and cleanup
 * does nothing.
 */
package com.melrelix.playwiremobile_vast

import android.app.Activity
import com.melrelix.playwiremobile.ads.PMAdDelegate
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMInterstitialAd
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity

internal class PMVastInterstitialBase @Internal
constructor(
    adLoader: PMAdLoader,
    network: PMNetwork
) : PMInterstitialAd {
    override val adLoader = adLoader
    override val network = network
    // Starts null until a caller assigns a delegate.
    override var delegate: PMAdDelegate? = null

    override fun show(activity: Activity) {
        PMFullScreenAdActivity.show(
            activity,
            PMVastFullScreenAdActivity::class.java,
            this
        )
    }

    override val isVideo = true

    override fun cleanup() {
    }
}
