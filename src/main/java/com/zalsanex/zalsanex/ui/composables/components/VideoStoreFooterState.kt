/*
 * Describes the footer as exactly one of two variants: a rent button with its enabled state,
 * label, color and click action, or trailer and review info buttons.
 */
package com.zalsanex.zalsanex.ui.composables.components

sealed interface VideoStoreFooterState {
    data class RentButton(
        val isEnabled: Boolean,
        val windowDesc: String?,
        val buttonText: String,
        val buttonColor: VideoStoreButtonColor,
        val onClick: () -> Unit
    ) : VideoStoreFooterState

    /**
     * The flags and the nullable handlers are separate fields, so nothing here makes hasTrailer
     * true imply that onClickTrailer is non-null.
     */
    data class InfoButtons(
        val hasTrailer: Boolean,
        val hasFilmId: Boolean,
        val onClickTrailer: (() -> Unit)?,
        val onClickReview: (() -> Unit)?
    ) : VideoStoreFooterState
}
