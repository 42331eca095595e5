/*
 * Handles each save result from the push-settings flow. A success shows the returned text in a
 * snack bar. A failure reloads the switches from the account, logs a warning and shows an error
 * snack bar.
 */
package com.zalsanex.zalsanex.ui.fragments.user.notifications

import android.util.Log

import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.FragmentNotificationSettingsBinding
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar

import kotlinx.coroutines.flow.FlowCollector

internal class PushSettingUpdateCollector(
    private val fragment: PushNotificationSettingsFragment,
    private val binding: FragmentNotificationSettingsBinding
) : FlowCollector<Result<String>> {

    override suspend fun emit(result: Result<String>) {
        result.onSuccess {
            fragment.showSuccessSnackBar(it)
        }
        // The safe cast skips the reload if the list has no adapter of this type yet. Only one of
        // the two branches runs, because a Result is either a success or a failure.
        result.onFailure {
            // Restore the switches to the saved account state
            (binding.listView.adapter as? NotificationSettingsListAdapter)?.let { adapter ->
                fragment.reloadSettings(adapter)
            }
            Log.w("PushNotificationSettingsFragment", "Error saving change. Try again.".withError(it))
            fragment.showErrorSnackBar("Error saving change. Try again.")
        }
    }
}
