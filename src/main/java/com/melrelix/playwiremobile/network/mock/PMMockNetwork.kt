/*
 * Mock network that loads nothing: load completes at once on the caller's thread, isSuccess always
 * reports true, and each as- call wraps the given loader in a new mock ad.
 */
package com.melrelix.playwiremobile.network.mock

import android.content.Context
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMInterstitialAd
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork
import com.melrelix.playwiremobile.network.PMNetwork

class PMMockNetwork : PMNetwork {
    override fun isSuccess(): Boolean {
        return true
    }

    override fun load(context: Context, config: PMConfig, configUnit: PMConfigUnit, configUnitNetwork: PMConfigUnitNetwork, loaderConfiguration: PMAdLoaderConfiguration?, onComplete: () -> Unit) {
        // Because onComplete runs synchronously, callers see the load as finished before load even
        // returns.
        onComplete()
    }

    override fun asInterstitial(loader: PMAdLoader): PMInterstitialAd {
        return PMMockInterstitial(loader, this)
    }

    /**
     * Each call builds a new banner, so its cached view is never shared between calls.
     */
    override fun asBanner(loader: PMAdLoader): PMBannerAd {
        return PMMockBanner(loader, this)
    }
}
