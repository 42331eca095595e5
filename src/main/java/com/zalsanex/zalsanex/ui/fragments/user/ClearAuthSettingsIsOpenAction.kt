/*
 * Adapts a held SettingsViewModel to a () -> Unit callback; each invoke forwards straight to
 * clearAuthSettingsIsOpen.
 */
package com.zalsanex.zalsanex.ui.fragments.user

/**
 * Function reference to [SettingsViewModel.clearAuthSettingsIsOpen].
 */
internal class ClearAuthSettingsIsOpenAction(
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearAuthSettingsIsOpen()
    }
}
