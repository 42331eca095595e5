/*
 * Draws a footer that starts with a full-width divider and then shows one of two layouts, picked
 * by the type of VideoStoreFooterState: a rent button with optional text about the rental window,
 * or a row holding a Trailer button, a Reviews button or both. Both layouts draw their buttons
 * through ConfigureVideoStoreButton, which stores its own laid-out width in remembered state. For
 * the reviews button, setReviewButtonText reads that width and measures the long label against it.
 * The width starts at 0, so the first frame shows the short label, and the long label can replace
 * it once layout reports a width.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.theme.Gray334455
import com.zalsanex.zalsanex.ui.theme.Gray99AABB
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme

/*
 * Video Store footer
 * The Watch tab that displays video store options depending on the props passed to it
 */

@Composable
fun VideoStoreFooter(
    modifier: Modifier = Modifier,
    state: VideoStoreFooterState
){
    // The caller's modifier comes first and fillMaxWidth is chained after it, so the divider and
    // the branch content stack vertically across the full width.
    Column(
        modifier = modifier.fillMaxWidth(),
        ) {

        // The divider is drawn above both branches.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = Gray334455
        )
        
        // Only the RentButton and InfoButtons cases add content below the divider.
        when(state) {
            
            is VideoStoreFooterState.RentButton -> {
                /*
                 * Rent Window Container
                 * only visible if there is a window listed for rental
                 */
                //      holds text that describe the rental window period, if listed
                val rentWindow = state.windowDesc
                // A null, empty or whitespace-only description skips this Text, so the button
                // row's 6dp top padding then sits directly under the divider.
                if (rentWindow?.isNotBlank() == true) {
                    Text(
                        text = rentWindow,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 12.dp, end = 16.dp),
                        color = Gray99AABB,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = Graphik,
                        letterSpacing = 0.sp,
                        textAlign = TextAlign.Center
                    )
                }

                /*
                 * Rent Button Container
                 */

                val isRentActive = state.isEnabled

                // The row has a single child, and weight(1f) stretches the button across the full
                // width left after the 16dp side padding.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 6.dp,
                            end = 16.dp,
                            bottom = 12.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The disabled colours are the same as the enabled ones, so a rent button with
                    // isEnabled false looks identical and only ignores taps.
                    ConfigureVideoStoreButton(
                        modifier = Modifier
                            .weight(1f),
                        onClick = state.onClick,
                        buttonColor = state.buttonColor,
                        buttonText = state.buttonText,
                        isEnabled = isRentActive
                    )
                }}

            is VideoStoreFooterState.InfoButtons -> {
               /*
                * Info Buttons Container
                * holds the Trailer and Reviews buttons, each shown only when available
                * Just buttons, no fancy extras
                */
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            vertical = 18.dp,
                            horizontal = 16.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    
                    //conditionally add a Trailer button
                    if (state.hasTrailer) {
                        // Both buttons use weight(1f), so with both present each takes half of the
                        // width left after the 8dp gap, and a single button fills the row.
                        ConfigureVideoStoreButton(
                            modifier = Modifier.weight(1f),
                            onClick = state.onClickTrailer,
                            buttonColor = VideoStoreButtonColor.Neutral,
                            buttonText = stringResource(R.string.video_store_trailer),
                            showIcon = true
                        )
                    }

                    //conditionally add a button to view reviews for this film
                    if (state.hasFilmId) {
                        // The buttonText given here is never displayed, because reviewsButton =
                        // true makes ConfigureVideoStoreButton take its label from
                        // setReviewButtonText instead.
                        ConfigureVideoStoreButton(
                            modifier = Modifier.weight(1f),
                            onClick = state.onClickReview,
                            buttonColor = VideoStoreButtonColor.Neutral,
                            // detect if text is one line or is more than that
                            buttonText = stringResource(R.string.video_store_reviews_more),
                            reviewsButton = true
                        )
                    }
                    
                }
            }
        }
    }
}

/**
 * Draws one footer button with fixed 20dp by 12dp content padding, an optional play icon and a
 * one-line label; the label is buttonText unless reviewsButton is set, in which case it is chosen
 * from the button's measured width.
 */
@Composable
fun ConfigureVideoStoreButton(
    modifier: Modifier,
    onClick: (() -> Unit)?,
    buttonColor: VideoStoreButtonColor,
    buttonText: String,
    reviewsButton: Boolean = false,
    showIcon: Boolean = false,
    isEnabled: Boolean = true,
) {
    // Holds the button's width in pixels and is remembered for each call site across
    // recompositions; it stays 0 until the first layout pass.
    val reviewButtonWidth = remember { mutableIntStateOf(0) }

    // onGloballyPositioned is chained after the caller's modifier, so it reports the final size
    // including any weight; writing a changed width triggers a recomposition of the readers below.
    val constrainedModifier = modifier
        .onGloballyPositioned { coordinates ->
            reviewButtonWidth.intValue = coordinates.size.width
        }

    // A null onClick still gives a tappable button, but the tap does nothing.
    Button(
        onClick = { onClick?.invoke() },
        modifier = constrainedModifier,
        enabled = isEnabled,
        colors = ButtonColors(
            containerColor = buttonColor.backgroundColor,
            contentColor = buttonColor.iconColor,
            disabledContainerColor = buttonColor.backgroundColor,
            disabledContentColor = buttonColor.iconColor
        ),
        contentPadding = PaddingValues(
            horizontal = 20.dp,
            vertical = 12.dp
        ),
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is 10dp with 4dp padding before the label and uses the same iconColor as
            // the content colour.
            if (showIcon) {
                Icon(
                    painter = painterResource(R.drawable.play_white_round),
                    contentDescription = "play trailer icon",
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(10.dp),
                    tint = buttonColor.iconColor
                )
            }
            // This line reads intValue during composition, so the label depends on the width: 0 on
            // the first pass gives the short label, and the next pass may pick the long one. For
            // example, a 300px width at density 1 leaves 260px of room.
            val labelText = if (reviewsButton) {
                // measure if text is one line or more
                setReviewButtonText(reviewButtonWidth.intValue)
            } else {
                buttonText
            }
            // With maxLines = 1, any label too wide for the button is cut; only the reviews button
            // checks its width first.
            Text(
                text = labelText,
                maxLines = 1,
                style = buttonDisplayTextStyle()
            )
        }
    }
}

