/*
 * Decides which navigations a web view may follow during a video-store sign-in and records whether
 * the user finished authorising. On the store hosts only /login and /oauth/callback load; any
 * other path is cancelled. The already-connected page on the main domain or a callback with a code
 * sets didUserAcceptAuth, which nothing here resets.
 */
package com.zalsanex.zalsanex.ui.composables.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

class VHXNavigationPolicy(
    private val onNavigateToVHX: (VHXNavigationPolicy) -> Unit
) : NavigationPolicy {
    var didUserAcceptAuth = false
    
    override fun decidePolicy(uri: Uri): NavigationPolicy.Decision {
        // A URI with no host, such as about:blank, is allowed without further checks.
        val host = uri.host ?: return NavigationPolicy.Decision.Allow
        
        // Host and path must match exactly, so the path without its trailing slash is not matched.
        if (host == "zalsanex.com" && uri.path.equals("/video-store/already-connected/")) {
            didUserAcceptAuth = true
            return NavigationPolicy.Decision.Cancel
        }
        
        // Substring matching without regard to case, so subdomains of these hosts match too.
        if (host.contains("zalsanex.vhx.tv", ignoreCase = true) ||
            host.contains("videostore.zalsanex.com", ignoreCase = true)) {
            // A null path or one with a trailing slash, such as "/login/", falls through to else
            // and is cancelled.
            return when (uri.path) {
                "/" -> NavigationPolicy.Decision.Cancel

                "/login" -> NavigationPolicy.Decision.Allow

                "/oauth/callback" -> {
                    // Only whether a code is present is checked; a callback without one still
                    // loads but leaves the flag unchanged.
                    if (uri.getQueryParameter("code") != null) {
                        didUserAcceptAuth = true
                    }
                    NavigationPolicy.Decision.Allow
                }

                "/browse" -> NavigationPolicy.Decision.Cancel

                else -> {
                    Log.d(TAG, "Intercepted VHX navigation to $uri \u2014 cancelling")
                    NavigationPolicy.Decision.Cancel
                }
            }
        }

        return NavigationPolicy.Decision.Allow
    }

    override fun didIntercept(uri: Uri) {
        // The URI is ignored; the caller receives this policy so it can read didUserAcceptAuth.
        onNavigateToVHX(this)
    }

    /**
     * Opens the URI in another app; if no activity can handle it, the failure is logged and
     * nothing else happens.
     */
    fun handlePopup(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "No activity found to handle popup URL: $uri", e)
        }
    }

    companion object {
        private const val TAG = "VHXPolicy"
    }
}
