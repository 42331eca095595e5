/*
 * Builds a PWRampConfig tree from a parsed JSONObject. createRampConfig reads "settings" through
 * createSettings and each "adUnits" entry through createAdUnit, which uses createBidding,
 * createAdUnitRefresh and createAdUnitBid in turn. Most keys are optional: a missing or
 * unconvertible key becomes null, an empty string, an empty list or a fixed default. An entry
 * whose unit or bidder string matches no enum value is dropped. Only some keys throw JSONException
 * up to the caller: "settings", "publisherId", "unit", "bidder" and a refresh "type".
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWAdUnitBidding
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A RAMP config file: publisher settings and the ad units.
 */
internal data class PWRampConfig(val settings: PWRampConfig_Settings, val adUnits: List<PWRampConfig_AdUnit>)

/**
 * The "settings" object is required, and getJSONObject throws when it is absent. A missing
 * "adUnits" array leaves the list empty.
 */
internal fun createRampConfig(json: JSONObject): PWRampConfig {
    val settings = createSettings(json.getJSONObject("settings"))
    var adUnits: List<PWRampConfig_AdUnit> = listOf()

    val jsonArr = try {
        json.getJSONArray("adUnits")
    } catch (_: JSONException) {
        null as JSONArray?
    }

    if (jsonArr != null) {
        val amountOfElements = jsonArr.length()
        // Each element must be an object; any other element throws here and aborts the whole parse
        // rather than skipping that entry.
        val adUnitList = (0 until amountOfElements).map {
            val jsonObj = jsonArr.getJSONObject(it)
            createAdUnit(jsonObj)
        }

        // Drops the units createAdUnit rejected. For example, three entries where one has unit
        // "video" give two ad units.
        adUnits = adUnitList.filterNotNull()
    }

    return PWRampConfig(
        settings = settings,
        adUnits = adUnits
    )
}

/**
 * "publisherId" is required and getInt throws without it. Absent "gamAppId" and "storeUrl" become
 * "", but an absent "appLovinAppId" stays null.
 */
private fun createSettings(json: JSONObject): PWRampConfig_Settings {
    val publisherId = json.getInt("publisherId")

    val gamAppId = try {
        json.getString("gamAppId")
    } catch (_: JSONException) {
        ""
    }

    val appLovinAppId = try {
        json.getString("appLovinAppId")
    } catch (_: JSONException) {
        null as String?
    }

    val storeUrl = try {
        json.getString("storeUrl")
    } catch (_: JSONException) {
        ""
    }

    // Stays null when the key is absent, while a present empty array gives an empty list.
    var categories: List<String>? = null

    val jsonArr = try {
        json.getJSONArray("categories")
    } catch (_: JSONException) {
        null as JSONArray?
    }

    if (jsonArr != null) {
        val amountOfElements = jsonArr.length()
        categories = (0 until amountOfElements).map { jsonArr.getString(it) }
    }

    val analytics = try {
        createConfigAnalytics(json.getJSONObject("analytics"))
    } catch (_: JSONException) {
        null as PWAnalyticsSettings?
    }

    val geo = try {
        json.getBoolean("geo")
    } catch (_: JSONException) {
        null as Boolean?
    }

    val timeout = try {
        json.getInt("timeout")
    } catch (_: JSONException) {
        null as Int?
    }

    // A missing "amazon" object passes null, so createConfigBidder returns null and no bidder is
    // set.
    val amazon = createConfigBidder(try {
        json.getJSONObject("amazon")
    } catch (_: JSONException) {
        null as JSONObject?
    })

    return PWRampConfig_Settings(
        publisherId = publisherId,
        gamAppId = gamAppId,
        appLovinId = appLovinAppId,
        storeUrl = storeUrl,
        geo = geo,
        timeout = timeout,
        categories = categories,
        analytics = analytics,
        amazon = amazon
    )
}

/**
 * Both keys are optional: "enabled" defaults to false and "id" to null.
 */
