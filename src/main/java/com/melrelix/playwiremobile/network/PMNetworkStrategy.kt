package com.melrelix.playwiremobile.network

import com.melrelix.playwiremobile.config.PMConfigUnitNetwork

/**
 * Strategy for determining how we sort configUnitNetworks when loading.
 */
interface PMNetworkStrategy {
    /**
     * Returns configNetworks in the order they should be loaded.
     */
    fun sortConfigUnitNetworks(configNetworks: Array<PMConfigUnitNetwork>): Array<PMConfigUnitNetwork>
}
