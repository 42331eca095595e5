/*
 * Contract for one ad network request: load receives the config, the unit and the network entries
 * and signals through onComplete, after which isSuccess and the as- methods expose the result.
 */
package com.melrelix.playwiremobile.network

import android.content.Context
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMInterstitialAd
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork

interface PMNetwork {
    /**
     * Returns true if ad/aum came back associated with request.
     */
    fun isSuccess(): Boolean

    /**
     * loaderConfiguration may be null, and onComplete is the only completion signal this signature
     * offers.
     */
    fun load(context: Context, config: PMConfig, configUnit: PMConfigUnit, configUnitNetwork: PMConfigUnitNetwork, loaderConfiguration: PMAdLoaderConfiguration?, onComplete: () -> Unit)

    fun asInterstitial(loader: PMAdLoader) : PMInterstitialAd
    fun asBanner(loader: PMAdLoader) : PMBannerAd
}
