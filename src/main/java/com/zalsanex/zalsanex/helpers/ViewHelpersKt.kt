@file:JvmName("ViewHelpersKt")

package com.zalsanex.zalsanex.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.annotation.Px
import androidx.core.graphics.createBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Sets the padding, keeping the current value for any side that isn't given
 */
fun View.fastPadding(
    @Px left: Int = paddingLeft,
    @Px top: Int = paddingTop,
    @Px right: Int = paddingRight,
    @Px bottom: Int = paddingBottom
) = setPadding(left, top, right, bottom)


/**
 * Padding is captured once here, so each insets pass can add to the original values instead of
 * piling onto earlier results. The insets are returned unconsumed.
 */
fun View.doOnApplyWindowInsets(
    f: (View, WindowInsetsCompat, InitialPadding) -> Unit
) {
    // Create a snapshot of the view's padding state
    val initialPadding = recordInitialPaddingForView(this)
    // Set an actual OnApplyWindowInsetsListener which proxies to the given
    // lambda, also passing in the original padding state
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        f(v, insets, initialPadding)
        // Always return the insets, so that children can also use them
        insets
    }
    // request some insets
    requestApplyInsetsWhenAttached()
}

fun View.requestApplyInsetsWhenAttached() {
    // Insets are only dispatched to attached views, so for a detached view the request waits until
    // attach.
    if (isAttachedToWindow) {
        // We're already attached, just request as normal
        ViewCompat.requestApplyInsets(this)
    } else {
        // We're not attached to the hierarchy, add a listener to
        // request when we are
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removed before requesting, so it fires on the first attach only.
                v.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(v)
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

private fun recordInitialPaddingForView(view: View) = InitialPadding(
    view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)

/**
 * Convert a view to a bitmap
 */
fun View.getBitmap(): Bitmap {
    // Force the view to measure and layout
    measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )

    // Layout with actual dimensions
    layout(
        0, 0, measuredWidth, measuredHeight
    )

    // Bitmaps cannot have zero width or height, so an unmeasured view falls back to fixed
    // dimensions.
    val width = if (measuredWidth > 0) measuredWidth else 1100
    val height = if (measuredHeight > 0) measuredHeight else 2402

    // Temporarily disable hardware acceleration for this bitmap creation
    val originalLayerType = layerType
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)

    // The finally block resets the layer type on every path, including after the fallback.
    try {
        // Use ARGB_8888 for full color quality
        val bitmap = createBitmap(width, height)

        // Use software canvas directly with the view's draw method
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    } catch (e: OutOfMemoryError) {
        Log.e("ViewHelper", "Out of memory creating bitmap", e)
        // Try with smaller dimensions as fallback
        val fallbackBitmap = createBitmap(width / 2, height / 2, Bitmap.Config.RGB_565)
        val canvas = Canvas(fallbackBitmap)
        draw(canvas)

        return fallbackBitmap
    } finally {
        // Restore the original layer type
        setLayerType(originalLayerType, null)
    }
}

/**
 * Helper classifier for managing window size and density reliably on all available SDK levels
 */
fun WindowManager.displayDensityCompat(): Float {
    // WindowMetrics.density exists only from API 34. Older versions read the deprecated Display
    // metrics.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        currentWindowMetrics.density
    } else {
        // The default display metrics for a display are equivalent to the largest available bounds.
        // This includes the area filled by screen decorations, if the app is laid out to include them.
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.density
    }
}

/**
 * Helper classifier for managing window size and density reliably on all available SDK levels
 */
fun WindowManager.displayWidthPixelsCompat(): Int {
    // currentWindowMetrics exists from API 30. Its bounds cover the whole window, including areas
    // under system bars.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        currentWindowMetrics.bounds.width()
    } else {
        // The default display metrics for a display are equivalent to the largest available bounds.
        // This includes the area filled by screen decorations, if the app is laid out to include them.
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.widthPixels
    }
}

/**
 * Calculates the width of each poster in a horizontal row of numPosters posters
 * separated by dividers of dividerWidth.
 */
fun calculatePosterWidth(windowWidth: Int, dividerWidth: Int, numPosters: Int = 4): Int
{
    // Example: a 1080 px window with 8 px dividers and 4 posters gives (1080 - 24) / 4 = 264.
    // Integer division drops leftover pixels.
    return (windowWidth - (numPosters - 1) * dividerWidth) / numPosters
}
