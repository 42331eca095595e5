package com.melrelix.playwiremobile.config

import android.net.Uri
import com.melrelix.playwiremobile.PMMetadata
import java.net.MalformedURLException
import java.net.URL

/**
 * An [PMHttpDataUrlRequestBuilderInterface] which implements the url builder for Ramp.
 * @property publisherId The publisher's Ramp id.
 * @property appId The Ramp app id.
 * @property environment The [PMMetadata.RampEnvironment] config file environment.
 */
class PMRampRequestBuilder(
    private val publisherId: String,
    private val appId: String,
    private val environment: PMMetadata.RampEnvironment
) : PMHttpDataUrlRequestBuilderInterface {

    /**
     * Build URL for config file from Ramp source.
     */
    @Throws(MalformedURLException::class)
    override fun makeConfigFileURL(): URL {
        // Staging and Production each map to a different host; adding an environment value makes
        // this when fail to compile until it gets a host.
        val baseUrl = when (this.environment) {
            PMMetadata.RampEnvironment.Staging -> "https://configs-dev.adsdk.example"
            PMMetadata.RampEnvironment.Production -> "https://config.adsdk.example"
        }
        // appendEncodedPath does not escape its argument, so publisherId and appId must already be
        // URL-safe; a slash in either adds extra path segments.
        val url = Uri
            .parse(baseUrl)
            .buildUpon()
            .appendEncodedPath(this.publisherId)
            .appendEncodedPath("apps")
            .appendEncodedPath(this.appId)
            .appendEncodedPath("mobile_config.json")
            .build()
            .toString()
        // Throws MalformedURLException if the built string is not a valid URL.
        return URL(url)
    }
}
