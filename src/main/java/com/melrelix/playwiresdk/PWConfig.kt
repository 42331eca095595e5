/*
 * Turns a config JSON object into a PWConfig tree through createStoreConfig, the only non-private
 * function here, which passes each nested object or array element to a private create* builder.
 * Required fields use plain org.json getters, so a missing one throws JSONException out of
 * createStoreConfig. Optional fields are wrapped in try/catch blocks that catch only JSONException
 * and put null, false, true or a default enum in its place. Enum names go through valueOf, and no
 * catch around those calls handles IllegalArgumentException, so an unknown name aborts the whole
 * parse.
 */
package com.melrelix.playwiresdk

import com.melrelix.playwiresdk.config.PWAnalyticsSettings
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Because this data class has Array properties, its generated equals and hashCode compare
 * serverConfigs and adUnits by array reference, not by contents.
 */
data class PWConfig(
    val serverConfigs: Array<PWAdServerConfig>?,
    val adUnits: Array<PWAdUnit>,
        internal val analytics: PWAnalyticsSettings?,
        val app: PWAppConfig,
        val om: PWOMConfig?
)

internal fun createStoreConfig(json: JSONObject): PWConfig {
    /**
     * serverConfigs is optional: a missing value gives null rather than an empty array, and every
     * element must be an object or getJSONObject throws.
     */
    val serverConfigs = try { json.getJSONArray("serverConfigs") } catch (e: JSONException) {
        null
    }
        ?.run { Array(length()) { createServerConfig(getJSONObject(it)) } }

    /**
     * adUnits and app are required, and if either is missing the whole parse fails with
     * JSONException.
     */
    val adUnits = json.getJSONArray("adUnits")
        .run { Array(length()) { createAdUnit(getJSONObject(it)) } }

    val app = createAppConfig(json.getJSONObject("app"))

    /**
     * om and analytics are passed as null when absent, and their builders then return null, so
     * PWConfig can hold null for both.
     */
    val om = createOMConfig(
        try { json.getJSONObject("om") } catch (e: JSONException) { null }
    )

    val analytics = createAnalyticsSettings(
        try { json.getJSONObject("analytics") } catch (e: JSONException) { null }
    )

    return PWConfig(serverConfigs, adUnits, analytics, app, om)
}

private fun createServerConfig(json: JSONObject): PWAdServerConfig {
    val name = json.getString("name")
    val serverType = PWAdServerType.valueOf(json.getString("serverType"))
    val host = try { json.getString("host") } catch (e: JSONException) { null }
    val account = try { json.getString("account") } catch (e: JSONException) { null }
    // useGeo and isTest default to false. timeout stays null when missing, so an absent timeout is
    // distinguishable from an explicit 0.
    val useGeo = try { json.getBoolean("useGeo") } catch (e: JSONException) { false }
    val isTest = try { json.getBoolean("isTest") } catch (e: JSONException) { false }
    val timeout = try { json.getInt("timeout") } catch (e: JSONException) { null }

    return PWAdServerConfig(
        name, serverType, host, account, useGeo, isTest, timeout
    )
}

private fun createOMConfig(json: JSONObject?): PWOMConfig? {
    if (json == null) return null
    // Once an om object exists, partnerName and partnerVersion are required, and only apiCode may
    // be missing.
    val partnerName = json.getString("partnerName")
    val partnerVersion = json.getString("partnerVersion")
    val apiCode = try { json.getInt("apiCode") } catch (e: JSONException) { null }

    return PWOMConfig(partnerName, partnerVersion, apiCode)
}
private fun createAnalyticsSettings(json: JSONObject?): PWAnalyticsSettings? {
    if (json == null) return null

    // enabled defaults to true, so an analytics object without the flag counts as enabled; only a
    // missing analytics object yields null settings.
    val enabled = try { json.getBoolean("enabled") } catch (e: JSONException) { true }
    val url = try { json.getString("url") } catch (e: JSONException) { null }
    val samplingRate = try { json.getDouble("samplingRate") } catch (e: JSONException) { null }

    return PWAnalyticsSettings(enabled, url, samplingRate)
}
private fun createAdUnit(json: JSONObject): PWAdUnit {
    val name = json.getString("name")
    val configs = try { json.getJSONArray("adUnitConfigs") } catch (e: JSONException) { null }
        ?.run { Array(length()) { createUnitConfig(getJSONObject(it)) } }
    // A missing strategy falls back to Priority, but an unrecognised name makes valueOf throw
    // IllegalArgumentException, which this JSONException catch does not handle.
    val strategy = try { PWAdBidStrategyType.valueOf(json.getString("strategy")) } catch (e: JSONException) { PWAdBidStrategyType.Priority }
    val mode = PWAdMode.valueOf(json.getString("mode"))
    val refreshJson = try { json.getJSONObject("refresh") } catch (e: JSONException) { null }
    // autorefreshTime is read from the unit itself as a Double, separately from the refresh
    // object, whose times are read as Ints.
    val autoRefreshTime = try { json.getDouble("autorefreshTime") } catch (e: JSONException) { null }
    val refresh = refreshJson?.let { createBannerRefresh(it) }
    // gadUnitId is required for every unit, while appLovinUnitId and appLovinRatio may be absent.
    val gadUnitId = json.getString("gadUnitId")
    val appLovinUnitId = try { json.getString("appLovinUnitId") } catch (e: JSONException) { null }
    val appLovinRatio = try { json.getDouble("appLovinRatio") } catch (e: JSONException) { null }
    val gadSizes = try { json.getJSONArray("gadSizes") } catch (e: JSONException) { null }
        ?.run { Array(length()) { createSize(getJSONObject(it)) } }
    val includeNative = try { json.getBoolean("includeNative") } catch (e: JSONException) { false }
    val biddingJson = try { json.getJSONObject("bidding") } catch (e: JSONException) { null }
    val bidding = biddingJson?.let { createBidding(it) }
    val customTargetsJson = try { json.getJSONObject("customTargets") } catch (e: JSONException) { null }
    val customTargets = customTargetsJson?.let { createCustomTargets(it) }

    return PWAdUnit(
        name, configs, strategy, mode, autoRefreshTime, refresh, gadUnitId,
        appLovinUnitId, appLovinRatio, gadSizes, includeNative, bidding, customTargets
    )
}

