/*
 * Fetches log entries using the given query params and stores the returned items in the view
 * model's _likedReviews. A failed request runs a system status check and is rethrown, and 400, 403
 * and 404 map to CommonThrowable errors. Any failure is only logged as a warning, and
 * _likedReviews keeps its previous value.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log

import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

class FetchLikedReviewsBlock(
    private val viewModel: ReviewViewModel,
    private val params: LogEntriesApi.GetLogEntriesQueryParams
) {
    suspend fun run() {
        val result = runCatching {
            val response = ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(params)
            response.exceptionOrNull()?.let {
                SystemStatusManager.checkStatus()
                throw it
            }
            // The 200 branch yields the response body as the value of runCatching. The other
            // branches throw, so the result holds either the body or an error.
            when (val status = response.getOrThrow()) {
                is LogEntriesApi.GetLogEntriesResponseStatus._200 -> status.value
                is LogEntriesApi.GetLogEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is LogEntriesApi.GetLogEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                is LogEntriesApi.GetLogEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        }

        result.onSuccess { logEntries ->
            viewModel._likedReviews.value = logEntries.items
        }.onFailure { error ->
            Log.w("ReviewViewModel", "Error fetching log entries".withError(error))
        }
    }

}
