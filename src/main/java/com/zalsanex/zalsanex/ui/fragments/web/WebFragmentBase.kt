/*
 * Shared WebView behaviour for fragments that show web pages. configure sets up the view and adds
 * a start-of-document script where the WebView supports it, or turns JavaScript off where it
 * doesn't. loadUrlWithAuthentication passes the URL through WebHelper before loading it. Saved
 * state lives in the implementer's webViewSavedState: saveState fills it, and
 * restoreWithSavedState uses it once. The opening URL, toolbar title and share flag are read from
 * the Fragment arguments.
 */
package com.zalsanex.zalsanex.ui.fragments.web

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.zalsanex.zalsanex.helpers.WebHelper

interface WebFragmentBase {

    fun WebView.configure(webViewClient: WebViewClient) {
        this.webViewClient = webViewClient
        setBackgroundColor(0)
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        settings.applyZalsanexDefaults()

        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            WebViewCompat.addDocumentStartJavaScript(
                this,
                WebHelper.getOptionalTrackingSuppressionScript(),
                WebHelper.getEmbeddedWebsiteOrigins()
            )
        } else {
            // This overrides the true set by applyZalsanexDefaults above, so it must stay after
            // that call.
            settings.javaScriptEnabled = false
            Toast.makeText(
                context,
                "Update Android System WebView to use all website features. Optional website tracking stays off.",
                Toast.LENGTH_LONG
            ).show()
        }
    }


    var webViewSavedState: Bundle?

    suspend fun WebView.loadUrlWithAuthentication(url: String) {
        val authenticatedUrl = WebHelper.authURL(url)
        loadUrl(WebHelper.fromAppUrl(authenticatedUrl))
    }

    fun saveState(webView: WebView) {
        val bundle = Bundle()
        webView.saveState(bundle)
        webViewSavedState = bundle
    }

    /**
     * Returns true only if a stored bundle was restored. The bundle is then cleared, so a second
     * call returns false.
     */
    fun WebView.restoreWithSavedState(): Boolean {
        return webViewSavedState?.let { bundle ->
            restoreState(bundle)
            webViewSavedState = null
            true
        } ?: false
    }

    companion object {
        const val ARG_IS_SHARABLE = "isShareable"
        const val ARG_TOOLBAR_TITLE = "title"
    }

    val currentUri: Uri?

    val openingURL: String
        get() = getArguments()?.getString("url") ?: throw IllegalStateException("No URL provided to web fragment")

    val toolbarTitle: String?
        get() = getArguments()?.getString(ARG_TOOLBAR_TITLE)

    val isSharable: Boolean
        get() = getArguments()?.getBoolean(ARG_IS_SHARABLE, true) ?: true

    /**
     * Implementers that aren't Fragments get null here. Then openingURL throws, toolbarTitle is
     * null and isSharable falls back to true.
     */
    private fun getArguments(): Bundle? = (this as? Fragment)?.arguments
}
