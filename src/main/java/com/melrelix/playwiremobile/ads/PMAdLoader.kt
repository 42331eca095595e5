package com.melrelix.playwiremobile.ads

import android.content.Context
import com.melrelix.playwiremobile.PlaywireMobileAds
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigNetwork
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.network.PMNetworkAdapter
import com.melrelix.playwiremobile.network.mock.PMMockNetworkAdapter
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier

/**
 * Base type responsible for creating ads.
 */
open class PMAdLoader(val configuration: PMAdLoaderConfiguration) {
    /**
     * Creation time in milliseconds, so two loaders built in the same millisecond share an id.
     */
    internal val id: Long = System.currentTimeMillis()

    var targeting: PMTargeting? = null
        set(value) {
            field = value
        }

    /**
     * Load the ad unit. On completion, onComplete is called.
     * @param context Context required for load.
     */
    internal fun load(context: Context, onComplete: (network: PMNetwork?) -> Unit) {
        // Local copies let the null checks smart cast, since config and configUnit are mutable
        // properties.
        val config = config
        val configUnit = configUnit
        if (config != null && configUnit != null) {
            // Check if unit is frequency capped. Frequency cap applies to both auto and manual refresh.
            val frequencyCapSecs = configUnit?.refresh?.frequencyCap ?: 0
            // A false result means the last fill was too recent, so the load ends with null and no
            // network is asked.
            if (!hasFrequencyCapPassed(frequencyCapSecs)) {
                PMNotifier.notify(
                    PMNEvent(PMNEventType.AdLoadingRefreshFrequencyCap),
                    mapOf("ad unit" to configuration.adUnitName)
                )
                onComplete(null)
                return
            }

            // Check if ad request should randomly succeed based on success rate.
            if (configuration.successRate < 1f && Math.random() > configuration.successRate) {
                PMNotifier.notify(
                    PMNEvent(PMNEventType.AdLoadingResultNoSuccessRate),
                    mapOf(
                        "ad unit" to configuration.adUnitName,
                        "rate" to configuration.successRate
                    )
                )
                onComplete(null)
                return
            }

            // If mocking, provide mock networks and adapter factory with mock adapters
            val networks: Array<PMConfigUnitNetwork>?
            val networkAdapters: Map<String, PMNetworkAdapter>?
            if (configuration.mock) {
                networks = arrayOf(PMConfigUnitNetwork.Default.mock)
                val mockNetworkAdapter = PMMockNetworkAdapter()
                val mockNetwork = PMConfigNetwork.Default.mock
                // The mock adapter is initialized with an empty completion on every mock load,
                // before it is used.
                mockNetworkAdapter.initialize(context, mockNetwork, {})
                networkAdapters = mapOf(PMConfigUnitNetwork.Default.mock.name to mockNetworkAdapter)
                PMNotifier.notify(
                    PMNEvent(PMNEventType.AdLoadingResultMock),
                    mapOf("ad unit" to configuration.adUnitName)
                )
            } else {
                networks = null
                networkAdapters = null
            }

            // Mock networks replace the unit's configured list entirely when mocking is on.
            val unitNetworks = networks ?: configUnit.networks
            if (unitNetworks != null) {
                networkLoad(
                    context,
                    networkAdapters ?: PlaywireMobileAds.networkAdapters,
                    config,
                    configUnit,
                    unitNetworks,
                    0,
                    { network ->
                        if (network != null) {
                            // Only a fill resets the frequency cap clock; a no-fill leaves
                            // lastSuccess unchanged.
                            lastSuccess = System.currentTimeMillis()
                        }
                        onComplete(network)
                    }
                )
            } else {
                PMNotifier.notify(
                    PMNEvent(PMNEventType.AdLoadingNetworkUnavailable),
                    mapOf("ad unit" to configuration.adUnitName)
                )
                onComplete(null)
            }
        } else {
            val info = mapOf("ad unit" to configuration.adUnitName)
            if (config == null) {
                // Config null means the SDK had no config when this loader was created, because
                // config is read once at construction.
                PMNotifier.notify(PMNEvent(PMNEventType.AdLoadingUserSDKNoInitialized), info)
            } else if (configUnit == null) {
                PMNotifier.notify(PMNEvent(PMNEventType.AdLoadingUserBadUnitName), info)
            }
            // Every path through load calls onComplete exactly once, with null on any failure.
            onComplete(null)
        }
    }

