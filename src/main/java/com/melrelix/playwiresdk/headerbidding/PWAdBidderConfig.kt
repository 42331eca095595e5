package com.melrelix.playwiresdk.headerbidding

import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWAdUnitConfig

/**
 * Encapsulates the configuration for the header bidder implementations
 *
 * @property adUnit the AdUnitObject container for headerbidding
 * @property adUnitConfig AdUnit config that contains all the infromation contained byPublisher
 * @property adServerConfig Bidding reference
 */
class PWAdBidderConfig(
    val adUnit: PWAdUnit,
    val adUnitConfig: PWAdUnitConfig,
    val adServerConfig: PWAdServerConfig
) {

    /**
     * The associated bid for this config
     */
    var bid: PWAdBid? = null
}
