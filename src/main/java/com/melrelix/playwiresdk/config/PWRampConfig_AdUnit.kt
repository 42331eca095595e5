/*
 * Holds one Ramp config ad unit, which the adapter parser turns into a platform ad unit with a
 * mode, a refresh, sizes and bidder configs.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWAdUnitBidding

internal data class PWRampConfig_AdUnit(
    val alias: String,
    val unit: PWRampConfigAdUnitUnit,
    val code: String,
    val bidding: PWAdUnitBidding?,
    val appLovinUnitId: String?,
    val appLovinRatio: Double?,
    val sizes: List<List<Int>>,
    val refresh: PWRampConfigAdUnitRefresh?,
    val includeNative: Boolean,
    val bids: List<PWRampConfig_AdUnit_Bid>,
)
