package com.melrelix.playwiresdk.ads

import com.melrelix.playwiresdk.PWAdUnit
import kotlin.random.Random

/**
 * className names the network's implementation class; serverName is the network's name in server
 * data.
 */
enum class PWAdNetworkType(
  internal val className: String,
  internal val serverName: String,
) {
  GAM("com.melrelix.playwiresdk.PWAdNetwork_GAM", "gam"),
  APP_LOVIN("com.melrelix.playwiresdk_noncoppa.PWAdNetwork_AppLovin", "appLovin");

  companion object {
    // Picks AppLovin with the probability given by the ad unit's ratio, GAM otherwise.
    internal fun forAdUnit(adUnit: PWAdUnit): PWAdNetworkType {
      // A null ratio always yields GAM; a ratio of 1 or more always yields AppLovin.
      if (adUnit.appLovinRatio?.let { Random.nextDouble() < it } == true) {
        return APP_LOVIN
      }

      return GAM
    }
  }
}
