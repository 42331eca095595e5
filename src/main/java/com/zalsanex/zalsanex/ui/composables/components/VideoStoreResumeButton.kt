/*
 * Draws a rounded button whose green background also acts as a progress bar, with an optional
 * white icon and an auto-sized label, plus an sp extension that cancels the user's font scale. The
 * button clamps the progress, picks colours by enabled state, builds a brush, then applies width,
 * height, clip, background and click handling in that order.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.theme.Green007403
import com.zalsanex.zalsanex.ui.theme.Green00A010

@Composable
fun VideoStoreResumeButton(
    modifier: Modifier = Modifier,
    label: String,
    progress: Float = 0f,
    onClick: () -> Unit,
    @DrawableRes icon: Int? = R.drawable.play_white_round,
    enabled: Boolean = true,
    fillWidth: Boolean = false
) {
    // Out-of-range progress is clamped, so 1.4 fills the whole button and -0.2 counts as no
    // progress.
    val clampedProgress = progress.coerceIn(0f, 1f)
    val shape = RoundedCornerShape(16.dp)
    val accentColor = if (enabled) Green00A010 else Green007403
    val filledColor = if (enabled) Green00A010 else Green007403
    val remainingColor = Green007403
    // Hard colour stop at the progress point splits the filled part from the remainder
    val resolvedBrush = if (clampedProgress > 0f) {
        // Two stops at the same position make a sharp edge: with progress 0.3 the first 30% of the
        // width is filledColor and the rest is remainingColor. An infinite end x stretches the
        // gradient across the full drawn width.
        Brush.linearGradient(
            0f to filledColor,
            clampedProgress to filledColor,
            clampedProgress to remainingColor,
            1f to remainingColor,
            start = Offset.Zero,
            end = Offset(Float.POSITIVE_INFINITY, 0f)
        )
    } else {
        // With zero progress, a single-colour gradient paints the whole button in accentColor.
        Brush.linearGradient(listOf(accentColor, accentColor))
    }
    // Remembered so the same interaction source, and its ripple state, survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }


    Box(
        modifier = modifier
            .then(
                if (fillWidth) {
                    Modifier.fillMaxWidth()
                } else {
                    // Without fillWidth the button sizes to its content but is never narrower than
                    // 150dp.
                    Modifier.widthIn(min = 150.dp)
                }
            )
            .height(32.dp)
            .clip(shape)
            .background(resolvedBrush)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    color = Color.White.copy(alpha = 0.25f)
                ),
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .then(if (fillWidth) Modifier.fillMaxWidth() else Modifier)
                .padding(horizontal = 24.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null icon drops the icon and its 6dp gap, leaving only the centred label.
            if (icon != null) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 6.dp),
                    tint = Color.White
                )
            }
            // The label shrinks in 1sp steps from 16sp down to 12sp to fit the space it has.
            BasicText(
                text = label,
                autoSize = TextAutoSize.StepBased(12.sp, 16.sp, 1.sp),
                style = buttonDisplayTextStyle()
            )
        }
    }
}

/**
 * Divides by the font scale so text keeps one size whatever the user's text scaling; 14.sp at
 * fontScale 1.3 becomes about 10.77.sp, which scales back to 14. Reading LocalDensity makes the
 * getter composable.
 */
val TextUnit.nonScalable
    @Composable
    get() = (this.value / LocalDensity.current.fontScale).sp
