/*
 * Adapts a held SettingsViewModel to a () -> Unit callback; each invoke forwards straight to
 * clearMemberSignedOut.
 */
package com.zalsanex.zalsanex.ui.fragments.user

/**
 * Function reference to [SettingsViewModel.clearMemberSignedOut].
 */
internal class ClearMemberSignedOutAction(
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearMemberSignedOut()
    }
}
