/*
 * Fetches log entries for the given query parameters and replaces _likedReviews with the returned
 * items. A transport failure prompts a service status check and is rethrown. Replies of 400, 403
 * and 404 map to BadRequest, Forbidden and NotFound.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log

import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

suspend fun ReviewViewModel.fetchLikedReviewsRequest(body: LogEntriesApi.GetLogEntriesQueryParams) {

    runCatching {
        val status = ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(body)
            .getOrElse {
                // Refresh the service status before passing the failure on
                SystemStatusManager.checkStatus()
                throw it
            }
        // Only the 200 branch produces the lambda's result; every other status throws and is
        // handled by onFailure.
        when (status) {
            is LogEntriesApi.GetLogEntriesResponseStatus._200 -> status.value
            is LogEntriesApi.GetLogEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(
                status.value
            )
        }
    }.onSuccess {
        // The whole list is replaced, not appended to; after a failure it keeps its prior
        // contents.
        _likedReviews.value = it.items
    }.onFailure {
        Log.w("ReviewViewModel", "Error fetching log entries".withError(it))
    }
}
