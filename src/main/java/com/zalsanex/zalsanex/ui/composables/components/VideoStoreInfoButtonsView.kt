/*
 * Shows up to two info buttons, one for the trailer and one for reviews, in a row that can wrap,
 * and draws nothing when neither flag is set. The width is measured once by BoxWithConstraints.
 * From that width the code picks one of two sizing rules: one rule when exactly one button is
 * shown, the other when both are. Each button forwards its click to the matching callback.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme

@Composable
fun VideoStoreInfoButtonsView(
    hasTrailer: Boolean,
    hasReviews: Boolean,
    onTrailerClick: () -> Unit,
    onReviewsClick: () -> Unit
) {
    val showsAnyButton = hasTrailer || hasReviews
    // Returning before BoxWithConstraints means the component takes no space at all when there is
    // no button to show.
    if (!showsAnyButton) return

    BoxWithConstraints(Modifier.fillMaxWidth()) {
        val spacing = 8.dp
        // This is the width of each of two buttons with one spacing gap between them. For example,
        // a 360dp width gives (360 - 8) / 2 = 176dp.
        val half = (maxWidth - spacing) / 2

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.Start),
            verticalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterVertically)
        ) {
            // Makes the BoxWithConstraints scope the receiver, so maxWidth below refers to the
            // box's measured width.
            this@BoxWithConstraints.run {
                // A single button takes at least half the width; two buttons share the row equally
                val individualModifier = if (hasTrailer xor hasReviews)
                    // xor is true only when exactly one flag is set. Because of the early return,
                    // the else branch means both flags are set. In that case weight(1f, fill =
                    // true) gives the two buttons equal shares of the row. A single button on a
                    // 360dp width gets a width between 176dp and 360dp.
                    Modifier.widthIn(min = half, max = maxWidth) else
                    with(this@FlowRow) { Modifier.weight(1f, true) }
                // Both buttons receive the same modifier value, so they follow the same sizing
                // rule.
                if (hasTrailer) {
                    VideoStoreInfoButton(
                        modifier = individualModifier,
                        title = stringResource(R.string.video_store_trailer),
                        iconStart = painterResource(R.drawable.play_white_round),
                        onClick = onTrailerClick
                    )
                }
                if (hasReviews) {
                    VideoStoreInfoButton(
                        modifier = individualModifier,
                        title = stringResource(R.string.video_store_reviews_more),
                        text = stringResource(R.string.video_store_reviews),
                        onClick = onReviewsClick
                    )
                }
            }
        }
    }
}

@Preview(showSystemUi = true)
@Composable
fun PreviewVideoStoreInfoButtonsView() {
    // Both flags are true here, so the preview shows the shared-row layout.
    ZalsanexTheme {
        VideoStoreInfoButtonsView(
            hasTrailer = true,
            hasReviews = true,
            onTrailerClick = {},
            onReviewsClick = {}
        )
    }
}
