/*
 * Builds one page of members from the settings held in builder, for the cursor it is given. The
 * suspend API call runs inside rxSingle and is handed back as an Observable. A 200 status becomes
 * a MembersResponse, and the 400, 403 and 404 statuses become CommonThrowable errors.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.MembersApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter

import io.reactivex.Observable

import kotlinx.coroutines.rx2.rxSingle

class MembersRequester : Requester<AbstractPaginatedResponse.MembersResponse> {
    var builder = MembersRequestBuilder()
    var disabledFilters: List<FilterRecyclerViewAdapter.FilterRow>? = null

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.MembersResponse> {
        // The params are rebuilt from builder on every call, so changes to builder apply to the
        // next page request. The copy replaces only the cursor and keeps every other field.
        val params = builder.build().value.copy(cursor = cursor)
        // rxSingle is cold, so the API call runs only when the result is subscribed to, not when
        // this method returns. Any exception thrown in the block is delivered as onError.
        return rxSingle {
            // A failed call is rethrown by getOrThrow, and it reaches subscribers through the same
            // error path as the mapped status exceptions.
            when (val status = ZalsanexAPIManager.shared().membersAPI.members(params).getOrThrow()) {
                is MembersApi.MembersResponseStatus._200 -> AbstractPaginatedResponse.MembersResponse(status.value)
                is MembersApi.MembersResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is MembersApi.MembersResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                is MembersApi.MembersResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        }.toObservable()
    }
}
