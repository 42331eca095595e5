/*
 * Re-fetches the statistics for one log entry and, on success, replaces the view model's
 * statistics value. Transport errors and a 404 both end in the single onFailure handler, which
 * only logs and emits no view event.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

class ReloadStatisticsAction(
    private val logEntryId: String,
    private val viewModel: ReviewViewModel,
) {

    suspend operator fun invoke() {
        runCatching {
            val logEntriesAPI = ZalsanexAPIManager.shared().logEntriesAPI
            val result = logEntriesAPI.getReviewStatistics(logEntryId)
            // A failed Result is a transport-level error; the service status is checked, then the
            // rethrow sends it to onFailure.
            result.exceptionOrNull()?.let { e ->
                // Refresh the service status before propagating the failure
                SystemStatusManager.checkStatus()
                throw e
            }
            // The when covers both response statuses: 200 yields the statistics, and 404 becomes a
            // NotFound thrown into onFailure.
            when (val status = result.getOrThrow()) {
                is LogEntriesApi.GetReviewStatisticsResponseStatus._200 -> status.value

                is LogEntriesApi.GetReviewStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(
                    status.value
                )
            }
        }.onSuccess { statistics ->
            viewModel._reviewStatistics.value = statistics
        }.onFailure { e ->
            Log.w("ReviewViewModel", "Error fetching review statistics".withError(e))
        }
    }

}
