/*
 * Holds the settings of one ad unit: its mode, unit ids, sizes, refresh, bidding and custom
 * targets; most settings are nullable.
 */
package com.melrelix.playwiresdk

data class PWAdUnit(
   val name: String,
   val adUnitConfigs: Array<PWAdUnitConfig>?,
   val strategy: PWAdBidStrategyType?,
   val mode: PWAdMode,
   val autorefreshTime: Double?,
   val refresh: PWBannerRefresh?,
   val gadUnitId: String,
   val appLovinUnitId: String?,
   val appLovinRatio: Double?,
   val gadSizes: Array<PWAdSize>?,
   val includeNative: Boolean,
   val bidding: PWAdUnitBidding?,
   val customTargets: Map<String, String>?
)