/**
 * Picks the reviews label for a button parentWidth pixels wide, after subtracting 40dp for the
 * padding: the long R.string.video_store_reviews_more text if it fits on one line in
 * buttonDisplayTextStyle, otherwise the shorter R.string.video_store_reviews. A parentWidth of 0
 * or less always yields the short text.
 */
@Composable
fun setReviewButtonText(parentWidth: Int): String {
    // Assigned exactly once by the if expression below.
    val displayText: String
    // leave room for the button's horizontal content padding
    val parentWidthPadding = parentWidth - with(LocalDensity.current) { 40.dp.roundToPx() }

    // measure text width
    val onelineReviewString = stringResource(R.string.video_store_reviews_more)
    val singleLineReviewText = onelineReviewString
    // rememberTextMeasurer keeps the measurer across recompositions, but measure still runs on
    // every composition; it uses the same style as the drawn label, so the measured width matches
    // what is drawn.
    val singleLineTextMeasure = rememberTextMeasurer().measure(
        text = singleLineReviewText,
        style = buttonDisplayTextStyle()
    )
    // The width is in pixels, the same unit as parentWidthPadding.
    val stringWidth = singleLineTextMeasure.size.width
    // The comparison is inclusive, so text exactly as wide as the space keeps the long label. For
    // example, at density 1 a 300px button has 260px of room, and a 250px label stays long.
    displayText = if (stringWidth <= parentWidthPadding) {
        singleLineReviewText.toString()
    } else {
        // create the shortened version of text
        val shortenedReviewString = stringResource(R.string.video_store_reviews)
        val reviewText = shortenedReviewString
        reviewText.toString()
    }

    return displayText
}

/**
 * Returns a new style on each call, shared by the drawn label and setReviewButtonText's
 * measurement; a change here alters both widths together, which keeps the fit check consistent.
 */
fun buttonDisplayTextStyle(): TextStyle{
    return TextStyle(
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = Graphik,
        lineHeight = 16.sp
    )
}

// PREVIEWS //
@ExcludeFromJacocoGeneratedReport
@Preview
@Composable
fun VideoStoreFooterShowRentPreview() {
    // Previews the rent layout: the window text is shown, and the enabled button uses the Positive
    // colour and a price label.
    ZalsanexTheme {
        VideoStoreFooter(
            state = VideoStoreFooterState.RentButton(
                windowDesc = "Available for 30 days after purchase",
                isEnabled = true,
                buttonText = "Rent for \$3.99",
                buttonColor = VideoStoreButtonColor.Positive,
                onClick = {}
            )
        )
    }
}

@ExcludeFromJacocoGeneratedReport
@Preview
@Composable
fun VideoStoreFooterShowTrailerAndReviewPreview() {
    // Previews the info layout with both the Trailer and Reviews buttons sharing the row.
    ZalsanexTheme {
        VideoStoreFooter(
            state = VideoStoreFooterState.InfoButtons(
                hasTrailer = true,
                onClickTrailer = {},
                hasFilmId = true,
                onClickReview = {}
            )

        )
    }
}

@ExcludeFromJacocoGeneratedReport
@Preview
@Composable
fun VideoStoreFooterShowReviewsPreview() {
    // Renders the same InfoButtons state as the preview above, with both buttons present.
    ZalsanexTheme {
        VideoStoreFooter(
            state = VideoStoreFooterState.InfoButtons(
                hasTrailer = true,
                onClickTrailer = {},
                hasFilmId = true,
                onClickReview = {}
            )
        )
    }
}

@ExcludeFromJacocoGeneratedReport
@Preview
@Composable
fun ConfigureVideoStoreButtonPreview() {
    // Previews a lone button with default flags: text only, no icon, enabled, and with no weight,
    // so it sizes to its content.
    ZalsanexTheme {
        ConfigureVideoStoreButton(
            modifier = Modifier,
            onClick = {},
            buttonColor = VideoStoreButtonColor.Neutral,
            buttonText = stringResource(R.string.video_store_trailer)
        )
    }
}

@ExcludeFromJacocoGeneratedReport
@Preview
@Composable
fun ConfigureVideoStoreIconButtonPreview() {
    // Same as the previous preview, but showIcon adds the play icon before the label.
    ZalsanexTheme {
        ConfigureVideoStoreButton(
            modifier = Modifier,
            onClick = {},
            buttonColor = VideoStoreButtonColor.Neutral,
            buttonText = stringResource(R.string.video_store_trailer),
            showIcon = true
        )
    }
}
