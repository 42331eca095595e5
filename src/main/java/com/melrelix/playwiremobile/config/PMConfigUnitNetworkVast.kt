package com.melrelix.playwiremobile.config

/**
 * VAST settings of a unit network: the ad tag URL.
 */
data class PMConfigUnitNetworkVast(val url: String)
