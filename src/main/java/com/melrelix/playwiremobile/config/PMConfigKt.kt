/*
 * Builds a PMConfig tree from a parsed JSON object, top-down: createConfig reads the app, networks
 * and units sections and hands each to a private builder, and the unit builder in turn builds its
 * size, refresh and network entries. Most keys are optional, because their JSONException is caught
 * and turned into null. The keys name, mode, type, url and code are read with no guard, so a
 * missing one throws out of createConfig. No state is shared, and each call builds new objects.
 */
@file:JvmName("PMConfigKt")

package com.melrelix.playwiremobile.config

import java.util.Hashtable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A missing or non-object section leaves only that field null instead of failing the whole config,
 * so an empty JSON object gives a PMConfig with all three fields null.
 */
fun createConfig(json: JSONObject): PMConfig {
    val app = try {
        json.getJSONObject("app")
    } catch (error: JSONException) {
        null
    }?.let { createApp(it) }

    val networks = try {
        json.getJSONObject("networks")
    } catch (error: JSONException) {
        null
    }?.let { networksJson ->
        val networks = Hashtable<String, PMConfigNetwork>()

        // Entries are keyed by their JSON key, which the parser's validation matches against each
        // unit network's name. Each value must be an object, because this getJSONObject is outside
        // any try and a non-object entry throws JSONException from createConfig.
        for (key in networksJson.keys()) {
            val value = networksJson.getJSONObject(key)
            networks[key] = createNetwork(value)
        }

        networks
    }

    // Units keep their JSON array order, and one malformed unit makes the whole call throw instead
    // of being skipped.
    val units = try {
        json.getJSONArray("units")
    } catch (error: JSONException) {
        null
    }?.let { unitsJson ->
        Array(unitsJson.length()) { index ->
            createUnit(unitsJson.getJSONObject(index))
        }
    }

    return PMConfig(app = app, networks = networks, units = units)
}

private fun createApp(json: JSONObject): PMConfigApp {
    val storeUrl = try {
        json.getString("storeUrl")
    } catch (error: JSONException) {
        null
    }

    val childProtection = try {
        json.getBoolean("childProtection")
    } catch (error: JSONException) {
        null
    }

    val publisherUrl = try {
        json.getString("publisherUrl")
    } catch (error: JSONException) {
        null
    }

    val categories = try {
        json.getJSONArray("categories")
    } catch (error: JSONException) {
        null
    }?.let { categoriesJson ->
        Array(categoriesJson.length()) { index ->
            categoriesJson.getString(index)
        }
    }

    return PMConfigApp(
        storeUrl = storeUrl,
        childProtection = childProtection,
        publisherUrl = publisherUrl,
        categories = categories
    )
}

private fun createNetwork(json: JSONObject): PMConfigNetwork {
    // valueOf matches the enum constant name exactly, so "Vast" works but "vast" throws
    // IllegalArgumentException, which nothing here catches.
    val type = PMConfigNetworkType.valueOf(json.getString("type"))
    return PMConfigNetwork(type = type)
}

/**
 * name and mode are required: a missing key throws JSONException, and an unknown mode throws
 * IllegalArgumentException.
 */
private fun createUnit(json: JSONObject): PMConfigUnit {
    val name = json.getString("name")
    val mode = PMConfigUnitMode.valueOf(json.getString("mode"))

    val timeToClose = try {
        json.getInt("timeToClose")
    } catch (error: JSONException) {
        null
    }

    val size = try {
        json.getJSONObject("size")
    } catch (error: JSONException) {
        null
    }?.let { createUnitSize(it) }

    val refresh = try {
        json.getJSONObject("refresh")
    } catch (error: JSONException) {
        null
    }?.let { createUnitRefresh(it) }

    val networks = try {
        json.getJSONArray("networks")
    } catch (error: JSONException) {
        null
    }?.let { networksJson ->
        Array(networksJson.length()) { index ->
            createUnitNetwork(networksJson.getJSONObject(index))
        }
    }

    return PMConfigUnit(
        name = name,
        mode = mode,
        timeToClose = timeToClose,
        size = size,
        refresh = refresh,
        networks = networks
    )
}

/**
 * name is required, while vast and vastGam are both optional here; the parser's validation decides
 * which one the network's type needs.
 */
private fun createUnitNetwork(json: JSONObject): PMConfigUnitNetwork {
    val name = json.getString("name")

    val vast = try {
        json.getJSONObject("vast")
    } catch (error: JSONException) {
        null
    }?.let { createUnitNetworkVast(it) }

    val vastGam = try {
        json.getJSONObject("vastGam")
    } catch (error: JSONException) {
        null
    }?.let { createUnitNetworkVastGam(it) }

    return PMConfigUnitNetwork(name = name, vast = vast, vastGam = vastGam)
}

private fun createUnitNetworkVast(json: JSONObject): PMConfigUnitNetworkVast {
    val url = json.getString("url")
    return PMConfigUnitNetworkVast(url = url)
}

private fun createUnitNetworkVastGam(json: JSONObject): PMConfigUnitNetworkVastGam {
    val code = json.getString("code")
    return PMConfigUnitNetworkVastGam(code = code)
}

/**
 * Unlike the other optional numbers, a missing width or height becomes 0, not null. For example,
 * {"width": 320} gives width 320 and height 0.
 */
private fun createUnitSize(json: JSONObject): PMConfigUnitSize {
    val width = try {
        json.getInt("width")
    } catch (error: JSONException) {
        0
    }

    val height = try {
        json.getInt("height")
    } catch (error: JSONException) {
        0
    }

    return PMConfigUnitSize(width = width, height = height)
}

/**
 * Each of the five values is read on its own, so {"autoTime": 30} gives autoTime 30 and the other
 * four null.
 */
private fun createUnitRefresh(json: JSONObject): PMConfigUnitRefresh {
    return PMConfigUnitRefresh(
        autoTime = try {
            json.getInt("autoTime")
        } catch (error: JSONException) {
            null
        },
        autoMaxCount = try {
            json.getInt("autoMaxCount")
        } catch (error: JSONException) {
            null
        },
        manualTime = try {
            json.getInt("manualTime")
        } catch (error: JSONException) {
            null
        },
        manualMaxCount = try {
            json.getInt("manualMaxCount")
        } catch (error: JSONException) {
            null
        },
        frequencyCap = try {
            json.getInt("frequencyCap")
        } catch (error: JSONException) {
            null
        }
    )
}
