/*
 * Builds a query for the paginated lists endpoint and emits one page of lists or a typed error.
 * Each call reads the current builder and perPage, so callers can change them between pages. The
 * request runs in a coroutine that is turned into an RxJava Observable, and an error status
 * becomes an onError signal.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.ListsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

class ListsRequester : Requester<AbstractPaginatedResponse.ListsResponse> {
    var builder: ListsRequestBuilder = ListsRequestBuilder()
    var perPage: Int? = null

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.ListsResponse> {
        // The builder is read here, when the method is called rather than on subscribe. The cursor
        // and perPage are passed to copy by position, so a null perPage replaces whatever page
        // size the builder set.
        val params = builder.build().value.copy(cursor, perPage)
        return rxSingle {
            // A failed call throws from getOrThrow inside rxSingle, so it reaches subscribers as
            // onError. Every non-200 status becomes the matching CommonThrowable.
            when (val status = ZalsanexAPIManager.shared().listsAPI.lists(params).getOrThrow()) {
                is ListsApi.ListsResponseStatus._200 -> AbstractPaginatedResponse.ListsResponse(status.value)
                is ListsApi.ListsResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is ListsApi.ListsResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                is ListsApi.ListsResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        }.toObservable()
    }
}
