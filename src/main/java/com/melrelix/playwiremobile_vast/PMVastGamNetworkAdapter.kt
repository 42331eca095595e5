/*
 * Network adapter whose createNetwork returns a new PMVastGamNetwork on each call.
 */
package com.melrelix.playwiremobile_vast

import com.melrelix.playwiremobile.network.PMNetwork

class PMVastGamNetworkAdapter : PMVastNetworkAdapterBase() {
    override fun createNetwork(): PMNetwork = PMVastGamNetwork()
}
