/*
 * Holds the fixed look of each close button variant, read by CloseButton. Each data object
 * supplies the same five values, so adding a variant means overriding every one of them.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zalsanex.zalsanex.ui.theme.Gray283038
import com.zalsanex.zalsanex.ui.theme.Gray667788
import com.zalsanex.zalsanex.ui.theme.GrayD8E0E8

sealed class CloseButtonStyle {
    abstract val size: Dp
    abstract val outerPadding: PaddingValues
    abstract val containerColor: Color
    abstract val contentColor: Color
    /**
     * Passed to fillMaxSize, so it should stay between 0 and 1.
     */
    abstract val contentFillFraction: Float

    data object YearInReviewBanner : CloseButtonStyle() {
        override val size: Dp = 30.dp
        /**
         * This variant has 8dp of outer padding, while VideoStoreRentalItem has 16dp, so the two
         * take different room around the same 30dp circle.
         */
        override val outerPadding = PaddingValues(8.dp)
        /**
         * The container and icon are the same grey at different alphas, so the icon shows up while
         * the circle stays faint.
         */
        override val containerColor: Color = Gray667788.copy(alpha = 0.15f)
        override val contentColor: Color = Gray667788.copy(alpha = 0.7f)
        override val contentFillFraction = 0.6f
    }

    data object VideoStoreRentalItem : CloseButtonStyle() {
        override val size: Dp = 30.dp
        override val outerPadding = PaddingValues(16.dp)
        override val containerColor: Color = GrayD8E0E8
        override val contentColor: Color = Gray283038
        override val contentFillFraction = 0.6f
    }
}
