/*
 * Builds the address of a per-app JSON config file from the publisher, app and version ids given
 * at construction, for any caller of the request builder interface.
 */
package com.melrelix.playwiresdk.config

import android.net.Uri
import java.net.MalformedURLException
import java.net.URL
import com.melrelix.playwiremobile.config.PMHttpDataUrlRequestBuilderInterface as PWHttpDataUrlRequestBuilderInterface

internal class PWS3RequestBuilder(private val publisherId: String, private val appId: String,private val versionId: String) :
    PWHttpDataUrlRequestBuilderInterface {

    @Throws(MalformedURLException::class)
    override fun makeConfigFileURL(): URL {
        // Segments are appended as already encoded, so ids are not escaped; ids p, a and 3 give
        // the path config/p/a/android/3.json on the fixed host.
        val uri = Uri.parse("https://app.intergient.com").buildUpon()
            .appendEncodedPath("config")
            .appendEncodedPath(publisherId)
            .appendEncodedPath(appId)
            .appendEncodedPath("android")
            .appendEncodedPath("$versionId.json")
            .build()
        return URL(uri.toString())
    }


}
