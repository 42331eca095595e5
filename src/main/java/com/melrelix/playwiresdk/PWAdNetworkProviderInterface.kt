package com.melrelix.playwiresdk

import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType

/***
 * Interface providing Playwire Ad Networks, the provider gives a list of available networks and the type of each
 */
interface PWAdNetworkProviderInterface {
    /**
     * Get Ad Network for specific type
     * @param type Type of Ad Network
     */
    fun getAdNetworkForType(type: PWAdNetworkType): PWAdNetwork?

    /**
     * Get a list of configured networks
     */
    fun getAvailableAdNetworks(): List<PWAdNetwork>
}
