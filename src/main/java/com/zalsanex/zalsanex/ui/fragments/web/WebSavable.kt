/*
 * Adds a save action to a web fragment's toolbar. Tapping it runs a submit script in the WebView
 * and hands the script's result to the given callback.
 */
package com.zalsanex.zalsanex.ui.fragments.web

import android.view.MenuItem
import android.webkit.ValueCallback
import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentWebBinding

interface WebSavable {

    val Toolbar.saveButton: MenuItem?
        get() = menu.findItem(R.id.action_save)

    fun FragmentWebBinding.configureSaveMenu(triggerSubmitScript: String, resultCallback: ValueCallback<String>) {
        toolbar.inflateMenu(R.menu.save)
        // The item starts disabled, and nothing in this file enables it again.
        toolbar.saveButton?.isEnabled = false

        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_save -> {
                    webView.evaluateJavascript(triggerSubmitScript, resultCallback)
                    true
                }

                else -> false
            }
        }
    }
}
