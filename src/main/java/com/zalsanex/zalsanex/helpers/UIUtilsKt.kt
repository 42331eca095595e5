@file:JvmName("UIUtilsKt")

package com.zalsanex.zalsanex.helpers

import android.content.Context

/**
 * Helper method for converting DP units to pixels
 */
@Deprecated("Use Int.dp instead",
    ReplaceWith("this.toInt().dp", "com.zalsanex.zalsanex.helpers.UIUtils.dp"),
    level = DeprecationLevel.WARNING)
/**
 * Uses the given Context's density and truncates. Example: 10 dp at density 2.625 gives 26.25, so
 * 26 px.
 */
fun Float.dpToPx(context: Context): Int {
    // Get the screen's density scale
    val scale = context.resources.displayMetrics.density
    // Convert the dps to pixels, based on density scale
    return (this * scale).toInt()
}

@Deprecated("Use Int.dp instead",
    ReplaceWith("this.dp", "com.zalsanex.zalsanex.helpers.UIUtils.dp"),
    level = DeprecationLevel.WARNING)
fun Int.dpToPx(context: Context): Int {
    // Get the screen's density scale
    val scale = context.resources.displayMetrics.density
    // Convert the dps to pixels, based on density scale
    return (this * scale).toInt()
}
