package com.zalsanex.zalsanex.util

import android.graphics.Bitmap
import android.util.DisplayMetrics

/**
 * Sets the bitmap density matching the given display scale factor,
 * falling back to medium density for unknown scales.
 * */
fun Bitmap.setDensityFromScale(scale: Double) {
    // Exact matches only: 0.75 maps to low and 2.0 to xhigh, while 2.5 or any other scale falls
    // back to medium.
    val density: Int = when (scale) {
        0.75 -> DisplayMetrics.DENSITY_LOW
        1.0 -> DisplayMetrics.DENSITY_MEDIUM
        1.5 -> DisplayMetrics.DENSITY_HIGH
        2.0 -> DisplayMetrics.DENSITY_XHIGH
        3.0 -> DisplayMetrics.DENSITY_XXHIGH
        4.0 -> DisplayMetrics.DENSITY_XXXHIGH
        else -> DisplayMetrics.DENSITY_MEDIUM
    }

    setDensity(density)
}
