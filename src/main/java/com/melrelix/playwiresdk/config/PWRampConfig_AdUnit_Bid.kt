package com.melrelix.playwiresdk.config

/**
 * One bidder entry of a RAMP ad unit; sizes, when present, override the unit's sizes.
 */
data class PWRampConfig_AdUnit_Bid(
    val bidder: PWRampConfig_AdUnit_Bid_Type,
    val params: PWRampConfig_AdUnit_Bid_Params?,
    val sizes: List<List<Int>>?
)
