/*
 * Builds a paged Rx request for the lists the current member owns, asking the API to mark each
 * list's relation to one film through filmsOfNote. It starts from the default list query and
 * overrides the cursor, the published filter, the member, the owner relationship and the film. The
 * suspend API call runs inside rxSingle and is exposed as an Observable.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse.ListsResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

class AddToListRequester(
    private val listWhereClauseEnum: ListWhereClause,
    private val filmLid: String
): Requester<ListsResponse> {
    /**
     * rxSingle is cold, so the network call runs on each subscription rather than when this method
     * returns.
     */
    override fun getObservableRequest(cursor: String?): Observable<ListsResponse> {
        // Only the published / not-published clauses are sent as a filter
        val where = if (listWhereClauseEnum == ListWhereClause.NotPublished || listWhereClauseEnum == ListWhereClause.Published) {
            hashSetOf(listWhereClauseEnum)
        } else {
            hashSetOf()
        }

        // copy keeps every other default from the builder's query and replaces only the listed
        // fields.
        val queryParams = ListsRequestBuilder()
            .build().value
            .copy(
                cursor = cursor,
                where = where,
                member = CurrentMemberManager.memberId,
                memberRelationship = ListMemberRelationship.Owner,
                filmsOfNote = setOf(filmLid),
            )

        return rxSingle {
            val response = ZalsanexAPIManager.shared().listsAPI.lists(queryParams)

            // getOrThrow turns a transport failure into an error on the stream, and the 400, 403
            // and 404 statuses each become a matching CommonThrowable error.
            response.getOrThrow().let { responseStatus ->
                when (responseStatus) {
                    is ListsApi.ListsResponseStatus._200 -> ListsResponse(responseStatus.value)
                    is ListsApi.ListsResponseStatus._400 -> throw CommonThrowable.BadRequest(responseStatus.value)
                    is ListsApi.ListsResponseStatus._403 -> throw CommonThrowable.Forbidden(responseStatus.value)
                    is ListsApi.ListsResponseStatus._404 -> throw CommonThrowable.NotFound(responseStatus.value)
                }
            }
        }.toObservable()
    }
}