private fun createConfigBidder(json: JSONObject?): PWRampConfig_Bidder? {
    if(json == null) return null

    val enabled = try {
        json.getBoolean("enabled")
    } catch (_: JSONException) {
        false
    }

    val id = try {
        json.getString("id")
    } catch (_: JSONException) {
        null as String?
    }

    return PWRampConfig_Bidder(enabled = enabled, id = id)
}

/**
 * Unlike the bidder, "enabled" defaults to true here, so an analytics object without that key is
 * treated as on.
 */
private fun createConfigAnalytics(json: JSONObject?): PWAnalyticsSettings? {
    if (json == null) return null

    val enabled = try {
        json.getBoolean("enabled")
    } catch (_: JSONException) {
        true
    }

    val url = try {
        json.getString("url")
    } catch (_: JSONException) {
        null as String?
    }

    val samplingRate = try {
        json.getDouble("samplingRate")
    } catch (_: JSONException) {
        null as Double?
    }

    return PWAnalyticsSettings(
        enabled = enabled,
        url = url,
        samplingRate = samplingRate
    )
}

private fun createBidParams(json: JSONObject?): PWRampConfig_AdUnit_Bid_Params? {
    if (json == null) return null

    val adUnitId = try {
        json.getString("adUnitId")
    } catch (_: JSONException) {
        ""
    }

    return PWRampConfig_AdUnit_Bid_Params(
        adUnitId = adUnitId
    )
}

/**
 * "bidder" is required and getString throws without it. A name that matches no bidType() gives
 * null, and createAdUnit then filters that bid out.
 */
private fun createAdUnitBid(json: JSONObject): PWRampConfig_AdUnit_Bid? {
    val bidder = json.getString("bidder")
    val type = PWRampConfig_AdUnit_Bid_Type.entries.firstOrNull { it.bidType() == bidder } ?: return null

    val params =  createBidParams(try {
        json.getJSONObject("params")
    } catch (_: JSONException) {
        null as JSONObject?
    })
    // An inner element that is not an array of ints becomes null and is filtered out below. For
    // example, [[320,50],"x",[300,250]] gives [[320,50],[300,250]].
    val jsonSizes = try {
        val jsonArr = json.getJSONArray("sizes")
        val amountOfElements = jsonArr.length()
        (0 until amountOfElements).map {
            val sublist = try {
                val subArr = jsonArr.getJSONArray(it)
                val amountOfElements2 = subArr.length()
                (0 until amountOfElements2).map {
                    subArr.getInt(it)
                }
            } catch (_: JSONException) {
                null as List<Int>?
            }

            sublist
        }
    } catch (_: JSONException) {
        null as List<List<Int>?>?
    }

    // Stays null when "sizes" is absent, whereas an ad unit's own sizes default to an empty list.
    var sizes: List<List<Int>>? = null
    if (jsonSizes != null) {
        sizes = jsonSizes.filterNotNull()
    }

    return PWRampConfig_AdUnit_Bid(
        bidder = type,
        params = params,
        sizes = sizes
    )
}

/**
 * "type" is required and its absence throws, uncaught here and in createAdUnit. An unknown type
 * gives a null refresh, and "rate" is optional.
 */
private fun createAdUnitRefresh(json: JSONObject?): PWRampConfigAdUnitRefresh? {
    if (json == null) return null

    val typeName = json.getString("type")
    val type = PWRampConfigAdUnitRefreshType.entries.firstOrNull { it.refreshType() == typeName } ?: return null

    val rate = try {
        json.getInt("rate")
    } catch (_: JSONException) {
        null as Int?
    }

    return PWRampConfigAdUnitRefresh(
        type = type,
        rate = rate
    )
}

/**
 * The outer catch turns any failure, such as a network entry getString cannot read, into a null
 * bidding instead of failing the whole ad unit.
 */
