/*
 * Failure handler for resending the validation email that logs the throwable and shows a retry
 * prompt.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

internal class ResendValidationErrorHandler(
    private val viewModel: SettingsViewModel,
) {
    fun handle(e: Throwable) {
        // Logging uses the view model's tag, so these entries appear with the other settings logs.
        Log.w("SettingsViewModel", "Error resending validation email".withError(e))
        viewModel.showErrorMessage(
            message = "Something went wrong resending validation email. Please try again.",
        )
    }
}
