/*
 * Handles a failed validation-email resend by logging a warning with the throwable attached, then
 * showing a retry-prompting error message.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

fun SettingsViewModel.handleResendValidationError(error: Throwable) {
    Log.w("SettingsViewModel",
        "Error resending validation email".withError(error))
    showErrorMessage("Something went wrong resending validation email. Please try again.")
}
