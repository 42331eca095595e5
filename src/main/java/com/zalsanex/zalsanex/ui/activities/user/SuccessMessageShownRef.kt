/*
 * Callable that tells the settings view model a success message was shown.
 */
package com.zalsanex.zalsanex.ui.activities.user

internal class SuccessMessageShownRef(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.successMessageShown()
    }
}
