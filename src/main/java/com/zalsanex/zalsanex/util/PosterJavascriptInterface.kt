/*
 * Relays calls from the poster page's JavaScript to the hosting activity, moving each onto the
 * main thread because WebView invokes these methods on a background thread.
 */
package com.zalsanex.zalsanex.util

import android.util.Log
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.ui.activities.web.ChangePosterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PosterJavascriptInterface(private val activity: ChangePosterActivity) {

    @JavascriptInterface
    fun handlePosterChanged(isPosterChangeContextOnly: Boolean) {

        // Launching in the activity's lifecycle scope means the block is cancelled if the activity
        // is destroyed first.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val posterChangeScope = if (isPosterChangeContextOnly) "specified context" else "every film posters"

            Log.d(TAG, "Received a message poster changed, poster change is for $posterChangeScope.")
            // Result code 2: change applies to the given context only; 1: change applies to every film poster
            val resultCode = if (isPosterChangeContextOnly) 2 else 1
            // The result is set before finish so the calling screen receives it.
            activity.setResult(resultCode)
            activity.finish()
        }
    }

    @JavascriptInterface
    fun handleSaveButtonIsDisabled(message: String) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Only the exact string "true" disables saving; "TRUE" or "1" leave it enabled.
            val isDisabled: Boolean = message == "true"
            // If the menu item is not created yet, this update is dropped.
            activity.saveMenuItem?.isEnabled = !isDisabled
            Log.d(TAG, "Got a message from the save button: $message. isDisabled: $isDisabled")
        }
    }

    companion object {
        private const val TAG = "JSInterface"
    }
}
