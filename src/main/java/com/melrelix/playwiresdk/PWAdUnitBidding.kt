/*
 * Lists bidding network types with an optional multiplier and timeout.
 */
package com.melrelix.playwiresdk

import com.melrelix.playwiresdk.ads.PWAdNetworkType

data class PWAdUnitBidding(val networks: Array<PWAdNetworkType>, val multiplier: Double?, val timeout: Double?)
