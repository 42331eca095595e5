/*
 * Converts Ramp config text into a PWConfig and delivers it through a callback. The raw text goes
 * to the injected Ramp parser, and inside that parser's callback the Ramp settings become ad
 * server configs and an app config, while each Ramp ad unit, in order, becomes one PWAdUnit with
 * its mode, refresh, sizes and bidder configs. A null Ramp config or an unknown unit name calls
 * the handler with null and stops, so callers must treat null as no usable config.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWAdUnitConfig
import com.melrelix.playwiresdk.PWAppConfig
import com.melrelix.playwiresdk.PWBannerRefresh
import com.melrelix.playwiresdk.PWConfig

internal class PWRampToPlatformAdapterConfigParser(
    private val rampConfigParser: PWRampConfigParserProtocol,
    private val metadata: PWConfigFileMetadata,
) : PWConfigParserProtocol {

    override fun parseConfig(data: String, handler: (PWConfig?) -> Unit) {
        // Whether the handler runs synchronously depends on rampConfigParser; return@parseConfig
        // below leaves only this lambda.
        return rampConfigParser.parseConfig(data) { rampConfig ->
            if (rampConfig == null) {
                handler(null)
                return@parseConfig
            }

            val adServers = arrayListOf<PWAdServerConfig>()
            // An Amazon ad server entry is added only when the settings carry an amazon block with
            // enabled true; its id, geo flag and timeout come straight from the settings.
            rampConfig.settings.amazon?.let {
                if (it.enabled) {
                    adServers.add(
                        PWAdServerConfig(
                            "Amazon",
                            PWAdServerType.Amazon,
                            null,
                            it.id,
                            rampConfig.settings.geo,
                            true,
                            rampConfig.settings.timeout
                        )
                    )
                }
            }

            val units = arrayListOf<PWAdUnit>()
            for (unit in rampConfig.adUnits) {

                //parse mode
                var mode: PWAdMode = try {
                    PWAdMode.valueOf(unit.unit.name)
                } catch (ex: Exception) {
                    handler(null)
                    return@parseConfig
                }

                //parse refresh
                val refresh = unit.refresh?.let {
                    PWBannerRefresh(
                        when(it.type) {
                            PWRampConfigAdUnitRefreshType.Auto,
                            PWRampConfigAdUnitRefreshType.Hybrid -> it.rate
                            PWRampConfigAdUnitRefreshType.No,
                            PWRampConfigAdUnitRefreshType.Manual -> null
                        },
                        when(it.type) {
                            PWRampConfigAdUnitRefreshType.No,
                            PWRampConfigAdUnitRefreshType.Auto -> null
                            PWRampConfigAdUnitRefreshType.Manual,
                            PWRampConfigAdUnitRefreshType.Hybrid -> it.rate
                        },
                        null
                    )
                }

                //parse sizes
                val sizes = arrayListOf<PWAdSize>()
                // Only two-element entries become sizes, read as width then height; for example,
                // [[320,50],[300],[728,90,1]] yields just 320x50.
                for (size in unit.sizes) {
                    //make sure there are only two items, mainly for width and height
                    if (size.size == 2) {
                        sizes.add(PWAdSize(size[0], size[1]))
                    }
                }

                //parse ad server configs
                val adServerConfigs = arrayListOf<PWAdUnitConfig>()
                for (bid in unit.bids) {
                    // A bid with its own sizes list uses only those, even if none pass the
                    // two-element filter; only a null list falls back to the unit's sizes.
                    val parsedSizes = bid.sizes?.let { sizes ->
                        val arr = ArrayList<PWAdSize>()
                        for (size in sizes) {
                            if (size.size == 2) {
                                arr.add(PWAdSize(size[0], size[1]))
                            }
                        }
                        arr
                    } ?: sizes

                    when (bid.bidder) {
                        PWRampConfig_AdUnit_Bid_Type.Amazon -> {
                            // A bid without params or an adUnitId is dropped with no error, so a
                            // unit can end up with no ad server configs.
                            bid.params?.adUnitId?.let { adUnitId ->
                                adServerConfigs.add(
                                    PWAdUnitConfig(
                                        "Amazon",
                                        adUnitId,
                                        parsedSizes.toTypedArray()
                                    )
                                )
                            }
                        }
                    }
                }

                // This unit-level array holds the unit's filtered sizes, not any per-bid override.
                units.add(
                    PWAdUnit(
                        unit.alias,
                        adServerConfigs.toTypedArray(),
                        null,
                        mode,
                        null,
                        refresh,
                        unit.code,
                        unit.appLovinUnitId,
                        unit.appLovinRatio,
                        sizes.toTypedArray(),
                        unit.includeNative,
                        unit.bidding,
                        null
                    )
                )
            }

            val appConfig = PWAppConfig(
                rampConfig.settings.gamAppId,
                rampConfig.settings.appLovinId,
                rampConfig.settings.storeUrl,
                rampConfig.settings.categories
            )

            // This is reached only after every unit has parsed, so each path through this callback
            // calls the handler once.
            handler(
                PWConfig(
                    adServers.toTypedArray(),
                    units.toTypedArray(),
                    rampConfig.settings.analytics,
                    appConfig,
                    null
                )
            )
        }
    }
}
