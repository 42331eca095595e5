package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.ui.graphics.Color
import com.zalsanex.zalsanex.ui.theme.gray445566
import com.zalsanex.zalsanex.ui.theme.grayBBCCDD
import com.zalsanex.zalsanex.ui.theme.green00B020
import com.zalsanex.zalsanex.ui.theme.white100

/**
 * Fixed pairs of background and icon colours for store buttons. Keeping them in one value keeps
 * each icon matched to its background.
 */
sealed class VideoStoreButtonColor {
    data object Positive : VideoStoreButtonColor() {
        override val backgroundColor: Color = green00B020

        override val iconColor: Color = white100
    }

    data object Neutral : VideoStoreButtonColor() {
        override val backgroundColor: Color = gray445566

        override val iconColor: Color = grayBBCCDD
    }

    /**
     * Declared after the objects, but every subclass must supply both colours.
     */
    abstract val backgroundColor: Color
    abstract val iconColor: Color
}
