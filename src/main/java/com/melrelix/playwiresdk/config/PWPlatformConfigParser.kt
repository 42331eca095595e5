/*
 * Turns a JSON string into a PWConfig through createStoreConfig and hands it to the handler, first
 * reporting a configParserSuccess event with the JSON re-printed at indent 4.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.createStoreConfig
import org.json.JSONObject

internal class PWPlatformConfigParser : PWConfigParserProtocol {
    override fun parseConfig(data: String, handler: (PWConfig?) -> Unit) {
        try {
            val jsonObject = JSONObject(data)
            val config = createStoreConfig(jsonObject)
            PWNotifier.notifyEvent("configParserSuccess", false, null, hashMapOf("text" to jsonObject.toString(4)))
            handler(config)
        } catch (e: Exception) {
            // An empty string cannot be parsed, and its blank text would say nothing in the error
            // event, so a fixed note is sent instead.
            val traceData = if (data.isEmpty()) "config file is empty" else data
            PWNotifier.notifyEvent("configParserError", true, null, hashMapOf("text" to traceData))
            handler(null)
        }
    }
}
