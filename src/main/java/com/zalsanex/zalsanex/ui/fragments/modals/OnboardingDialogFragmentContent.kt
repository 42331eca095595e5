package com.zalsanex.zalsanex.ui.fragments.modals

import androidx.compose.runtime.Composable
import com.zalsanex.zalsanex.ui.composables.modals.OnboardingModal

/**
 * Shows the onboarding modal with no-op button handlers.
 */
@Composable
fun OnboardingDialogFragmentContent() {
    // Both handlers ignore clicks, so closing or opening from this modal must be handled by its
    // host.
    OnboardingModal(
        onSkipForNow = {},
        onBrowseFilms = {},
    )
}