    /**
     * Iterate through ad unit's list of networks and request one.
     */
    private fun networkLoad(
        context: Context,
        networkAdapters: Map<String, PMNetworkAdapter>,
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetworks: Array<PMConfigUnitNetwork>,
        index: Int,
        onComplete: (network: PMNetwork?) -> Unit
    ) {
        // Exit if no available networks.
        if (index >= configUnitNetworks.size) {
            // Failure to fill
            PMNotifier.notify(
                PMNEvent(PMNEventType.AdLoadingResultNoFill),
                mapOf("ad unit" to configuration.adUnitName)
            )
            // Reached after every network was skipped or returned no fill, including an empty
            // list.
            onComplete(null)
            return
        }

        // Get a network or skip if unsuitable.
        val configUnitNetwork = configUnitNetworks[index]
        val networkName = configUnitNetwork.name
        val adapter = networkAdapters[networkName]
        // Adapters missing from the map, not yet initialized, or not supporting the unit's mode
        // are skipped without a request.
        if (adapter != null && adapter.isInitialized() && adapter.supportsMode(configUnit.mode)) {
            val network = adapter.createNetwork()

            // Request the ad from network.
            val networkRequest = {
                if (network.isSuccess()) {
                    PMNotifier.notify(
                        PMNEvent(PMNEventType.AdLoadingNetworkFill),
                        mapOf(
                            "ad unit" to configuration.adUnitName,
                            "network" to networkName
                        )
                    )
                    onComplete(network)
                } else {
                    PMNotifier.notify(
                        PMNEvent(PMNEventType.AdLoadingNetworkNoFill),
                        mapOf(
                            "ad unit" to configuration.adUnitName,
                            "network" to networkName
                        )
                    )
                    // Recursive call to request next network.
                    networkLoad(
                        context,
                        networkAdapters,
                        config,
                        configUnit,
                        configUnitNetworks,
                        index + 1,
                        onComplete
                    )
                }
            }
            // Networks are tried strictly in list order; the next one is only asked after this one
            // reports no fill.
            network.load(
                context,
                config,
                configUnit,
                configUnitNetwork,
                configuration,
                networkRequest
            )
        } else {
            // Recursive call to try next network.
            networkLoad(
                context,
                networkAdapters,
                config,
                configUnit,
                configUnitNetworks,
                index + 1,
                onComplete
            )
        }
    }

    /**
     * Returns true if enough time has passed since the last successful ad to load again.
     * @param frequencyCapSecs Minimum number of seconds permitted between successful ads.
     */
    private fun hasFrequencyCapPassed(frequencyCapSecs: Int): Boolean {
        // True means the cap has passed and loading may go ahead; a 30 second
        // cap needs more than 30000 ms since lastSuccess. With lastSuccess at 0 the first load
        // always passes.
        return if (System.currentTimeMillis() - lastSuccess > frequencyCapSecs*1000) true else false
    }

    open fun adImpressed(ad: PMAd) {
    }

    /**
     * Used to store last time ad was received from network.
     */
    private var lastSuccess: Long = 0

    /**
     * Ad config that contains all ad units.
     */
    internal var config: PMConfig? = PlaywireMobileAds.config

    /**
     * Configuration for ad unit that is being loaded
     */
    internal var configUnit: PMConfigUnit? = config?.units?.find {
        // First unit whose name matches exactly; null if the config lacks the unit or is null.
        it.name == configuration.adUnitName
    }
}
