/*
 * Builds the VAST request URL by appending a query string to baseUrl.
 */
package com.melrelix.playwiremobile_vast

import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork

internal class PMVastGamNetwork : PMVastNetworkBase() {
    override fun getVastUrl(
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork,
        loaderConfiguration: PMAdLoaderConfiguration?
    ): String {
        // Each VasGamParam value gives one string from toKeyValueString, and these are joined with
        // & in declaration order, so two values give baseUrl?first&second.
        return "$baseUrl?${VasGamParam.values().map {
            it.toKeyValueString(config, configUnit, configUnitNetwork, loaderConfiguration)
        }.joinToString("&")}"
    }
}
