/*
 * Lets a file input in a WebView open a system picker and hands the chosen file back to the page.
 * A fragment implementing FileUploadable supplies a launcher built by registerForFileChosenResult
 * and a slot for the page's pending callback. The chrome client stores that callback and launches
 * the picker intent, and the result handler then delivers the picked URI, or null, to the callback
 * and clears the slot. As with any registerForActivityResult launcher, registration has to happen
 * during fragment setup, before the launcher is used.
 */
package com.zalsanex.zalsanex.ui.fragments.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

interface FileUploadable {
    val onFileChoose: ActivityResultLauncher<Intent>
    var onFileChosenCallback: ValueCallback<Array<Uri>>?
}

fun FileUploadable.createWebChromeClient(): WebChromeClient {
    return object : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {

            // With no WebView or callback it returns false without answering; in the other failure
            // paths the callback gets null so the page is not left waiting.
            if (webView == null) return false
            if (filePathCallback == null) return false
            if (fileChooserParams == null) {
                filePathCallback.onReceiveValue(null)
                return false
            }

            return try {
                val intent = fileChooserParams.createIntent()

                if (intent == null) {
                    filePathCallback.onReceiveValue(null)
                    return false
                }

                //Keep callback for later
                this@createWebChromeClient.onFileChosenCallback = filePathCallback

                //Launch activity
                this@createWebChromeClient.onFileChoose.launch(intent)

                Log.d("🌐 Web Fragment", "File chooser intent launched successfully")
                true
            } catch (e: ActivityNotFoundException) {
                Log.e("🌐 Web Fragment", "File chooser activity not found", e)
                filePathCallback.onReceiveValue(null)
                this@createWebChromeClient.onFileChosenCallback = null
                false
            }
        }
    }
}

fun Fragment.registerForFileChosenResult(): ActivityResultLauncher<Intent> {
    return registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result: ActivityResult ->
        val dataUri = result.data?.dataString
        // Only the intent's single data URI is read; a cancelled pick, or a result without data,
        // gives null.
        val results = if (result.resultCode == Activity.RESULT_OK && dataUri != null) {
            arrayOf(Uri.parse(dataUri))
        } else {
            null
        }

        // Hand the result to the stored callback, then clear it
        if (this is FileUploadable) {
            onFileChosenCallback?.onReceiveValue(results)
            onFileChosenCallback = null
        }

        Log.d("🌐 Web Fragment", "File chooser result received: $results")
    }
}
