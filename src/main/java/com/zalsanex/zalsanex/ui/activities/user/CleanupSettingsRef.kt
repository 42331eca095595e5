/*
 * Callable that reports to the settings view model that cleanup settings were saved.
 */
package com.zalsanex.zalsanex.ui.activities.user

internal class CleanupSettingsRef(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cleanupSettingsWasSaved()
    }
}
