package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.zalsanex.zalsanex.R
import kotlin.math.abs

/**
 * The Zalsanex loading spinner: a single pill that morphs between
 * the primary colour and the three logo colours. The pill's width
 * is animated between 100 % and -100 % (so it sweeps across and
 * "snaps" to the opposite side), and on each sign change the colour
 * advances one step through `[colorPrimary, logoGreen, logoBlue, logoRed]`,
 * wrapping back to logoGreen.
 */
@Composable
fun ZalsanexSpinner(modifier: Modifier = Modifier) {
    val colors = listOf(
        colorResource(id = R.color.colorPrimary),
        colorResource(id = R.color.logoGreen),
        colorResource(id = R.color.logoBlue),
        colorResource(id = R.color.logoRed),
    )
    val widthRatio by rememberInfiniteTransition(label = "zalsanex_spinner").animateFloat(
        initialValue = 1f,
        targetValue = -1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "width_ratio",
    )

    val colorIndex = remember { mutableIntStateOf(0) }
    // Starts at 1 to match the initial width ratio of 1f, so the first composition does not
    // advance the colour.
    val prevSign = remember { mutableIntStateOf(1) }
    // A ratio of exactly zero counts as positive.
    val sign = if (widthRatio >= 0f) 1 else -1
    // With the reverse repeat, the sign flips about every 800 ms, advancing the colour once each
    // half cycle.
    LaunchedEffect(sign) {
        if (sign != prevSign.intValue) {
            val next = colorIndex.intValue + 1
            // Wraps to 1, not 0, so colorPrimary shows only until the first sign change; the order
            // then runs 0,1,2,3,1,2,3…
            colorIndex.intValue = if (next < colors.size) next else 1
            prevSign.intValue = sign
        }
    }

    Canvas(modifier = modifier) {
        val width = size.width
        val height = size.height
        // Keeps the oval centred. For a width of 100 and a ratio of ±0.5, it is 50 wide at offset
        // 25.
        val offset = (width / 2) - abs(widthRatio * (width / 2))
        val drawWidth = abs(width * widthRatio)
        drawOval(
            color = colors[colorIndex.intValue],
            topLeft = Offset(offset, 0f),
            size = Size(drawWidth, height),
        )
    }
}
