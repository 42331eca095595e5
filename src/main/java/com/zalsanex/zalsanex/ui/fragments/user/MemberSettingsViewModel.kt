/*
 * Sends a member-settings update through the shared API manager and turns the outcome into one
 * observable event, exposed to the UI as LiveData. Each updateMember call resets the state to
 * InitialState, then maps the result. A 200 response with no messages becomes
 * MemberSettingsUpdated, and one with messages becomes known-code or combined unknown-message
 * events. Responses 400 and 403 become UpdateFailed with wrapped throwables, and a failed call
 * becomes UpdateFailed after a system status check. Observers can set the mutable handled flag on
 * an Event to mark it as consumed.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MeApi.UpdateResponseStatus
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberSettingsUpdateMessage
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MemberSettingsViewModel : ViewModel() {
    /**
     * StateFlow keeps only the latest value and skips a value equal to the current one, and
     * LiveData redelivers the latest value to each new observer.
     */
    private val eventsFlow = MutableStateFlow<Event>(Event.InitialState)
    val events: LiveData<Event> = eventsFlow.asLiveData()

    /**
     * handled is declared on the sealed base, so it is not part of the generated equals of the
     * data subclasses.
     */
    sealed class Event(var handled: Boolean = false) {
        data object InitialState : Event()
        data class ResponseReceived(val response: Response) : Event()
    }

    sealed class Response {
        data class MemberSettingsUpdated(val memberAccount: MemberAccount) : Response()
        data class UpdateFailed(val error: Throwable) : Response()
        data class UnsuccessfulResponse(val errorCode: Int, val errorBody: String) : Response()
        data class KnownServerMessage(val message: MemberSettingsUpdateMessage.Code) : Response()
        data class UnknownServerError(val message: String) : Response()
        data class UnknownServerMessage(val message: String) : Response()
    }

    fun updateMember(request: MemberSettingsUpdateRequest) {
        viewModelScope.launch {
            // Without this reset, a ResponseReceived equal to the previous one would be dropped by
            // the StateFlow and never reach observers.
            eventsFlow.value = Event.InitialState

            val result = ZalsanexAPIManager
                .shared()
                .meAPI
                .update(request, true)

            result
                .onSuccess { status ->
                    when (status) {
                        is UpdateResponseStatus._200 -> {
                            // An empty message list is the only path that reports success and
                            // carries the returned account data.
                            if (status.value.messages.isEmpty()) {
                                eventsFlow.value = Event.ResponseReceived(
                                    Response.MemberSettingsUpdated(
                                        status.value.data,
                                    ),
                                )
                            } else {
                                // Titles of unrecognized codes are collected here, and isError
                                // records whether anything seen counts as an error.
                                val unknownMessages = StringBuilder()
                                var isError = false
                                status.value.messages.forEach { message ->
                                    when (message.code) {
                                        // Each of these codes overwrites the event. With two known
                                        // codes, only the last is certain to be observed.
                                        MemberSettingsUpdateMessage.Code.IncorrectCurrentPassword,
                                        MemberSettingsUpdateMessage.Code.BlankPassword,
                                        MemberSettingsUpdateMessage.Code.InvalidEmailAddress,
                                        -> {
                                            eventsFlow.value = Event.ResponseReceived(
                                                Response.KnownServerMessage(message.code),
                                            )
                                            // Setting isError here also marks any collected
                                            // unknown text as an error. For example, BlankPassword
                                            // plus a non-Error message titled "Saved" yields
                                            // UnknownServerError("Saved").
                                            isError = true
                                        }
                                        else -> {
                                            // Titles are appended back to back with no separator.
                                            unknownMessages.append(message.title)
                                            if (message.type == MemberSettingsUpdateMessage.Type.Error) {
                                                isError = true
                                            }
                                        }
                                    }
                                }

                                val messageText = unknownMessages.toString()
                                // If every message had a known code, the text is empty and the
                                // last KnownServerMessage event stays. Otherwise the event below
                                // replaces it.
                                if (messageText.isNotEmpty()) {
                                    if (isError) {
                                        eventsFlow.value = Event.ResponseReceived(
                                            Response.UnknownServerError(messageText),
                                        )
                                    } else {
                                        eventsFlow.value = Event.ResponseReceived(
                                            Response.UnknownServerMessage(messageText),
                                        )
                                    }
                                }
                            }
                        }

                        is UpdateResponseStatus._400 -> {
                            // The 400 and 403 branches differ only in the CommonThrowable type
                            // that wraps status.value.
                            Log.w(
                                TAG,
                                "Error occurred while patching member settings".withError(status.value),
                            )
                            eventsFlow.value = Event.ResponseReceived(
                                Response.UpdateFailed(CommonThrowable.BadRequest(status.value)),
                            )
                        }

                        is UpdateResponseStatus._403 -> {
                            Log.w(
                                TAG,
                                "Error occurred while patching member settings".withError(status.value),
                            )
                            eventsFlow.value = Event.ResponseReceived(
                                Response.UpdateFailed(CommonThrowable.Forbidden(status.value)),
                            )
                        }
                    }
                }.onFailure { error ->
                    SystemStatusManager.checkStatus()
                    Log.w(TAG, "Error occurred while patching member settings".withError(error))
                    eventsFlow.value = Event.ResponseReceived(Response.UpdateFailed(error))
                }
        }
    }

    companion object {
        private const val TAG = "MemberSettingsVM"
    }
}
