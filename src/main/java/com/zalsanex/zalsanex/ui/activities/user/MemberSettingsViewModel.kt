/*
 * updateMember sends one member settings update through the shared API manager inside
 * viewModelScope and turns the outcome into a Response wrapped in an Event. Events go out through
 * a single StateFlow exposed as LiveData, so observers see the latest value. A 200 reply with no
 * messages yields the updated account. A 200 reply with messages is sorted into known codes and
 * collected unknown titles. 400, 403 and transport failures all become UpdateFailed.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MeApi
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
    companion object {
        private const val TAG = "MemberSettingsVM"
    }

    /**
     * The handled flag is mutable and starts false; nothing in this class sets it. InitialState is
     * a single object, so it always equals itself.
     */
    sealed class Event(var handled: Boolean = false) {
        object InitialState : Event()
        data class ResponseReceived(val response: Response) : Event()
    }

    /**
     * Response holds every outcome updateMember can publish.
     */
    sealed class Response {
        data class MemberSettingsUpdated(val memberAccount: MemberAccount) : Response()
        data class KnownServerMessage(val message: MemberSettingsUpdateMessage.Code) : Response()
        data class UnknownServerError(val message: String) : Response()
        data class UnknownServerMessage(val message: String) : Response()
        data class UpdateFailed(val error: Throwable) : Response()
        data class UnsuccessfulResponse(val errorCode: Int, val errorBody: String) : Response()
    }

    /**
     * Starts at InitialState so observers always receive a value; a StateFlow drops an assignment
     * equal to the current value, so each update resets it to InitialState first and a repeated
     * identical response is still emitted.
     */
    private val eventsFlow = MutableStateFlow<Event>(Event.InitialState)
    val events: LiveData<Event> = eventsFlow.asLiveData()

    fun updateMember(request: MemberSettingsUpdateRequest) {
        viewModelScope.launch {
            eventsFlow.value = Event.InitialState
            val result = ZalsanexAPIManager.shared().meAPI.update(request, true)
            result.onSuccess { status ->
                when (status) {
                    is MeApi.UpdateResponseStatus._200 -> {
                        // An empty message list is the only case that reports success with the
                        // returned account.
                        if (status.value.messages.isEmpty()) {
                            eventsFlow.value = Event.ResponseReceived(Response.MemberSettingsUpdated(status.value.data))
                        }
                        else {
                            val unknownServerMessages = StringBuilder()
                            var unhandledErrors = false
                            // Each known code writes the flow value at once, so with two known
                            // codes the second event replaces the first as the held value.
                            for (message in status.value.messages) {
                                when (message.code) {
                                    MemberSettingsUpdateMessage.Code.IncorrectCurrentPassword,
                                    MemberSettingsUpdateMessage.Code.BlankPassword,
                                    MemberSettingsUpdateMessage.Code.InvalidEmailAddress -> {
                                        eventsFlow.value = Event.ResponseReceived(Response.KnownServerMessage(message.code))
                                        // A known code also marks the batch as erroneous, so
                                        // unknown titles in the same reply become
                                        // UnknownServerError. For example, [BlankPassword, warning
                                        // "X"] publishes KnownServerMessage(BlankPassword), then
                                        // UnknownServerError("X").
                                        unhandledErrors = true
                                    }
                                    else -> {
                                        // Titles are joined with no separator, so "A" and "B" give
                                        // "AB".
                                        unknownServerMessages.append(message.title)
                                        // An unknown message only counts as an error when its type
                                        // is Error. Warnings and other types alone lead to
                                        // UnknownServerMessage.
                                        if (message.type == MemberSettingsUpdateMessage.Type.Error) {
                                            unhandledErrors = true
                                        }
                                    }
                                }
                            }

                            val unknownServerMessageString = unknownServerMessages.toString()
                            // If every message had a known code, the string stays empty and the
                            // last KnownServerMessage remains the published event.
                            if (unknownServerMessageString.isNotEmpty()) {
                                if (unhandledErrors) {
                                    eventsFlow.value = Event.ResponseReceived(Response.UnknownServerError(unknownServerMessageString))
                                }
                                else {
                                    eventsFlow.value = Event.ResponseReceived(Response.UnknownServerMessage(unknownServerMessageString))
                                }
                            }
                        }
                    }
                    is MeApi.UpdateResponseStatus._400 -> {
                        // A 400 reply is logged, then wrapped in CommonThrowable.BadRequest so
                        // observers handle it like any other failure.
                        Log.w(TAG, withError("Error occurred while patching member settings", status.value))
                        eventsFlow.value = Event.ResponseReceived(Response.UpdateFailed(CommonThrowable.BadRequest(status.value)))
                    }
                    is MeApi.UpdateResponseStatus._403 -> {
                        Log.w(TAG, withError("Error occurred while patching member settings", status.value))
                        eventsFlow.value = Event.ResponseReceived(Response.UpdateFailed(CommonThrowable.Forbidden(status.value)))
                    }
                }
            }

            // SystemStatusManager.checkStatus runs before the failure is logged and published.
            result.onFailure { throwable ->
                SystemStatusManager.checkStatus()
                Log.w(TAG, withError("Error occurred while patching member settings", throwable))
                eventsFlow.value = Event.ResponseReceived(Response.UpdateFailed(throwable))
            }
        }
    }
}
