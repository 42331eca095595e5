/*
 * Lays out two boxes side by side across the full width, each sized by its AspectRatio value, so
 * that each caller-supplied slot fills a box of known shape, with content anchored top-start.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun TwoAspectRow(
    modifier: Modifier = Modifier,
    leadingTrailingPadding: Dp = 0.dp,
    internalSpacing: Dp = 8.dp,
    ratioLeft: AspectRatio = AspectRatio.Poster,
    left: @Composable (BoxScope.() -> Unit),
    ratioRight: AspectRatio = AspectRatio.VideoHD,
    right: @Composable (BoxScope.() -> Unit)
) {
    // The horizontal padding sits inside the full width, and spacedBy takes the gap out before the
    // weights share the rest.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = leadingTrailingPadding),
        horizontalArrangement = Arrangement.spacedBy(internalSpacing),
        verticalAlignment = Alignment.Top
    ) {
        // Using the ratio as the weight, with height worked out from width, gives both boxes the
        // same height: ratios 0.5 and 2.0 with 250dp left give widths of 50dp and 200dp, and both
        // are 100dp tall.
        Box(
            modifier = Modifier
                .weight(ratioLeft.value)
                .aspectRatio(ratioLeft.value, matchHeightConstraintsFirst = false),
            contentAlignment = Alignment.TopStart,
            content = left
        )
        Box(
            modifier = Modifier
                .weight(ratioRight.value)
                .aspectRatio(ratioRight.value, matchHeightConstraintsFirst = false),
            contentAlignment = Alignment.TopStart,
            content = right
        )
    }
}
