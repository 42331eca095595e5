package com.melrelix.playwiremobile.config

import android.net.Uri
import java.net.MalformedURLException
import java.net.URL

/**
 * An [PMHttpDataUrlRequestBuilderInterface] which implements the url builder for S3.
 * @property publisherId The publisher's Ramp id.
 * @property appId The Ramp app id.
 * @property versionId The config version.
 */
class PMS3RequestBuilder(
    private val publisherId: String,
    private val appId: String,
    private val versionId: String
) : PMHttpDataUrlRequestBuilderInterface {

    /**
     * Build URL for config file from AWS S3 source.
     */
    @Throws(MalformedURLException::class)
    override fun makeConfigFileURL(): URL {
        // Segments are appended unescaped, so publisherId, appId and versionId must be URL-safe.
        // For example, publisher p1, app a1 and version 3 give mobile-config/p1/a1/android/3.json.
        val url = Uri
            .parse("https://app.adsdk.example")
            .buildUpon()
            .appendEncodedPath("mobile-config")
            .appendEncodedPath(this.publisherId)
            .appendEncodedPath(this.appId)
            .appendEncodedPath("android")
            .appendEncodedPath( versionId + ".json")
            .build()
            .toString()
        // Throws MalformedURLException if the built string is not a valid URL.
        return URL(url)
    }

}
