package com.zalsanex.zalsanex.helpers

import android.net.Uri
import com.zalsanex.api.AuthApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager

/**
 * Website URLs opened from the app: signed-in members get a one-time login token ("urt") added,
 * so the page opens signed in.
 */
object WebHelper {
    /** The URL unchanged when signed out or when no login token can be had. */
    suspend fun authURL(url: String): String {
        val manager = ZalsanexAPIManager.shared()
        if (!manager.isUserSignedIn) return url
        val status = manager.authAPI.getLoginTokenRequest().getOrNull()
        val token = (status as? AuthApi.GetLoginTokenRequestResponseStatus._200)?.value?.token ?: return url
        return Uri.parse(url).buildUpon().appendQueryParameter("urt", token).build().toString()
    }

    suspend fun authURL(url: String, completion: (String) -> Unit) = completion(authURL(url))

    fun fromAppUrl(url: String): String =
        Uri.parse(url).buildUpon().appendQueryParameter("fromApp", "true").build().toString()

    fun isUpgradeUrl(uri: Uri): Boolean = isWebsitePath(uri, "upgrade")

    fun isExportDataUrl(uri: Uri): Boolean = isWebsitePath(uri, "data", "export")

    private fun isWebsitePath(uri: Uri, vararg segments: String): Boolean =
        uri.host?.endsWith("zalsanex.com") == true && uri.pathSegments == segments.toList()
}
