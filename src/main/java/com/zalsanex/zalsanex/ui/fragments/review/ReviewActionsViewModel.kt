/*
 * Deletes a log entry through the shared API manager and publishes the outcome as a state flow.
 * deleteLogEntry runs the call in viewModelScope; a 204 publishes Success, while 400, 403 and 404
 * statuses and thrown failures all go through handleDeleteError, which logs a warning and
 * publishes Failure. The flow starts null and keeps the last result until cleared.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ReviewActionsViewModel : ViewModel() {

    sealed class DeleteLogEntryResult {
        data class Success(val reviewId: String) : DeleteLogEntryResult()

        data class Failure(val message: String) : DeleteLogEntryResult()
    }

    private val _deleteLogEntryResult: MutableStateFlow<DeleteLogEntryResult?> = MutableStateFlow(null)
    val deleteLogEntryResult: StateFlow<DeleteLogEntryResult?> = _deleteLogEntryResult.asStateFlow()

    /**
     * Observers should clear after handling a result, since StateFlow ignores an assignment equal
     * to its current value; without clearing, deleting the same id again would produce an equal
     * Success and no new emission.
     */
    fun clearDeleteLogEntryResult() {
        _deleteLogEntryResult.value = null
    }

    fun deleteLogEntry(logEntryId: String) {
        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().logEntriesAPI.deleteLogEntry(logEntryId)
            result.onSuccess { status ->
                when (status) {
                    // Success echoes the requested id, not data from the response.
                    LogEntriesApi.DeleteLogEntryResponseStatus._204 -> _deleteLogEntryResult.value =
                        DeleteLogEntryResult.Success(logEntryId)

                    is LogEntriesApi.DeleteLogEntryResponseStatus._400 -> handleDeleteError(CommonThrowable.BadRequest(status.value))

                    is LogEntriesApi.DeleteLogEntryResponseStatus._403 -> handleDeleteError(CommonThrowable.Forbidden(status.value))

                    is LogEntriesApi.DeleteLogEntryResponseStatus._404 -> handleDeleteError(CommonThrowable.NotFound(status.value))
                }
            }
            // Only thrown failures, not error statuses, trigger SystemStatusManager.checkStatus
            // before reporting.
            result.onFailure { e ->
                SystemStatusManager.checkStatus()
                handleDeleteError(e)
            }
        }
    }

    private fun handleDeleteError(e: Throwable) {
        // The same formatted message is both logged and handed to observers.
        val errorMessage = "Error deleting log entry".withError(e)
        Log.w(TAG, errorMessage)
        _deleteLogEntryResult.value = DeleteLogEntryResult.Failure(errorMessage)
    }

    companion object {
        const val TAG = "ReviewActionsVM"
    }
}
