/*
 * Fetches one page of comments for a review in the chosen sort order and emits it through an
 * RxJava Observable. The sort is a public var read on each call, so changing it affects the next
 * page requested.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

class ReviewCommentsRequester(
    private var reviewId: String,
    var sort: CommentsSort
) : Requester<AbstractPaginatedResponse.ReviewCommentsResponse> {

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.ReviewCommentsResponse> {
        // The sort is passed by name, so the parameters between the cursor and the sort keep their
        // defaults.
        var params = LogEntriesApi.GetReviewCommentsQueryParams(reviewId, cursor, sort = sort)

        // The Updates sort additionally sets includeDeletions, so that flag is only ever sent with
        // that sort; other sorts keep the default.
        if (sort == CommentsSort.Updates) {
            params = params.copy(includeDeletions = true)
        }

        // The params are fixed before rxSingle runs, so changing the sort after this call does not
        // alter this request.
        return rxSingle {
            // A 404 becomes a NotFound error, and a transport failure from getOrThrow also reaches
            // subscribers as onError.
            when (val status = ZalsanexAPIManager.shared().logEntriesAPI.getReviewComments(params).getOrThrow()) {
                is LogEntriesApi.GetReviewCommentsResponseStatus._200 -> AbstractPaginatedResponse.ReviewCommentsResponse(
                    status.value
                )

                is LogEntriesApi.GetReviewCommentsResponseStatus._404 -> throw CommonThrowable.NotFound(
                    status.value
                )
            }
        }.toObservable()
    }
}
