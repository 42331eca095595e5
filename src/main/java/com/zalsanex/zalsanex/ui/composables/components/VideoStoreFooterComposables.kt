package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark

@PreviewLightDark
@Preview
@Composable
private fun RentButtonPreview() {
    // Rent footer with an enabled button; the trailing empty lambda is the click action, a no-op
    // in previews.
    VideoStoreFooter(
        state = VideoStoreFooterState.RentButton(
            isEnabled = true,
            windowDesc = "30 days to start watching, then 48 hours to complete.",
            buttonText = "Rent from $4.99",
            buttonColor = VideoStoreButtonColor.Positive
        ) {}
    )
}

@PreviewLightDark
@Preview
@Composable
private fun InfoButtonsPreview() {
    // Both flags true shows the trailer and reviews buttons; the two empty lambdas are
    // positional callbacks.
    VideoStoreFooter(
        state = VideoStoreFooterState.InfoButtons(
            hasTrailer = true,
            hasFilmId = true,
            {},
            {}
        )
    )
}

@PreviewLightDark
@Preview
@Composable
private fun InfoButtonsNoRentPreview() {
    // Same as above with hasTrailer false, covering the reviews-only layout.
    VideoStoreFooter(
        state = VideoStoreFooterState.InfoButtons(
            hasTrailer = false,
            hasFilmId = true,
            {},
            {}
        )
    )
}

@Preview
@Composable
private fun ConfigureVideoStoreButtonDisabledPreview() {
    // Disabled state; paired with the enabled preview below so both appearances of the Positive
    // colour can be compared.
    ConfigureVideoStoreButton(
        modifier = Modifier,
        onClick = {},
        buttonColor = VideoStoreButtonColor.Positive,
        buttonText = "Rent",
        isEnabled = false
    )
}

@Preview
@Composable
private fun ConfigureVideoStoreButtonEnabledPreview() {
    ConfigureVideoStoreButton(
        modifier = Modifier,
        onClick = {},
        buttonColor = VideoStoreButtonColor.Positive,
        buttonText = "Rent",
        isEnabled = true
    )
}
