/*
 * Pairs a loaded ad object with its network and optional revenue.
 */
package com.melrelix.playwiresdk.ads

data class PWAd internal constructor(
  val adNetworkType: PWAdNetworkType,
  val adObject: Any,
  val revenue: Double?
)
