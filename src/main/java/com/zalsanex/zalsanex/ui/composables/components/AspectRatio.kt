/*
 * Lists fixed width-to-height ratios plus a custom pair, and gives each one a Float through value
 * and a label through debugDescription.
 */
package com.zalsanex.zalsanex.ui.composables.components

sealed class AspectRatio {

    object Poster: AspectRatio()
    object Landscape: AspectRatio()
    object Square: AspectRatio()

    object VideoHD: AspectRatio()
    object VideoSD: AspectRatio()

    object Cinema: AspectRatio()
    object IMAX: AspectRatio()

    data class Custom(val width: Float, val height: Float): AspectRatio()

    /**
     * Width divided by height, so Poster gives about 0.667 and VideoHD about 1.778; a Custom with
     * zero height gives Infinity, or NaN when both sides are zero.
     */
    val value: Float get() = when (this) {
        Poster -> 2f/3
        Landscape -> 3f/2
        Square -> 1f

        VideoHD -> 16f/9
        VideoSD -> 4f/3

        Cinema -> 21f/9
        IMAX -> 1.43f

        is Custom -> width / height
    }

    /**
     * Custom uses two decimals in the default locale, so Custom(16f, 9f) gives custom
     * (16.00:9.00).
     */
    val debugDescription: String get() = when (this) {
        Poster -> "poster (2:3)"
        Landscape -> "landscape (3:2)"
        Square -> "square (1:1)"

        VideoHD -> "videoHD (16:9)"
        VideoSD -> "videoSD (4:3)"

        Cinema -> "cinema (21:9)"
        IMAX -> "imax (1.43:1)"

        is Custom -> "custom (%.2f:%.2f)".format(width, height)
    }
}
