package com.melrelix.playwiresdk.analytics

import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.ads.PWAdNetworkType

/*
 * State for a single ad unit including its configuration, size, mode, network type, and refresh settings.
 * This class is immutable and updated via the copy method to reflect changes in state.
 */
data class AdSlotState(
    val adUnitAlias: String,
    val adSize: PWAdSize,
    val adMode: PWAdMode,
    val adNetworkType: PWAdNetworkType?,
    val refreshCount: Int,
    val refreshInterval: Int
)
