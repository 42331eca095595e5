/*
 * Fetches one page of a list's comments as an RxJava Observable in the chosen sort order. The
 * query is built from listId, the cursor and sort, then the suspend lists API call runs inside
 * rxSingle. A 200 is wrapped as a paginated response and a 404 is raised as
 * CommonThrowable.NotFound.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

class ListCommentsRequester(
    private var listId: String,
    var sort: CommentsSort
) : Requester<AbstractPaginatedResponse.ListCommentsResponse> {
    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.ListCommentsResponse> {
        // The query is built when this method is called, so a later change to sort affects only
        // Observables requested after it.
        var request = ListsApi.GetListCommentsQueryParams(
            id = listId,
            cursor = cursor,
            sort = sort
        )
        // Deleted comments are requested only for the Updates sort; other sorts send the query
        // without includeDeletions set here.
        if (sort == CommentsSort.Updates) request = request.copy(includeDeletions = true)
        return rxSingle {
            val api = ZalsanexAPIManager.shared().listsAPI
            val response = api.getListComments(request).getOrThrow()
            when (response) {
                is ListsApi.GetListCommentsResponseStatus._200 -> AbstractPaginatedResponse.ListCommentsResponse(response.value)
                is ListsApi.GetListCommentsResponseStatus._404 -> throw CommonThrowable.NotFound(response = response.value)
            }
        }.toObservable()
    }

}
