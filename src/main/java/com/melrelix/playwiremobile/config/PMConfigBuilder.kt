/*
 * Builds a config from JSON, printing any exception's message to standard error and returning null
 * instead.
 */
package com.melrelix.playwiremobile.config

import org.json.JSONObject

object PMConfigBuilder {
    internal fun configFromJson(json: JSONObject): PMConfig? {
        return try {
            createConfig(json)
        } catch (e: Exception) {
            System.err.println(e.message)
            null
        }
    }
}
