/*
 * Parses a RAMP config string through createRampConfig and reports the result through PWNotifier.
 * Any exception, including a missing settings object, sends an error event with the raw text and
 * passes null to the handler.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWNotifier
import org.json.JSONObject

internal class PWRampConfigParser : PWRampConfigParserProtocol {
    override fun parseConfig(data: String, handler: (PWRampConfig?) -> Unit) {
        try {
            val jsonObject = JSONObject(data)
            val config = createRampConfig(jsonObject)
            PWNotifier.notifyEvent("configParserSuccess", false, null, hashMapOf("text" to jsonObject.toString(4)))
            handler(config)
        } catch (e: Exception) {
            val traceData = if (data.isEmpty()) "config file is empty" else data
            PWNotifier.notifyEvent("configParserError", true, null, hashMapOf("text" to traceData))
            handler(null)
        }
    }
}