private fun createUnitConfig(json: JSONObject): PWAdUnitConfig {
    val serverConfig = json.getString("serverConfig")
    val adUnitId = json.getString("adUnitId")
    val adSizes = try { json.getJSONArray("adSizes") } catch (e: JSONException) { null }
        ?.run { Array(length()) { createSize(getJSONObject(it)) } }

    return PWAdUnitConfig(serverConfig, adUnitId, adSizes)
}

private fun createSize(json: JSONObject): PWAdSize {
    val width = json.getInt("width")
    val height = json.getInt("height")

    return PWAdSize(width, height)
}
/**
 * Any exception while building bidding turns the whole result into null, so a unit with a
 * malformed bidding object is parsed as if it had no bidding.
 */
private fun createBidding(json: JSONObject): PWAdUnitBidding? {
    return try {
        // A missing networks array gives an empty list, and any name with no PWAdNetworkType whose
        // serverName equals it is dropped. For ["A","B"] where only B matches, the array holds one
        // entry.
        val networks = try { json.getJSONArray("networks") } catch (e: JSONException) { null }
            ?.run { Array(length()) { getString(it) } }
            ?.mapNotNull { networkName ->
                PWAdNetworkType.entries.find { it.serverName == networkName }
            }
            ?: emptyList()
        val multiplier = try { json.getDouble("multiplier") } catch (e: JSONException) { null }
        val timeout = try { json.getDouble("timeout") } catch (e: JSONException) { null }
        PWAdUnitBidding(networks.toTypedArray(), multiplier, timeout)
    } catch (e: Exception) {
        null
    }
}

/**
 * Keys whose value getString rejects are left out, so the map can have fewer entries than the
 * object has keys.
 */
private fun createCustomTargets(json: JSONObject): Map<String, String> {
    val result = mutableMapOf<String, String>()
    for (key in json.keys()) {
        try {
            result[key] = json.getString(key)
        } catch (e: JSONException) {
            // Skip values that can't be read as a string
        }
    }
    return result
}

private fun createBannerRefresh(json: JSONObject): PWBannerRefresh {
    // Each refresh value is read independently and is null when missing or when getInt rejects it.
    val autoTime = try { json.getInt("autoTime") } catch (e: JSONException) { null }
    val manualTime = try { json.getInt("manualTime") } catch (e: JSONException) { null }
    val manualCount = try { json.getInt("manualCount") } catch (e: JSONException) { null }

    return PWBannerRefresh(autoTime, manualTime, manualCount)
}

private fun createAppConfig(json: JSONObject): PWAppConfig {
    // gamAppId is required here even though PWAppConfig allows null. categories keeps the array's
    // order.
    val gamAppId = json.getString("gamAppId")
    val appLovinAppId = try { json.getString("appLovinAppId") } catch (e: JSONException) { null }
    val storeUrl = try { json.getString("storeUrl") } catch (e: JSONException) { null }
    val categories = try { json.getJSONArray("categories") } catch (e: JSONException) { null }
        ?.run { List(length()) { getString(it) } }
    return PWAppConfig(gamAppId, appLovinAppId, storeUrl, categories)
}
