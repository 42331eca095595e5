/*
 * App-wide Ramp settings, which the adapter parser copies into the Amazon ad server config and the
 * app config.
 */
package com.melrelix.playwiresdk.config

data class PWRampConfig_Settings(
    val publisherId: Int,
    val gamAppId: String,
    val appLovinId: String?,
    val storeUrl: String,
    val geo: Boolean?,
    val timeout: Int?,
    internal val categories: List<String>?,
    internal val analytics: PWAnalyticsSettings?,
    val amazon: PWRampConfig_Bidder?
)
