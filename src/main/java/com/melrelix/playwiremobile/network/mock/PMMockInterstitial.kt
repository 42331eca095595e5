package com.melrelix.playwiremobile.network.mock

import android.app.Activity
import com.melrelix.playwiremobile.ads.PMAdDelegate
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMInterstitialAd
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity

/**
 * Interstitial for the mock network, shown with the mock full-screen activity.
 */
class PMMockInterstitial(
    override val adLoader: PMAdLoader,
    override val network: PMNetwork
) : PMInterstitialAd {
    override var delegate: PMAdDelegate? = null
    override val isVideo: Boolean = false

    /**
     * Starts PMMockInterstitialActivity and passes this ad to it.
     */
    override fun show(activity: Activity) {
        PMFullScreenAdActivity.show(
            activity,
            PMMockInterstitialActivity::class.java,
            this
        )
    }

    override fun cleanup() {}
}
