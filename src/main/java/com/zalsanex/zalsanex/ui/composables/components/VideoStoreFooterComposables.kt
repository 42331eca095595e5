package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark

@PreviewLightDark
@Preview
@Composable
private fun RentButtonPreview() {
    // Rent footer with a menu-style button; the trailing empty lambda is the click action, a no-op
    // in previews.
    VideoStoreFooter(
        state = VideoStoreFooterState.RentButton(
            isButtonWithMenu = true,
            text = "30 days to start watching, then 48 hours to complete.",
            buttonTitle = "Rent from $4.99",
            buttonColor = VideoStoreButtonColor.Positive
        ) {}
    )
}

@PreviewLightDark
@Preview
@Composable
private fun InfoButtonsPreview() {
    // Both flags true shows the info buttons with duration available; the two empty lambdas are
    // positional callbacks.
    VideoStoreFooter(
        state = VideoStoreFooterState.InfoButtons(
            isDurationAvailable = true,
            allowSpoilers = true,
            {},
            {}
        )
    )
}

@PreviewLightDark
@Preview
@Composable
private fun InfoButtonsNoRentPreview() {
    // Same as above with isDurationAvailable false, covering the no-rental-duration layout.
    VideoStoreFooter(
        state = VideoStoreFooterState.InfoButtons(
            isDurationAvailable = false,
            allowSpoilers = true,
            {},
            {}
        )
    )
}

@Preview
@Composable
private fun ConfigureVideoStoreButtonPreview() {
    // Disabled state; paired with the enabled preview below so both appearances of the Positive
    // colour can be compared.
    ConfigureVideoStoreButton(
        buttonModifier = Modifier,
        buttonAction = {},
        buttonColor = VideoStoreButtonColor.Positive,
        buttonTitle = "Rent",
        buttonEnabled = false
    )
}

@Preview
@Composable
private fun ConfigureVideoStoreButtonEnabledPreview() {
    ConfigureVideoStoreButton(
        buttonModifier = Modifier,
        buttonAction = {},
        buttonColor = VideoStoreButtonColor.Positive,
        buttonTitle = "Rent",
        buttonEnabled = true
    )
}
