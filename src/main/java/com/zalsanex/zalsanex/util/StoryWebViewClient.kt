/*
 * A WebView client for story pages that hides the page's first js-comments-button element after
 * each load and passes deep links to the callback it is given.
 */
package com.zalsanex.zalsanex.util

import android.util.Log
import android.webkit.WebView
import com.zalsanex.zalsanex.XZalsanexType
import kotlinx.coroutines.CoroutineScope

class StoryWebViewClient(scope: CoroutineScope, navigateFromDeepLink: (XZalsanexType) -> Unit) : ZalsanexWebViewClient(scope, navigateFromDeepLink) {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Log.d(TAG, "Removing in-web comments button in favor of top tabs.")

        // The script's last value is the assigned string, which evaluateJavascript returns
        // JSON-encoded as "\"none\"". If the element is missing, the property access throws, the
        // result differs, and the else branch logs it.
        view?.evaluateJavascript("const commentsButton = document.getElementsByClassName(\"js-comments-button\")[0];\n" +
                "commentsButton.style.display = \"none\";") {
            if (it == "\"none\"") {
                Log.d(TAG, "Removed comments button.")
            } else {
                Log.d(TAG, "Unknown error happened while making in-web comments button disappear, console result: $it")
            }
        }
    }

    companion object {
        const val TAG = "\uD83D\uDCF0\uD83C\uDF10 WebView Client"
    }
}
