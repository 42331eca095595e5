/*
 * Fetches pages of films matching the current builder, each page as a single-item Observable. Each
 * call builds the query, sets the cursor and page size, runs the films API call inside rxSingle,
 * and maps a 200 to a FilmsResponse and 400, 403 and 404 to CommonThrowable errors.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.FilmsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

/** Pages of films matching the builder. */
class FilmsRequester : Requester<AbstractPaginatedResponse.FilmsResponse> {
    /**
     * Can be replaced or changed between calls, because it is read again on each request.
     */
    var builder = FilmsRequestBuilder()
    var perPage: Int? = null

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.FilmsResponse> {
        // perPage always replaces the builder's value, so a null here clears any page size the
        // builder set.
        val params = builder.build().value.copy(cursor = cursor, perPage = perPage)
        return rxSingle {
            // getOrThrow turns a failed call into the observable's error before the status is
            // matched.
            when (val status = ZalsanexAPIManager.shared().filmsAPI.films(params).getOrThrow()) {
                is FilmsApi.FilmsResponseStatus._200 -> AbstractPaginatedResponse.FilmsResponse(status.value)
                is FilmsApi.FilmsResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is FilmsApi.FilmsResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                is FilmsApi.FilmsResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        }.toObservable()
    }
}
