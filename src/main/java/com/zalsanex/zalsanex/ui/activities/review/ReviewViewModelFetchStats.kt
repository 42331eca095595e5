/*
 * Loads statistics for one log entry and publishes the full 200 body to _reviewStatistics. A 404
 * becomes NotFound, and a transport error triggers a status check before being rethrown; any
 * failure is only logged.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log

import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

suspend fun ReviewViewModel.fetchStatsRequest(logEntryId: String) {
    runCatching {
        val status = ZalsanexAPIManager.shared().logEntriesAPI.getReviewStatistics(logEntryId).getOrElse {
            // Refresh the service status before passing the failure on
            SystemStatusManager.checkStatus()
            throw it
        }
        when (status) {
            is LogEntriesApi.GetReviewStatisticsResponseStatus._200 -> status.value
            is LogEntriesApi.GetReviewStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(
                status.value
            )
        }
    }.onSuccess {
        // On failure this is skipped, so _reviewStatistics keeps whatever it held before the call.
        _reviewStatistics.value = it
    }.onFailure {
        Log.w("ReviewViewModel", "Error fetching review statistics".withError(it))
    }
}
