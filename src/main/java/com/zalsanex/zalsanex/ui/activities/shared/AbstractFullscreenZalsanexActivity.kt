/*
 * Makes the window draw behind the system bars with a transparent status bar, then pads the
 * toolbar wrapper by statusBarHeight so the toolbar sits below that bar, sets the toolbar as the
 * action bar and hides its background by setting its alpha to zero.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

abstract class AbstractFullscreenZalsanexActivity : AbstractZalsanexActivity() {

    abstract val toolbarWrapper: LinearLayout?

    private fun addToolbar() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.statusBarColor = Color.TRANSPARENT

        // The window flags and status bar colour above are applied even when either view is
        // missing; only the padding, action bar and background steps are skipped.
        val toolbar = this.toolbar ?: return
        val toolbarWrapper = this.toolbarWrapper ?: return

        toolbarWrapper.setPadding(0, statusBarHeight, 0, 0)
        setSupportActionBar(toolbar)

        toolbar.background.apply {
            alpha = 0
            toolbar.background = this
        }
    }

    override fun wantsTransparentToolbar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addToolbar()
    }
}
