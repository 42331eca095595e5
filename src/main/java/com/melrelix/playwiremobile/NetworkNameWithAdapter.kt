package com.melrelix.playwiremobile

import com.melrelix.playwiremobile.network.PMNetworkAdapter

/**
 * Data class representing a network adapter with its name
 * 
 * @property networkName The name of the ad network
 * @property adapter The adapter instance for the network, or null if there is none
 */
internal data class NetworkNameWithAdapter(
    val networkName: String,
    val adapter: PMNetworkAdapter?
)
