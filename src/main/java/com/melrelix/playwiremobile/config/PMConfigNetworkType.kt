/*
 * Lists the network types a config entry may name, each tied to the fully qualified class name of
 * its adapter.
 */
package com.melrelix.playwiremobile.config

enum class PMConfigNetworkType(val adapterName: String) {
    Mock("com.melrelix.playwiremobile.network.mock.PMMockNetworkAdapter"),
    Vast("com.melrelix.playwiremobile_vast.PMVastNetworkAdapter"),
    VastGam("com.melrelix.playwiremobile_vast.PMVastGamNetworkAdapter")
}
