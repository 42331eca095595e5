/*
 * Builds the query parameters of a VAST ad request, one enum constant per parameter.
 * toKeyValueString joins getName and getValue into "name=value". Some constants return their fixed
 * value. Others override getValue to derive it from the app config, the unit network or the loader
 * configuration. url, description_url and cust_params are URL-encoded as UTF-8.
 */
package com.melrelix.playwiremobile_vast

import android.net.Uri
import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.ads.PMTargeting
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork
import java.net.URLEncoder

/**
 * value is what the default getValue returns; constants that compute their value pass an empty
 * string.
 */
enum class VasGamParam(val value: String) {
    iu("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork,
            loaderConfiguration: PMAdLoaderConfiguration?,
        ): String {
            // Empty when vastGam or its code is null.
            return configUnitNetwork.vastGam?.code ?: ""
        }
    },
    url("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork,
            loaderConfiguration: PMAdLoaderConfiguration?,
        ): String {

            // A store URL with ?id=com.example.app yields com.example.app, so the result is
            // com.example.app.adsenseformobileapps.com; with no id it starts with a dot.
            val idQueryParam = getIdQueryParam(config.app?.storeUrl)
            print(idQueryParam)
            return URLEncoder.encode("$idQueryParam.adsenseformobileapps.com",
                "UTF-8")
        }
    },
    description_url("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork,
            loaderConfiguration: PMAdLoaderConfiguration?,
        ): String {
            // A null publisher URL becomes an empty string.
            return  URLEncoder.encode(
                config.app?.publisherUrl ?: "",
                "UTF-8")
        }
    },
    env("vp"),
    gdfp_req("1"),
    output("xml_vast4"),
    sz("640x480"),
    unviewed_position_start("1"),
    /**
     * getName gives impl as the key instead of the constant name _impl.
     */
    _impl("s") {
        override fun getName(): String {
            return "impl"
        }
    },
    nofb("1"),
    cust_params("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork,
            loaderConfiguration: PMAdLoaderConfiguration?,
        ): String {
            // App categories go in first, then the loader's targeting is added to the same map.
            val targeting = PMTargeting()
            targeting.setAppCategories(config.app?.categories)
            targeting.add(loaderConfiguration?.targeting?.getTargeting())

            // The pairs are joined with & and then encoded as one value, so & becomes %26 and =
            // becomes %3D.
            return URLEncoder.encode(
                targeting.getTargeting().entries.joinToString("&") { "${it.key}=${it.value}" },
                "UTF-8")
        }
    };

    /**
     * By default the key is the constant name, for example gdfp_req.
     */
    open fun getName(): String {
        return name
    }

    open fun getValue(
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork,
        loaderConfiguration: PMAdLoaderConfiguration?,
    ): String {
        return value
    }

    fun toKeyValueString(
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork,
        loaderConfiguration: PMAdLoaderConfiguration?,
    ): String {
        // For sz this gives sz=640x480.
        return "${getName()}=${getValue(config, configUnit, configUnitNetwork, loaderConfiguration)}"
    }

    /**
     * Gives an empty string when the URL is null, fails to parse or has no id parameter.
     */
    internal fun getIdQueryParam(storeUrl: String?): String {
        if (storeUrl == null) return ""
        val uri = try { Uri.parse(storeUrl) } catch (e: Exception) { null } ?: return ""
        return uri.getQueryParameter("id") ?: ""
    }
}
