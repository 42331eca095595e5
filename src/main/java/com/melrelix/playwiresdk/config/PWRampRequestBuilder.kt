/*
 * Builds the URL of an app's Ramp config file from a publisher id, an app id and an environment,
 * as the URL builder for the HTTP data request interface it implements.
 */
package com.melrelix.playwiresdk.config

import android.net.Uri
import java.net.URL
import com.melrelix.playwiremobile.config.PMHttpDataUrlRequestBuilderInterface as PWHttpDataUrlRequestBuilderInterface

class PWRampRequestBuilder(
    private val publisherId: String,
    private val appId: String,
    private val environment: PWConfigFileMetadata.RampEnvironment) :
    PWHttpDataUrlRequestBuilderInterface {

    override fun makeConfigFileURL(): URL {
        // -Dplaywiresdk.configHost points the request at another server; by default the host follows the environment.
        val configFileComponentsHost = System.getProperty("playwiresdk.configHost") ?: when(this.environment) {
            PWConfigFileMetadata.RampEnvironment.Staging -> "https://config.stg.adconfig.example"
            PWConfigFileMetadata.RampEnvironment.Production -> "https://config.adconfig.example"
        }

        // appendEncodedPath adds each value as-is, without percent-encoding, so the ids must
        // already be URL-safe; for example, publisher 123 and app abc give
        // <host>/123/apps/abc/config.json.
        val absoluteURL = Uri.parse(configFileComponentsHost)
            .buildUpon()
            .appendEncodedPath("${this.publisherId}")
            .appendEncodedPath("apps")
            .appendEncodedPath(this.appId)
            .appendEncodedPath("config.json")
            .build()

        return URL(absoluteURL.toString())
    }
}
