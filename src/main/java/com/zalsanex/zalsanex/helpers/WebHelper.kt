package com.zalsanex.zalsanex.helpers

import android.net.Uri
import com.zalsanex.api.AuthApi
import com.zalsanex.zalsanex.ZalsanexApplication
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

    /** The website origins the app's web views embed; the suppression script runs on these only. */
    fun getEmbeddedWebsiteOrigins(): Set<String> =
        setOf("https://zalsanex.com", "https://www.zalsanex.com", "https://st.zalsanex.com")

    /**
     * Runs before the page's own scripts: tells the website which optional tracking the member's
     * privacy choices allow (none while unknown) and sends Global Privacy Control when advertising is
     * not allowed.
     */
    fun getOptionalTrackingSuppressionScript(): String {
        val state = ZalsanexApplication.getPrivacyChoices()?.state?.value
        val analytics = state?.analyticsAllowed ?: false
        val advertising = state?.advertisingAllowed ?: false
        return "window.zalsanexOptionalTracking={analytics:$analytics,advertising:$advertising};" +
            if (advertising) "" else "Object.defineProperty(navigator,'globalPrivacyControl',{get:function(){return true;}});"
    }

    private fun isWebsitePath(uri: Uri, vararg segments: String): Boolean =
        uri.host?.endsWith("zalsanex.com") == true && uri.pathSegments == segments.toList()
}
