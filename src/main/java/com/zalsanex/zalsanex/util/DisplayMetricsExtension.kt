/*
 * Maps the display width in pixels to 3, 4, 6, 8 or 12 grid columns across rising width bands.
 */
package com.zalsanex.zalsanex.util

import android.util.DisplayMetrics
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.UIUtils.dp

val DisplayMetrics.numberOfGridColumns get() = widthPixels.let {
    when {
        it in 0..<350.dp -> 3
        it in 350.dp..<600.dp -> 4
        it in 600.dp..<840.dp -> 6
        it in 840.dp..<1200.dp -> 8
        else -> 12
    }
}
