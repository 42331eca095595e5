/*
 * Holds one configured unit: a name and mode, plus an optional close time, size, refresh settings
 * and networks.
 */
package com.melrelix.playwiremobile.config

data class PMConfigUnit (
    val name: String,
    val mode: PMConfigUnitMode,
    val timeToClose: Int?,
    val size: PMConfigUnitSize?,
    val refresh: PMConfigUnitRefresh?,
    val networks: Array<PMConfigUnitNetwork>?
)
