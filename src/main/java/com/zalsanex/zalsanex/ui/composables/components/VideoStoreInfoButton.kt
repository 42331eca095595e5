/*
 * Draws a 32dp-high rounded gray box that is clickable as a whole and centres one row of up to
 * three parts. Only the icon and the second label are optional. Both labels share
 * buttonDisplayTextStyle, and the second one is recoloured.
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
import androidx.compose.material3.Icon
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

import com.zalsanex.zalsanex.ui.theme.Gray445566
import com.zalsanex.zalsanex.ui.theme.GrayBBCCDD

/**
 * Pill-shaped gray button: an optional leading icon, the [title], then an optional [text] in a
 * lighter gray.
 */
@Composable
fun VideoStoreInfoButton(
    modifier: Modifier = Modifier,
    title: String,
    text: String? = null,
    iconStart: Painter? = null,
    onClick: () -> Unit,
) {
    // Remembered so the same interaction source survives recomposition; the ripple that clickable
    // draws is driven by it.
    val interactionSource = remember { MutableInteractionSource() }

    // clip comes before background and clickable, so both the fill and the ripple stay inside the
    // 16dp corners, which at a 32dp height make the ends fully round.
    Box(
        modifier
            .height(32.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Gray445566)
            .clickable(interactionSource, ripple(bounded = true, color = Color.White.copy(0.25f)), onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(
            Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        ) {
            // With no content description, screen readers get only the labels.
            if (iconStart != null) {
                Icon(painter = iconStart, contentDescription = null, tint = Color.White)
            }
            // maxLines = 1 keeps a long title on one line instead of wrapping, so the fixed 32dp
            // height still holds.
            BasicText(text = title, style = buttonDisplayTextStyle(), maxLines = 1)
            if (text != null) {
                BasicText(text = text, style = buttonDisplayTextStyle().copy(color = GrayBBCCDD), maxLines = 1)
            }
        }
    }
}
