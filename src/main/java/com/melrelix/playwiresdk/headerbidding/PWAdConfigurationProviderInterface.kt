package com.melrelix.playwiresdk.headerbidding

import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWAdUnit

/**
 * Looks up ad units, server configs and bidders of the loaded config.
 */
interface PWAdConfigurationProviderInterface {
    fun adUnitAt(name: String): PWAdUnit?
    fun serverConfigAt(name: String): PWAdServerConfig?
    fun getBidderForServerType(serverType: PWAdServerType): PWAdBidder?
}
