/*
 * Handles a failed pronoun load by logging a warning with the throwable attached, then showing a
 * generic error message.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

fun SettingsViewModel.handlePronounsLoadError(e: Throwable) {
    Log.w("SettingsViewModel",
        "Error fetching pronouns".withError(e))
    showErrorMessage("Unknown error occurred while loading pronouns.")
}