private fun createBidding(json: JSONObject): PWAdUnitBidding? {
    try {
        val jsonArr = try {
            json.getJSONArray("networks")
        } catch (_: JSONException) {
            null as JSONArray?
        }

        // Null when "networks" is absent, which leaves the network list empty below.
        val networkNames = jsonArr?.let { Array(it.length()) { i -> it.getString(i) } }

        // Network names without a matching PWAdNetworkType are skipped
        val networks = networkNames?.mapNotNull { networkName ->
            PWAdNetworkType.entries.firstOrNull { it.serverName == networkName }
        } ?: listOf()

        // Both values are read as Double and stay null when absent; the settings-level timeout, by
        // contrast, is an Int.
        val multiplier = try {
            json.getDouble("multiplier")
        } catch (_: JSONException) {
            null as Double?
        }

        val timeout = try {
            json.getDouble("timeout")
        } catch (_: JSONException) {
            null as Double?
        }
        return PWAdUnitBidding(networks.toTypedArray(), multiplier, timeout)
    } catch (e: Exception){
        return null
    }
}

/**
 * Returns null only for an unknown "unit" string. A missing "unit" throws instead, as do a
 * non-object bid element and a refresh object without "type".
 */
private fun createAdUnit(json: JSONObject): PWRampConfig_AdUnit? {
    val alias = try {
        json.getString("alias")
    } catch (_: JSONException) {
        ""
    }
    val unitName = json.getString("unit")
    val unit = PWRampConfigAdUnitUnit.entries.firstOrNull { it.adMode() == unitName } ?: return null

    val code = try {
        json.getString("code")
    } catch (_: JSONException) {
        ""
    }

    val bidding = try {
        json.getJSONObject("bidding")
    } catch (_: JSONException) {
        null as JSONObject?
    }

    // A missing "bidding" object and a bidding object that createBidding fails on both end as
    // null.
    val biddingObj = bidding?.let { createBidding(it) }

    val appLovinUnitId = try {
        json.getString("appLovinUnitId")
    } catch (_: JSONException) {
        null as String?
    }
    val appLovinRatio = try {
        json.getDouble("appLovinRatio")
    } catch (_: JSONException) {
        null as Double?
    }

    val refresh = try {
        json.getJSONObject("refresh")
    } catch (_: JSONException) {
        null as JSONObject?
    }
    val jsonArr = try {
        json.getJSONArray("sizes")
    } catch (_: JSONException) {
        null as JSONArray?
    }
    // Absent "sizes" gives an empty list. Malformed inner elements are dropped the same way as in
    // createAdUnitBid.
    val sizes: List<List<Int>> = if (jsonArr == null) {
        listOf()
    }
    else {
        val amountOfElements = jsonArr.length()
        val sizes = (0 until amountOfElements).map {
            val sublist = try {
                val subArr = jsonArr.getJSONArray(it)
                val amountOfElements2 = subArr.length()
                (0 until amountOfElements2).map {
                    subArr.getInt(it)
                }
            } catch (_: JSONException) {
                null as List<Int>?
            }

            sublist
        }

        sizes.filterNotNull()
    }

    val mayIncludeNative = try {
        json.getBoolean("includeNative")
    } catch (_: JSONException) {
        false
    }

    val bidsfromJSON = try {
        json.getJSONArray("bids")
    } catch (_: JSONException) {
        null as JSONArray?
    }

    // Bids with unknown bidder names are dropped. A non-object element or a bid without "bidder"
    // throws out of the whole parse.
    val bids: List<PWRampConfig_AdUnit_Bid> = if (bidsfromJSON == null) {
        listOf()
    }
    else {
        val amountOfElements = bidsfromJSON.length()
        val bids = (0 until amountOfElements).map {
            val jsonObj = bidsfromJSON.getJSONObject(it)
            createAdUnitBid(jsonObj)
        }

        bids.filterNotNull()
    }

    return PWRampConfig_AdUnit(
        alias = alias,
        unit = unit,
        code = code,
        bidding = biddingObj,
        appLovinUnitId = appLovinUnitId,
        appLovinRatio = appLovinRatio,
        sizes = sizes,
        refresh = refresh?.let { createAdUnitRefresh(refresh) },
        includeNative = mayIncludeNative,
        bids = bids
    )
}
