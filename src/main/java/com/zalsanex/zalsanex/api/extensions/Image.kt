/*
 * Both functions pick one ImageSize in a single pass using the same rule, one by width and one by
 * height. The smallest size meeting the minimum wins. With allowFallback and no size meeting the
 * minimum, the largest smaller size is used instead.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.Image
import com.zalsanex.api.model.ImageSize

fun Image.imageWithMinimumWidth(
    minWidth: Int,
    allowFallback: Boolean
): ImageSize? {
    var result: ImageSize? = null
    var resultSize = Int.MAX_VALUE
    sizes.forEach {
        val width = it.width
        // For example, minWidth 150 with fallback over widths 100, 300, 200: 100 is taken as a
        // fallback, 300 replaces it because the held width is under the minimum, and then 200 wins
        // as smaller. The result is 200, while empty sizes give null.
        val shouldUse = if (width >= minWidth) {
            width < resultSize || resultSize < minWidth
        } else {
            // Once a width meeting the minimum is held, resultSize is at least minWidth, so this
            // branch never replaces it.
            allowFallback && (result == null || (resultSize < minWidth && width > resultSize))
        }
        if (shouldUse) {
            result = it
            resultSize = width
        }
    }
    return result
}

fun Image.imageWithMinimumHeight(
    minHeight: Int,
    allowFallback: Boolean
): ImageSize? {
    var result: ImageSize? = null
    var resultSize = Int.MAX_VALUE
    sizes.forEach {
        val height = it.height
        val shouldUse = if (height >= minHeight) {
            height < resultSize || resultSize < minHeight
        } else {
            allowFallback && (result == null || (resultSize < minHeight && height > resultSize))
        }
        if (shouldUse) {
            result = it
            resultSize = height
        }
    }
    return result
}
