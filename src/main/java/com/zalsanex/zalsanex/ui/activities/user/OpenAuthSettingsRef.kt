/*
 * Callable that clears the view model's auth-settings-open flag.
 */
package com.zalsanex.zalsanex.ui.activities.user

internal class OpenAuthSettingsRef(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearAuthSettingsIsOpen()
    }
}
