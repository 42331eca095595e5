/*
 * Turns one cursor into an Observable that emits a single page of stories, or an error. The query
 * is built from builder and perPage when getObservableRequest is called, but the API call runs
 * only once the Observable is subscribed. A 200 becomes a StoriesResponse, and 400 or 404 become
 * CommonThrowable errors.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.StoriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.StoriesRequestBuilder
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

/** Pages of stories matching the builder. */
class StoriesRequester : Requester<AbstractPaginatedResponse.StoriesResponse> {
    var builder = StoriesRequestBuilder()
    var perPage: Int? = null

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.StoriesResponse> {
        // The query is captured now, so later changes to builder or perPage do not reach an
        // Observable that has already been returned.
        val params = builder.build().value.copy(cursor = cursor, perPage = perPage)
        return rxSingle {
            when (val status = ZalsanexAPIManager.shared().storiesAPI.stories(params).getOrThrow()) {
                is StoriesApi.StoriesResponseStatus._200 -> AbstractPaginatedResponse.StoriesResponse(status.value)
                is StoriesApi.StoriesResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is StoriesApi.StoriesResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        }.toObservable()
    }
}
