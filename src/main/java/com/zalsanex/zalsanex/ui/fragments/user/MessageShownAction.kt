/*
 * Adapts a held SettingsViewModel to a () -> Unit callback; each invoke forwards to messageShown.
 */
package com.zalsanex.zalsanex.ui.fragments.user

/**
 * Function reference to [SettingsViewModel.messageShown].
 */
internal class MessageShownAction(
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.messageShown()
    }
}
