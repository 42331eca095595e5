/*
 * Fetches review statistics for one log entry and stores them in _reviewStatistics. A failed
 * request first triggers SystemStatusManager.checkStatus() and is then rethrown. A 404 response
 * becomes CommonThrowable.NotFound. runCatching gathers both, so any failure is only logged and
 * the previous statistics stay in place.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

internal suspend fun ReviewViewModel.fetchStats(logEntryId: String) {
    runCatching {
        ZalsanexAPIManager.shared().logEntriesAPI.getReviewStatistics(logEntryId)
            .onFailure {
                // Refresh the system status before passing the request error on
                SystemStatusManager.checkStatus()
                throw it
            }.getOrThrow().let {
                // The when covers both response statuses, so it either yields the statistics or
                // throws.
                when (it) {
                    is LogEntriesApi.GetReviewStatisticsResponseStatus._200 -> it.value
                    is LogEntriesApi.GetReviewStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(
                        it.value
                    )
                }
            }
    }.onSuccess {
        _reviewStatistics.value = it
    }.onFailure { e ->
        Log.w("ReviewViewModel", "Error fetching review statistics".withError(e))
    }
}
