/*
 * Applies the app's WebSettings defaults: images, JavaScript and DOM storage on, pop-up windows
 * blocked, and a custom user agent with the SDK level and device model.
 */
@file:JvmName("WebFragmentBaseKt")

package com.zalsanex.zalsanex.ui.fragments.web

import android.os.Build
import android.webkit.WebSettings

fun WebSettings.applyZalsanexDefaults() {
    loadsImagesAutomatically = true
    javaScriptEnabled = true
    javaScriptCanOpenWindowsAutomatically = false
    allowFileAccess = true
    allowContentAccess = true
    loadWithOverviewMode = true
    domStorageEnabled = true
    userAgentString = "Zalsanex/520 Android ZalsanexWebView 3.6.12 Android ${Build.VERSION.SDK_INT} ${Build.MODEL}"
}
