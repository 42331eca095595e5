/*
 * Turns raw config text into a validated PMConfig in three stages: JSON parsing, building through
 * PMConfigBuilder, and a consistency check. Each failing stage sends a notifier event and calls
 * handler with null. Only a config that passes all three stages reaches handler.
 */
package com.melrelix.playwiremobile.config

import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier

import org.json.JSONObject

internal class PMConfigParser : PMConfigParserInterface {
    override fun parseConfigData(data: String, handler: (PMConfig?) -> Unit) {
        val json: JSONObject

        try {
            json = JSONObject(data)
        } catch(error: Exception) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigJsonParsingError))
            handler(null)
            return
        }

        val config = PMConfigBuilder.configFromJson(json)

        if (config == null) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigJsonParsingError))
            handler(null)
            return
        }

        if (!validateConfig(config)) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigValidationError))
            handler(null)
            return
        }

        handler(config)
    }

    /**
     * Returns false on the first duplicate unit name, on a unit network whose name is not a key of
     * config.networks, or on a Vast or VastGam entry that lacks its matching block. For example,
     * two units both named banner fail. forEach is inline, so each return false exits
     * validateConfig itself.
     */
    private fun validateConfig(config: PMConfig): Boolean {
        val unitNames = kotlin.collections.LinkedHashSet<String>()

        config.units?.forEach { unit ->
            val unitName = unit.name
            if (unitNames.contains(unitName)) return false
            unitNames.add(unitName)

            unit.networks?.forEach { network ->
                val networkConfig = config.networks?.get(network.name) ?: return false

                when (networkConfig.type) {
                    PMConfigNetworkType.Vast -> {
                        if (network.vast == null) return false
                    }
                    PMConfigNetworkType.VastGam -> {
                        if (network.vastGam == null) return false
                    }
                    PMConfigNetworkType.Mock -> {
                        // No validation for mock network
                    }
                }
            }
        }

        return true
    }

}
