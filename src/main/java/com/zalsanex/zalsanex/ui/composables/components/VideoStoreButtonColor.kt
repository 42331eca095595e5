/*
 * Pairs a background colour with an icon colour for two button styles, so a caller picks one case
 * and reads both theme colours together.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.ui.graphics.Color
import com.zalsanex.zalsanex.ui.theme.Gray445566
import com.zalsanex.zalsanex.ui.theme.GrayBBCCDD
import com.zalsanex.zalsanex.ui.theme.Green00B020
import com.zalsanex.zalsanex.ui.theme.White100

sealed class VideoStoreButtonColor {
    data object Positive : VideoStoreButtonColor() {
        override val backgroundColor: Color = Green00B020

        override val iconColor: Color = White100
    }

    data object Neutral : VideoStoreButtonColor() {
        override val backgroundColor: Color = Gray445566

        override val iconColor: Color = GrayBBCCDD
    }

    /**
     * Each case must set both values, and because the class is sealed, a when over its cases can
     * be exhaustive.
     */
    abstract val backgroundColor: Color
    abstract val iconColor: Color
}
