package com.zalsanex.zalsanex.util

import android.util.DisplayMetrics
import com.zalsanex.zalsanex.helpers.UIUtils

/**
 * Widths are compared as raw pixels against dp thresholds converted to pixels.
 */
val DisplayMetrics.numberOfGridColumns get() = widthPixels.let {
    when {
        // For example, a 400dp wide screen falls in the 350 to 600 band and gets 4 columns.
        it in 0..<UIUtils.getDp(350) -> 3
        it in UIUtils.getDp(350)..<UIUtils.getDp(600) -> 4
        it in UIUtils.getDp(600)..<UIUtils.getDp(840) -> 6
        it in UIUtils.getDp(840)..<UIUtils.getDp(1200) -> 8
        else -> 12
    }
}
