/*
 * Hosts a WebView set up for private browsing: nothing is cached, its view state is not saved,
 * file and content access are off, and cookies, including third-party ones, are accepted. The URL
 * to open is computed in a LaunchedEffect through WebHelper and stored in remembered state. The
 * AndroidView update block loads that URL only when it differs from the page already shown.
 * Main-frame navigations are checked against the supplied NavigationPolicy, and a Cancel decision
 * calls didIntercept and stops the load.
 */
package com.zalsanex.zalsanex.ui.composables.web

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.zalsanex.zalsanex.helpers.WebHelper

@Composable
fun PrivateWebView(
    openingUrl: String,
    modifier: Modifier = Modifier,
    policy: NavigationPolicy
) {
    // Stays null until the effect has run, and update returns early while it is null, so nothing
    // loads before WebHelper has produced a URL.
    val urlState = remember { mutableStateOf<String?>(null) }

    // Keyed on openingUrl only, so a new opening URL reruns the conversion, but a new policy does
    // not reach the WebView because factory runs once.
    LaunchedEffect(openingUrl) {
        val finalURL = WebHelper.authURL(openingUrl)
        urlState.value = WebHelper.fromAppUrl(finalURL)
    }

    AndroidView(
        modifier = modifier,
        factory = { context -> createPrivateWebView(context, policy) },
        update = { webView ->
            val url = urlState.value ?: return@AndroidView
            if (webView.url != url) {
                // Comparing with the WebView's current URL keeps recompositions from reloading the
                // page that is already open.
                webView.loadUrl(url)
            }
        }
    )
}

private fun createPrivateWebView(context: Context, policy: NavigationPolicy): WebView {
    return WebView(context).apply {
        setBackgroundColor(Color.TRANSPARENT)
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        applyPrivateDefaults(settings)
        // The view's state is not written into saved instance state, so its page history is not
        // restored after recreation.
        isSaveEnabled = false

        configureCookies(this)

        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the WebView load the request itself, so iframe and other
                // sub-frame navigations never reach the policy.
                if (request == null) return false
                if (!request.isForMainFrame) return false
                val targetUri = request.url

                // Cancelled main-frame navigations are handed to the policy and blocked
                if (policy.decidePolicy(targetUri) == NavigationPolicy.Decision.Cancel) {
                    // The policy is notified before true is returned, so its callback runs for
                    // each cancelled main-frame load.
                    policy.didIntercept(targetUri)
                    return true
                }
                return false
            }
        }
    }
}

// Returns whether the navigation may proceed
private fun WebView.handleNavigationPolicy(
    view: WebView,
    uri: Uri,
    policy: NavigationPolicy
): Boolean {
    return when (policy.decidePolicy(uri)) {
        NavigationPolicy.Decision.Allow -> true
        NavigationPolicy.Decision.Cancel -> false
    }
}

private fun applyPrivateDefaults(settings: WebSettings) {
    settings.apply {
        javaScriptEnabled = true
        javaScriptCanOpenWindowsAutomatically = false
        @Suppress("DEPRECATION")
        loadsImagesAutomatically = true
        domStorageEnabled = true
        allowFileAccess = false
        @Suppress("DEPRECATION")
        allowContentAccess = false
        // Every resource is fetched from the network and the cache is never read.
        cacheMode = WebSettings.LOAD_NO_CACHE
        @Suppress("DEPRECATION")
        setSupportMultipleWindows(false)
        builtInZoomControls = false
        displayZoomControls = false
        // The fixed prefix is followed by the device's SDK level and model, for example "Android
        // 34" and then the model name.
        userAgentString = "Zalsanex/520 Android ZalsanexWebView 3.6.12 " +
            "Android ${Build.VERSION.SDK_INT} ${Build.MODEL}"
    }
}

private fun configureCookies(webView: WebView) {
    // Any exception from the cookie manager is swallowed, so the WebView is still created and
    // returned.
    runCatching {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookie acceptance is set per WebView, so this view must be passed in.
        cookieManager.setAcceptThirdPartyCookies(webView, true)
    }
}
