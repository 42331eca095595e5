/*
 * Handles a failed member account load by logging the cause as a warning and showing a generic
 * error message.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.util.Log

import com.zalsanex.zalsanex.api.extensions.withError

private fun onLoadMemberAccountError(model: SettingsViewModel, cause: Throwable) {
    Log.w("SettingsViewModel", "Error fetching member details".withError(cause))
    model.showErrorMessage("Unknown error occurred while loading member data.")
}
