/*
 * Draws a pill-shaped, clickable label with a fixed 32dp height and a gray background. The 16dp
 * corner radius is half the height, so both ends are fully round. A translucent white ripple marks
 * presses. The label text shrinks to fit the available width, starting at 16sp and going down to
 * 12sp.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.ui.theme.Gray445566

@Composable
fun VideoStoreLearnButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
) {
    // Remembering the source keeps the same interaction state across recompositions, so an ongoing
    // press ripple is not lost.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    // A bounded ripple stays within the node's bounds, and the clip applied before clickable keeps
    // it inside the rounded shape.
    val indication = ripple(bounded = true, color = Color.White.copy(0.25f))

    // clip comes before background and clickable, so the fill and the touch feedback both follow
    // the rounded outline.
    Box(
        modifier
            .height(32.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Gray445566)
            .clickable(interactionSource, indication, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(
            Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // StepBased auto-size tries font sizes from 16sp down to 12sp in 1sp steps and uses
            // the largest one that fits.
            BasicText(
                text = label,
                autoSize = TextAutoSize.StepBased(
                    minFontSize = 12.sp,
                    maxFontSize = 16.sp,
                    stepSize = 1.sp
                ),
                style = buttonDisplayTextStyle()
            )
        }
    }
}
