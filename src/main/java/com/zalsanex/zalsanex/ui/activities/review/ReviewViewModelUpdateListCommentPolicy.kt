/*
 * Sends a log entry update through the shared API manager and turns the outcome into view-model
 * state plus a one-off view event. A transport failure triggers a system status check before being
 * rethrown, and non-200 statuses become typed errors. Success stores the returned entry and emits
 * an updated event; any error emits a failed event.
 */
package com.zalsanex.zalsanex.ui.activities.review

import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

suspend fun ReviewViewModel.updateListCommentPolicy(
        logEntryId: String,
        body: LogEntryUpdateRequest
    ) {
        runCatching {
            val result =
                ZalsanexAPIManager.shared().logEntriesAPI.updateLogEntry(logEntryId, body)
            result.exceptionOrNull()
                ?.let {
                    // The status check runs first, then the same exception is rethrown so it still
                    // reaches onFailure below.
                    SystemStatusManager.checkStatus()
                    throw it
                }

            // Only _200 produces a value; the other statuses are thrown as typed errors carrying
            // their response body.
            when (val status = result.getOrThrow()) {
                is LogEntriesApi.UpdateLogEntryResponseStatus._200 -> status.value
                is LogEntriesApi.UpdateLogEntryResponseStatus._400 -> throw CommonThrowable.BadRequest(
                    status.value
                )

                is LogEntriesApi.UpdateLogEntryResponseStatus._403 -> throw CommonThrowable.Forbidden(
                    status.value
                )

                is LogEntriesApi.UpdateLogEntryResponseStatus._404 -> throw CommonThrowable.NotFound(
                    status.value
                )
            }
        }
            .onSuccess { it ->
                val logEntry = it.data
                // The entry is stored before the event fires, so a handler that reads _logEntry
                // sees the new entry.
                _logEntry.value = logEntry
                _viewEvents.accept(
                    ReviewCommentPolicyUpdated(
                        logEntry
                    )
                )
            }
            .onFailure {
                // Both transport errors and the typed status errors end up in this one failure
                // event.
                val error = "Error updating log entry".withError(it)
                _viewEvents.accept(ReviewCommentPolicyUpdateFailed(error))
            }
    }
