/*
 * Two view helpers for the video player: one hides the status and navigation bars edge to edge,
 * the other fades a view in or out.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Activity.hideSystemBars(anchor: View?) {
    // Without an anchor view there is no view to build the insets controller on, so nothing
    // happens.
    anchor ?: return
    WindowCompat.setDecorFitsSystemWindows(window, false)
    WindowInsetsControllerCompat(window, anchor).apply {
        hide(WindowInsetsCompat.Type.systemBars())
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

fun View.animateVisibility(show: Boolean, duration: Long = 180L) {
    if (show && visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(duration).start()
    } else if (!show && visibility == View.VISIBLE) {
        animate().alpha(0f).setDuration(duration).withEndAction {
            visibility = View.GONE
            // Alpha is reset to 1 once the view is hidden, so a later plain show is not invisible.
            alpha = 1f
        }.start()
    }
}
