/*
 * Handles a failure while loading member data by logging a warning with the error attached and
 * showing a fixed message through the view model.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

private class MemberAccountLoadErrorHandler(private val viewModel: SettingsViewModel) {
    suspend fun handle(it: Throwable) {
        Log.w("SettingsViewModel", "Error fetching member details".withError(it))
        viewModel.showErrorMessage("Unknown error occurred while loading member data.")
    }
}
