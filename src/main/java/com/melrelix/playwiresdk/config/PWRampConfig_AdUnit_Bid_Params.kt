package com.melrelix.playwiresdk.config

/**
 * The bidder's own id for the ad unit.
 */
data class PWRampConfig_AdUnit_Bid_Params(val adUnitId: String)
