/*
 * Failure handler for the pronouns load that logs the throwable and shows the user a generic
 * error.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

internal class LoadPronounsErrorCollector(
    private val viewModel: SettingsViewModel,
) {
    fun handle(e: Throwable) {
        Log.w("SettingsViewModel", "Error fetching pronouns".withError(e))
        // The message is fixed, so the user does not see the underlying error.
        viewModel.showErrorMessage(message = "Unknown error occurred while loading pronouns.")
    }
}
