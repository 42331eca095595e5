/*
 * Fetches one page at a time of a contributor's films for one contribution type, as an Observable.
 * Each call rebuilds the query from the current builder, replaces the id, type, cursor and page
 * size, and runs the contributors API call in a coroutine. A 200 becomes a
 * FilmContributionsResponse, and 400, 403 and 404 become the matching CommonThrowable errors.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.ContributorsApi
import com.zalsanex.api.model.ContributionType
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.FilmContributionsRequestBuilder
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

/** Pages of one contributor's films of one contribution type. */
class ContributionsRequester(
    val contributorId: String,
    val contributionType: ContributionType,
) : Requester<AbstractPaginatedResponse.FilmContributionsResponse> {
    /**
     * Mutable, so filters can change between pages, and each call uses whatever builder is set at
     * that moment.
     */
    var builder = FilmContributionsRequestBuilder()
    /**
     * Replaces the builder's page size on each call, even when null.
     */
    var perPage: Int? = null

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.FilmContributionsResponse> {
        // The built query leaves the id empty; the contributor and type are this requester's.
        val params = builder.build().value.copy(
            id = contributorId, cursor = cursor, perPage = perPage, type = contributionType,
        )
        // rxSingle starts the suspend call only when subscribed and emits one value or an error,
        // and toObservable adapts that to the Requester type.
        return rxSingle {
            // getOrThrow makes a failed call the observable's error before any status is examined.
            when (val status = ZalsanexAPIManager.shared().contributorsAPI.contributions(params).getOrThrow()) {
                is ContributorsApi.ContributionsResponseStatus._200 -> AbstractPaginatedResponse.FilmContributionsResponse(status.value)
                is ContributorsApi.ContributionsResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is ContributorsApi.ContributionsResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                is ContributorsApi.ContributionsResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        }.toObservable()
    }
}
