/*
 * Deletes one log entry through the shared API manager and reports the outcome to the review view
 * model as a ReviewDeleted event. A failed request triggers a system status check and is rethrown,
 * and 400, 403 and 404 statuses become CommonThrowable errors. Every error caught by runCatching
 * is sent as a failed ReviewDeleted event.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

class DeleteLogEntryBlock(
    private val logEntryId: String,
    private val viewModel: ReviewViewModel,
) {
    suspend fun run() {
        val result = runCatching {
            val response = ZalsanexAPIManager.shared().logEntriesAPI.deleteLogEntry(logEntryId)

            // The status check runs only when the request itself failed, not for HTTP error
            // statuses, which are handled in the when below.
            response.exceptionOrNull()?.let {
                SystemStatusManager.checkStatus()
                throw it
            }

            when (val status = response.getOrThrow()) {
                LogEntriesApi.DeleteLogEntryResponseStatus._204 -> Unit
                is LogEntriesApi.DeleteLogEntryResponseStatus._400 ->
                    throw CommonThrowable.BadRequest(status.value)
                is LogEntriesApi.DeleteLogEntryResponseStatus._403 ->
                    throw CommonThrowable.Forbidden(status.value)
                is LogEntriesApi.DeleteLogEntryResponseStatus._404 ->
                    throw CommonThrowable.NotFound(status.value)
            }

            // This is reached only on 204, because every other branch throws.
            viewModel._events.send(ReviewViewModel.NewEvent.ReviewDeleted(Result.success(Unit)))
        }

        result.onFailure { error ->
            viewModel._events.send(ReviewViewModel.NewEvent.ReviewDeleted(Result.failure(error)))
        }
    }
}
