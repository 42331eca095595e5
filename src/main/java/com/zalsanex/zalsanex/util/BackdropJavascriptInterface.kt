/*
 * Bridge exposed to script in the backdrop-change web page. The page reports a finished backdrop
 * change, which sets the activity result and closes the activity, and reports the save button
 * state, which toggles the activity's save menu item. Both calls hop to the main thread through
 * the activity's lifecycle scope, because WebView invokes these methods on a background thread.
 */
package com.zalsanex.zalsanex.util

import android.util.Log
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.ui.activities.web.ChangeBackdropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackdropJavascriptInterface (private val activity: ChangeBackdropActivity) {

    @JavascriptInterface
    fun handleBackdropChanged(isBackdropChangeContextOnly: Boolean) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val changeContext = if (isBackdropChangeContextOnly) "specified context" else "every film backdrop"
            Log.d(TAG, "Received a message backdrop changed, backdrop change is for $changeContext.")
            // 2 = change applies to the given context only, 1 = change applies to every film backdrop
            activity.setResult(if (isBackdropChangeContextOnly) 2 else 1)
            activity.finish()
        }
    }

    @JavascriptInterface
    fun handleSaveButtonIsDisabled(message: String) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Only the exact string "true" disables the item; any other message enables it.
            val isDisabled = message == "true"
            // Skipped while the menu item is not yet available.
            activity.saveMenuItem?.let {
                it.isEnabled = !isDisabled
            }
            Log.d(TAG, "Got a message from the save button: $message. isDisabled: $isDisabled")
        }
    }

    companion object {
        private const val TAG = "JSInterface"
    }
}
