/*
 * Builds a JSONObject from ver, complete and the nodes array.
 */
package com.melrelix.playwiresdk

import org.json.JSONArray
import org.json.JSONObject

data class PWSchainConfig(
    val ver: String,
    val complete: Int,
    val nodes: Array<PWSchainNodeConfig>
) {
    fun getJson(): JSONObject {
        var json = JSONObject(mapOf("ver" to ver, "complete" to complete))
        // With no nodes the key is omitted, not written as an empty array.
        if (nodes.isNotEmpty()) {
            val nodes = this.nodes.map { it.json }
            json.put("nodes", JSONArray(nodes))
        }
        return json
    }
}
