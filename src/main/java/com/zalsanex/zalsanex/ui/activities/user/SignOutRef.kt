/*
 * Callable that clears the view model's member-signed-out flag.
 */
package com.zalsanex.zalsanex.ui.activities.user

internal class SignOutRef(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearMemberSignedOut()
    }
}
