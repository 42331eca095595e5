/*
 * Produces an Observable that emits one page of a member's watchlist films for a given cursor. The
 * query comes from builder with id, cursor and perPage overridden, and it is captured when
 * getObservableRequest is called. The request itself runs on subscription, mapping 200 to a
 * FilmsResponse and 400, 403 or 404 to the matching CommonThrowable.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.MembersApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.WatchlistRequestBuilder
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

/** Pages of one member's watchlist. */
class WatchlistRequester(val memberId: String) : Requester<AbstractPaginatedResponse.FilmsResponse> {
    /**
     * A replaced builder takes effect from the next getObservableRequest call, not for Observables
     * already built.
     */
    var builder = WatchlistRequestBuilder()
    var perPage: Int? = null

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.FilmsResponse> {
        // The built query leaves the id empty; the watchlist owner is this requester's member.
        val params = builder.build().value.copy(id = memberId, cursor = cursor, perPage = perPage)
        return rxSingle {
            when (val status = ZalsanexAPIManager.shared().membersAPI.watchlist(params).getOrThrow()) {
                is MembersApi.WatchlistResponseStatus._200 -> AbstractPaginatedResponse.FilmsResponse(status.value)
                is MembersApi.WatchlistResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is MembersApi.WatchlistResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                is MembersApi.WatchlistResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        }.toObservable()
    }
}
