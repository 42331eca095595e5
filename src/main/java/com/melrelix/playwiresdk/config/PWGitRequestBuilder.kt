/*
 * Builds the raw-file URL for a Git-hosted config, combining branch, publisher, app and version
 * into a fixed path and passing the token as a query parameter.
 */
package com.melrelix.playwiresdk.config

import android.net.Uri
import java.net.MalformedURLException
import java.net.URL
import com.melrelix.playwiremobile.config.PMHttpDataUrlRequestBuilderInterface as PWHttpDataUrlRequestBuilderInterface

class PWGitRequestBuilder(
    private val publisherId: String,
    private val appId: String,
    private val versionId: String,
    private val gitBranch: String,
    private val gitToken: String
) : PWHttpDataUrlRequestBuilderInterface {
    @Throws(MalformedURLException::class)
    override fun makeConfigFileURL(): URL {
        // appendEncodedPath inserts segments unescaped, so a branch such as feature/x adds two
        // path segments. The token is escaped by appendQueryParameter.
        val url = Uri.parse("https://raw.githubusercontent.com").buildUpon()
            .appendEncodedPath("example-org/config-repo")
            .appendEncodedPath("refs")
            .appendEncodedPath("heads")
            .appendEncodedPath(gitBranch)
            .appendEncodedPath("config")
            .appendEncodedPath(publisherId)
            .appendEncodedPath(appId)
            .appendEncodedPath("android")
            .appendEncodedPath("${versionId}.json")
            .appendQueryParameter("token", gitToken)
            .build()
            .toString()
        // A MalformedURLException thrown here is caught by PWHttpDataLoader and reported as
        // non-retriable.
        return URL(url)
    }
}
