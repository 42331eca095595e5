/*
 * Holds one composable lambda that runs inside a Box. It draws a thin orange progress bar along
 * the bottom edge of the parent box. No progress value is given, so the bar animates as
 * indeterminate.
 */
package com.zalsanex.zalsanex.ui.composables.modals.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zalsanex.zalsanex.ui.theme.OrangeFF8000

internal object ComposableSingletonsDoubleButton {
    /**
     * The lambda is typed as a BoxScope extension because align is only available in a Box. The
     * transparent track means only the moving orange segment shows over the box background.
     */
    @JvmField
    val progressLambda: @Composable BoxScope.() -> Unit = {
        LinearProgressIndicator(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(4.dp),
            color = OrangeFF8000,
            trackColor = Color.Transparent
        )
    }
}
