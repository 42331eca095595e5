/*
 * Saves and deletes the private note of one film through the API and reports each outcome on a
 * single result stream. Both calls launch in viewModelScope, turn non-success statuses into
 * CommonThrowable errors, and send either an Action or the failure into an unbuffered channel.
 * Each send therefore suspends until a collector takes it, so the result flow must be collected
 * for these coroutines to finish.
 */
package com.zalsanex.zalsanex.ui.activities.text

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.PrivateNoteUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class PrivateNoteViewModel(private val filmId: String) : ViewModel() {

    companion object {
        /**
         * The factory passes in the filmId that default ViewModel construction cannot supply, so
         * each instance is bound to that one film.
         */
        fun Factory(filmId: String) = viewModelFactory {
            initializer { PrivateNoteViewModel(filmId) }
        }
    }

    /**
     * action is not part of the request; it is echoed back in the success result so the caller can
     * tell an add from an update.
     */
    fun updatePrivateNote(text: String, action: Action) {
        val privateNoteRequest = PrivateNoteUpdateRequest(privateNoteLbml = text)

        viewModelScope.launch {
            // Exceptions thrown inside the inner onSuccess and onFailure lambdas propagate out of
            // that chain and are caught here, so transport errors and error statuses share one
            // failure path.
            runCatching {
                ZalsanexAPIManager
                    .shared()
                    .meAPI
                    .let { meAPI ->
                        meAPI.updatePrivateNote(filmId, privateNoteRequest)
                    }
                    .onSuccess { response ->
                        when (response) {
                            is MeApi.UpdatePrivateNoteResponseStatus._200 -> Unit

                            is MeApi.UpdatePrivateNoteResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                            is MeApi.UpdatePrivateNoteResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                            is MeApi.UpdatePrivateNoteResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                        }
                        // Only the 200 branch reaches this send, because every other branch throws
                        // first.
                        _result.send(Result.success(action))
                    }
                    .onFailure {
                        SystemStatusManager.checkStatus()
                        // Rethrowing after the status check hands the original error on to the
                        // outer onFailure.
                        throw it
                    }
            }.onFailure {
                Log.e("AddCommentViewModel", "Error saving private note".withError(it))
                // Failures go through the same channel as successes, so a collector sees one
                // Result per call.
                _result.send(Result.failure(it))
            }
        }
    }

    fun deletePrivateNote() {
        viewModelScope.launch {
            runCatching {
                ZalsanexAPIManager
                    .shared()
                    .meAPI
                    .let { meAPI ->
                        meAPI.deletePrivateNote(filmId)
                    }
                    .onSuccess { response ->
                        when (response) {
                            is MeApi.DeletePrivateNoteResponseStatus._204 -> Unit

                            is MeApi.DeletePrivateNoteResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                            is MeApi.DeletePrivateNoteResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                            is MeApi.DeletePrivateNoteResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                        }
                        // Only a 204 reaches here, and the result is always DELETED because delete
                        // takes no action argument.
                        _result.send(Result.success(Action.DELETED))
                    }
                    .onFailure {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
            }.onFailure {
                Log.e("AddCommentViewModel", "Error saving private note".withError(it))
                _result.send(Result.failure(it))
            }
        }
    }

    private val _result = Channel<Result<Action>>()
    /**
     * receiveAsFlow hands each result to only one collector, so with several collectors a given
     * outcome reaches just one of them.
     */
    val result = _result.receiveAsFlow()

    enum class Action {
        ADDED,
        UPDATED,
        DELETED,
    }
}
