/*
 * Turns requests for new windows into callbacks. Each request gets a throwaway WebView, and every
 * navigation in that view is cancelled and its URI handed to onPopup.
 */
package com.zalsanex.zalsanex.ui.composables.web

import android.net.Uri
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class PrivateWebViewChromeClient(
    private val onPopup: (Uri) -> Unit,
) : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?,
    ): Boolean {
        // Returning false when the transport or context is missing declines the new window.
        val transport = (resultMsg?.obj as? WebView.WebViewTransport) ?: return false
        val popup = WebView(view?.context ?: return false)
        // The new view must be set on the transport and the message sent back before the pop-up's
        // load is routed into it.
        transport.webView = popup
        resultMsg.sendToTarget()
        popup.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(v: WebView?, request: WebResourceRequest?): Boolean {
                val uri = request?.url ?: return false
                onPopup(uri)
                // Returning true stops the popup view from loading the URI itself.
                return true
            }
        }
        return true
    }
}
