/*
 * Sends a member settings update on the IO dispatcher and turns the result into UI state or a
 * message. Inside the flow, a failed call refreshes system status and rethrows, 403 and 400 become
 * CommonThrowable errors, and only a 200 response is emitted. Every thrown error reaches catch,
 * which logs it and shows a fixed error message. Collect then either marks the save as done or
 * shows the messages the server returned.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberSettingsUpdateMessage
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.ui.shared.UIRunOnceEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun SettingsViewModel.updateMember(request: MemberSettingsUpdateRequest) {
    viewModelScope.launch {
        flow<MeApi.UpdateResponseStatus._200> {
            val response = ZalsanexAPIManager.shared().meAPI.update(request).getOrElse {
                // Refresh the system status before propagating the failure
                SystemStatusManager.checkStatus()
                // Rethrowing sends the failure on to catch, so collect never runs for this call.
                throw it
            }
            when (response) {
                is MeApi.UpdateResponseStatus._200 -> emit(response)
                is MeApi.UpdateResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                is MeApi.UpdateResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            }
        }
        .flowOn(Dispatchers.IO)
        .catch { e ->
            Log.w("SettingsViewModel", "Error updating member settings".withError(e))
            showErrorMessage("Your password could not be updated. Please try again later.", false)
        }
        .collect { memberSettingsResponse ->
            if (memberSettingsResponse.value.messages.isEmpty()) {
                // Only a save with no messages sets settingsWasSaved, as a one-shot event that
                // cleanupSettingsWasSaved clears after it is handled.
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        settingsWasSaved = UIRunOnceEvent(
                        ::cleanupSettingsWasSaved
                    )
                    )
                }
            } else {
                // The titles are joined with no separator, and one Error-typed message makes the
                // whole text an error. For example, titles "A" (Info) and "B" (Error) give "AB",
                // which goes to showErrorMessage.
                var isError = false
                var message = ""
                memberSettingsResponse.value.messages.forEach {
                    message += "${it.title}"
                    if (it.type == MemberSettingsUpdateMessage.Type.Error) {
                        isError = true
                    }
                }
                // If every title is an empty string, the joined text is empty and no message is
                // shown.
                if (message.isNotEmpty()) {
                    if (isError) showErrorMessage(message, false) else showMessage(message, false)
                }
            }
        }
    }
}
