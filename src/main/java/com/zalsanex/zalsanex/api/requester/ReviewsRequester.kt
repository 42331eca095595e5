/*
 * Fetches one page of log entries for a cursor and offers it both as a Kotlin Flow of the raw
 * response and as an RxJava Observable of the wrapped one. Both go through the private fetch,
 * which rebuilds the query from the current builder and perPage each time it runs, so a change to
 * either applies to the next request. A 200 yields the response body, while 400, 403 and 404 are
 * thrown as the matching CommonThrowable.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.rxSingle

/** Pages of log entries (reviews, diary entries) matching the builder. */
class ReviewsRequester : Requester<AbstractPaginatedResponse.LogEntriesResponse> {
    var builder = LogEntriesRequestBuilder()
    var perPage: Int? = null

    private suspend fun fetch(cursor: String?): LogEntriesResponse {
        // The cursor and perPage passed here replace whatever the built query held, so setting
        // them on the builder has no effect.
        val params = builder.build().value.copy(cursor = cursor, perPage = perPage)
        return when (val status = ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(params).getOrThrow()) {
            is LogEntriesApi.GetLogEntriesResponseStatus._200 -> status.value
            is LogEntriesApi.GetLogEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
        }
    }

    /**
     * The flow is cold: nothing is fetched until it is collected, and each collection sends a new
     * request that emits exactly one element.
     */
    fun getRequestFlow(cursor: String?): Flow<LogEntriesResponse> = flow { emit(fetch(cursor)) }

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.LogEntriesResponse> =
        rxSingle { AbstractPaginatedResponse.LogEntriesResponse(fetch(cursor)) }.toObservable()
}
