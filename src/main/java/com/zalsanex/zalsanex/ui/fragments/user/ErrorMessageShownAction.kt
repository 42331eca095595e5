/*
 * Adapts a held SettingsViewModel to a () -> Unit callback; each invoke forwards to
 * errorMessageShown.
 */
package com.zalsanex.zalsanex.ui.fragments.user

/**
 * Function reference to [SettingsViewModel.errorMessageShown].
 */
internal class ErrorMessageShownAction(
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.errorMessageShown()
    }
}
