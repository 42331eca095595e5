package com.melrelix.playwiresdk.ads.view.nativead

import android.view.View

/**
 * Supplied by the app: builds the view that shows a native ad's content.
 */
interface PWNativeViewFactory {
    fun createAdContentView(nativeView: PWNativeView, content: PWNativeViewContent): View?
    fun callToActionView(nativeView: PWNativeView, adContentView: View): View?
}
