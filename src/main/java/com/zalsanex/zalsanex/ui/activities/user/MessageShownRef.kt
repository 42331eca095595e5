/*
 * Callable that tells the settings view model a message was shown.
 */
package com.zalsanex.zalsanex.ui.activities.user

internal class MessageShownRef(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.messageShown()
    }
}
