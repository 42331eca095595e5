package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.ListsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.ListEntriesRequestBuilder
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

/** Pages of one list's entries. */
class ListEntriesRequester(val listId: String) : Requester<AbstractPaginatedResponse.ListEntriesResponse> {
    var builder = ListEntriesRequestBuilder()
    var perPage: Int? = null

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.ListEntriesResponse> {
        // The built query leaves the id empty; the list is this requester's.
        val params = builder.build().value.copy(id = listId, cursor = cursor, perPage = perPage)
        return rxSingle {
            when (val status = ZalsanexAPIManager.shared().listsAPI.getEntries(params).getOrThrow()) {
                is ListsApi.GetEntriesResponseStatus._200 -> AbstractPaginatedResponse.ListEntriesResponse(status.value)
                is ListsApi.GetEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is ListsApi.GetEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                is ListsApi.GetEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        }.toObservable()
    }
}
