package com.melrelix.playwiremobile.config

/**
 * VAST-through-GAM settings of a unit network: the GAM ad unit code.
 */
data class PMConfigUnitNetworkVastGam(val code: String)
