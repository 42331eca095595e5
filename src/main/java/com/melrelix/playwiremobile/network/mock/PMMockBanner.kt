package com.melrelix.playwiremobile.network.mock

import android.app.Activity
import android.view.ViewGroup
import com.melrelix.playwiremobile.ads.PMAdDelegate
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMBannerAdLoader
import com.melrelix.playwiremobile.config.PMConfigUnitSize
import com.melrelix.playwiremobile.network.PMNetwork

/**
 * Banner for the mock network that draws the unit name instead of a real ad.
 */
class PMMockBanner(
    override val adLoader: PMAdLoader,
    override val network: PMNetwork
) : PMBannerAd {
    override var delegate: PMAdDelegate? = null
    override val isVideo: Boolean = false

    private var bannerView: PMMockBannerView? = null

    override fun willStartContextChange() {}
    override fun didEndContextChange() {}

    /**
     * Creates the view once and reuses it on later reads; name, size and context are only used on
     * that first read.
     */
    override val adView: ViewGroup
        get() {
            // Grab configUnit name/size, and use a default if anything is missing.
            val adUnitName = adLoader.configUnit?.name
                ?: "banner"
            // Falls back to 320x50 when the loader has no config unit.
            val adUnitSize = adLoader.configUnit?.size
                ?: PMConfigUnitSize.Default._320x50
            
            // Context for the banner, default if anything is missing.
            val context = (adLoader as? PMBannerAdLoader)?.context
                ?: Activity()

            // Create banner view if it needs to be created.
            if (this.bannerView == null) {
                // When the loader is not a PMBannerAdLoader, the view gets a bare Activity as its
                // context.
                this.bannerView = PMMockBannerView(context, adUnitName, adUnitSize)
            }
            return bannerView!!
        }

    override fun cleanup() {}
}
