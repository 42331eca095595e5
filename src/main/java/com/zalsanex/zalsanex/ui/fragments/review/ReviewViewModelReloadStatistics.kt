/*
 * Reloads the review statistics of one log entry into _reviewStatistics. A request failure prompts
 * a system status check and is rethrown, and a 404 is turned into CommonThrowable.NotFound.
 * runCatching catches both and only logs them, so the earlier statistics stay in place.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

internal suspend fun ReviewViewModel.reloadStatistics(logEntryId: String) {
    runCatching {
        ZalsanexAPIManager.shared().logEntriesAPI.getReviewStatistics(logEntryId)
            .onFailure {
                // Refresh the system status before passing the request error on
                SystemStatusManager.checkStatus()
                throw it
            }.getOrThrow().let {
                when (it) {
                    is LogEntriesApi.GetReviewStatisticsResponseStatus._200 -> it.value
                    is LogEntriesApi.GetReviewStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(
                        it.value
                    )
                }
            }
    }.onSuccess {
        // This is set only when the 200 response was returned.
        _reviewStatistics.value = it
    }.onFailure { e ->
        Log.w("ReviewViewModel", "Error fetching review statistics".withError(e))
    }
}
