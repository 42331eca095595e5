/*
 * Failure handler for the member settings update that logs the throwable and shows an error
 * without the unverified alert.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

internal class UpdateMemberErrorHandler(
    private val viewModel: SettingsViewModel,
) {
    fun handle(e: Throwable) {
        Log.w("SettingsViewModel", "Error updating member settings".withError(e))
        // Passing showUnverifiedAlert = false keeps this failure from raising the
        // unverified-account alert.
        viewModel.showErrorMessage(
            message = "Your password could not be updated. Please try again later.",
            showUnverifiedAlert = false,
        )
    }
}
