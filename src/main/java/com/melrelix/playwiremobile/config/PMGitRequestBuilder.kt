/*
 * Builds the URL of a versioned config JSON file from branch, publisher, app and version path
 * segments, plus a token query parameter.
 */
package com.melrelix.playwiremobile.config

import android.net.Uri
import java.net.URL

class PMGitRequestBuilder(
    private val publisherId: String,
    private val appId: String,
    private val versionId: String,
    private val gitBranch: String,
    private val gitToken: String
): PMHttpDataUrlRequestBuilderInterface {

    override fun makeConfigFileURL(): URL {
        // appendEncodedPath inserts each value as is, so a value containing slashes adds extra
        // path levels. Only the token gets encoded, as a query parameter.
        val relativeUrl = Uri.parse("https://raw.githubusercontent.com")
            .buildUpon()
            .appendEncodedPath("example-org/mobile-config-file/refs/heads")
            .appendEncodedPath(gitBranch)
            .appendEncodedPath("mobile-config")
            .appendEncodedPath(publisherId)
            .appendEncodedPath(appId)
            .appendEncodedPath("android")
            .appendEncodedPath("$versionId.json")
            .appendQueryParameter("token", gitToken)
            .build()
            .toString()
        // The URL constructor can throw MalformedURLException; PMHttpDataLoader catches this as a
        // bad request.
        return URL(relativeUrl)
    }
}
