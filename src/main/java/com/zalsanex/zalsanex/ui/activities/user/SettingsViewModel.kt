package com.zalsanex.zalsanex.ui.activities.user

import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberSettingsUpdateMessage
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.ui.shared.UIRunOnceEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.`catch`
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

open class SettingsViewModel() {
    /* Backend */

    private fun updateMember(request: MemberSettingsUpdateRequest) {
        viewModelScope.launch {
            // Each request runs in its own flow: a success body is emitted and any error is
            // rethrown so the catch below handles it, which means failures never reach collect.
            val updates = flow<MeApi.UpdateResponseStatus._200> {
                Zalsanex.shared.api.me.update(memberSettingsUpdateRequest = request).eitherOnSuccess {
                    emit(it)
                }.eitherOnError {
                    throw it
                }
            }.flowOn(Dispatchers.IO).catch {
                // Only a ClientException carries a status code here; any other failure gives null
                // and falls through to the silent else branch.
                val statusCode = (it as? ClientException)?.response?.status?.value
                when (statusCode) {
                    executionFailedStatusCode, failedValidationStatusCode, cannotUseEmailStatusCode -> {
                        val jsonResponse: com.zalsanex.api.generichttp.Response =
                            Json.decodeFromString(it.message ?: "")
                        val messages =
                            mutableSetOf<String>().apply { jsonResponse.messages.forEach { add(it) } }
                                .toList()
                        showErrorMessage(messages.joinToString(" "), false)
                    }

                    else -> {}
                }
            }
            updates.collect {
                val messages = it.value.messages
                // An empty message list is the only success path that finishes loading and fires
                // onMemberUpdated once.
                if (messages.isEmpty()) {
                    _uiState.update { current ->
                        current.copy(
                            isLoading = false,
                            runOnceAction = UIRunOnceEvent { onMemberUpdated() }
                        )
                    }
                } else {
                    // Titles are concatenated with no separator, and a single Error-typed message
                    // makes the whole text show as an error.
                    var errorToShow = false
                    var message = ""
                    messages.forEach {
                        message += it.title
                        if (it.type == MemberSettingsUpdateMessage.Type.Error) {
                            errorToShow = true
                        }
                    }
                    // If every title is empty, nothing is shown and isLoading is left unchanged.
                    if (message.isNotEmpty()) {
                        if (errorToShow) {
                            showErrorMessage(message, false)
                        } else {
                            showMessage(message, false)
                        }
                    }
                }
            }
        }
    }
}
