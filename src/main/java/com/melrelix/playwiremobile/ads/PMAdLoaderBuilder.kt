/*
 * Builds ad loaders by chaining: each with() overload sets one field on a private
 * PMAdLoaderConfiguration named by the unit and returns the builder, and each build method passes
 * that configuration's copy to a new loader.
 */
package com.melrelix.playwiremobile.ads

import android.app.Activity
import android.content.Context

class PMAdLoaderBuilder(adUnitName: String) {

    fun with(activity: Activity): PMAdLoaderBuilder {
        configuration.activity = activity
        return this
    }

    /**
     * In PMAdLoader.load, a rate below 1 randomly skips requests; 0.25 lets about a quarter
     * through.
     */
    fun with(successRate: Double): PMAdLoaderBuilder {
        configuration.successRate = successRate
        return this
    }

    fun with(targeting: PMTargeting): PMAdLoaderBuilder {
        configuration.targeting = targeting
        return this
    }

    /**
     * When true, load uses only the mock network and adapter instead of the unit's networks.
     */
    fun with(mock: Boolean): PMAdLoaderBuilder {
        configuration.mock = mock
        return this
    }

    /**
     * The banner loader receives a copy of the configuration, like the interstitial
     * path.
     */
    fun buildBannerAdLoader(context: Context) = PMBannerAdLoader(context, configuration.copy)
    fun buildInterstitialAdLoader() = PMInterstitialAdLoader(configuration.copy)

    private val configuration = PMAdLoaderConfiguration(adUnitName)
}
