/*
 * Callable that clears the settings view model's pending error message.
 */
package com.zalsanex.zalsanex.ui.activities.user

internal class ErrorMessageShownRef(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.errorMessageShown()
    }
}
