/*
 * Draws a circular close button whose size, padding, colours and icon scale all come from a
 * CloseButtonStyle, and calls onDismiss when tapped. The Box paints the circle, the IconButton
 * inside it handles the click, and the Icon inside that shows the close drawable with a localised
 * content description. A preview shows each style side by side.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.zalsanex.zalsanex.R

@Composable
fun CloseButton(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    style: CloseButtonStyle
) {
    // Padding comes before size and background, so it sits outside the circle: for
    // YearInReviewBanner the circle is 30dp across and the whole footprint is 46dp (30 + 8 + 8).
    Box(
        modifier = modifier
            .padding(style.outerPadding)
            .size(style.size)
            .background(
                style.containerColor,
                CircleShape,
            ),
        contentAlignment = Alignment.Center
    ) {
        // The circle is painted by the Box, and the IconButton only handles the tap that calls
        // onDismiss.
        IconButton(
            onClick = onDismiss
        ) {
            Icon(
                painter = painterResource(R.drawable.close),
                contentDescription = stringResource(R.string.close_button_content_description),
                modifier = Modifier.fillMaxSize(style.contentFillFraction),
                tint = style.contentColor
            )
        }
    }
}

@Composable
@PreviewLightDark
private fun CloseButtonAllStylesPreview() {
    // Padding before the white background puts that background inside the 16dp margin.
    Row(
        modifier = Modifier
            .padding(16.dp)
            .background(Color.White),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        CloseButton(
            onDismiss = {},
            style = CloseButtonStyle.YearInReviewBanner
        )
        CloseButton(
            onDismiss = {},
            style = CloseButtonStyle.VideoStoreRentalItem
        )
    }
}
