package com.zalsanex.zalsanex.ui.interaction

import android.webkit.JavascriptInterface

interface CustomImageJavascriptInterface {

    // Handle image changed on the web side to run an action on the app
    @JavascriptInterface
    fun handleImageChanged(isContextOnly: Boolean)

    /**
     * Called from page JavaScript; true disables the save button.
     */
    @JavascriptInterface
    fun disableSaveButton(isDisabled: Boolean)
}
