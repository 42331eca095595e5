package com.zalsanex.zalsanex.helpers

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import java.util.WeakHashMap

/** A view's padding as it was before any insets were added. */
data class InitialPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)

fun WindowInsetsCompat.getBottomInsetWithNavigationBar(): Int =
    getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

fun WindowInsetsCompat.getTopInsetWithStatusBar(): Int =
    getInsets(WindowInsetsCompat.Type.statusBars()).top

/** Bottom padding grows by the bottom inset of the given types, over the original padding. */
fun View.addBottomInset(typeMask: Int) {
    doOnApplyWindowInsets { view, insets, initialPadding ->
        view.setPadding(
            initialPadding.left,
            initialPadding.top,
            initialPadding.right,
            initialPadding.bottom + insets.getInsets(typeMask).bottom,
        )
    }
}

fun View.addNavigationBarPadding() = addBottomInset(WindowInsetsCompat.Type.navigationBars())

@JvmName("addNavigationBarPaddingTo")
fun addNavigationBarPadding(view: View) = view.addNavigationBarPadding()

/** Keeps content above the keyboard, and above the navigation bar when the keyboard is hidden. */
fun View.addIMEInsets() =
    addBottomInset(WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime())

fun View.addNavigationBarMargin() {
    val initialMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = initialMargin + insets.getBottomInsetWithNavigationBar()
        }
        insets
    }
    requestApplyInsetsWhenAttached()
}

private val trackedSafeAreaInsets = WeakHashMap<WebView, androidx.core.graphics.Insets>()

/**
 * Passes the system bar insets to the page as the CSS variables --safe-area-inset-top/right/
 * bottom/left (in CSS pixels), again on every insets change.
 */
fun WebView.trackNativeSafeAreaInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        trackedSafeAreaInsets[view as WebView] = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.reapplySafeAreaInsets()
        insets
    }
    requestApplyInsetsWhenAttached()
}

@JvmName("trackNativeSafeAreaInsetsOf")
fun trackNativeSafeAreaInsets(webView: WebView) = webView.trackNativeSafeAreaInsets()

/** Sets the last tracked insets on the page again, e.g. after a new page has loaded. */
fun WebView.reapplySafeAreaInsets() {
    val insets = trackedSafeAreaInsets[this] ?: return
    val density = resources.displayMetrics.density
    val script = listOf(
        "top" to insets.top, "right" to insets.right, "bottom" to insets.bottom, "left" to insets.left,
    ).joinToString("") { (side, px) ->
        "document.documentElement.style.setProperty('--safe-area-inset-$side','${px / density}px');"
    }
    evaluateJavascript(script, null)
}
