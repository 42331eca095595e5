/*
 * A WebView client for the two-factor settings page that only adds debug logging of each finished
 * URL to the base behaviour, with a no-op deep-link callback.
 */
package com.zalsanex.zalsanex.util

import android.util.Log
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope

class SettingsTwoFAWebViewClient(scope: CoroutineScope) : ZalsanexWebViewClient(scope, {}) {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        Log.d(TAG, "Page finished on: $url")
    }

    companion object {
        private const val TAG = "\uD83C\uDF10 TwoFA"
    }
}
