package com.melrelix.playwiremobile.ads

import android.app.Activity

/**
 * What a PMAdLoaderBuilder collects for one ad unit; copy gives an independent snapshot.
 */
class PMAdLoaderConfiguration(val adUnitName: String) {
    var activity: Activity? = null
    var successRate: Double = 1.0
    var targeting: PMTargeting? = null
    var mock: Boolean = false

    val copy: PMAdLoaderConfiguration
        get() = PMAdLoaderConfiguration(adUnitName).also {
            it.activity = activity
            it.successRate = successRate
            it.targeting = targeting
            it.mock = mock
        }
}
