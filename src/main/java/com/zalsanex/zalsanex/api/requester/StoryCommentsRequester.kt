/*
 * Loads one page of a story's comments and offers it as a Flow of the raw response or as an
 * Observable of the wrapped one, both through fetch. The requested order arrives as a
 * GetStoryCommentsSort and is mapped by its value to the CommentsSort that the query takes. Only a
 * 200 or a 404 status is handled, and the 404 is thrown as NotFound.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.GetStoryCommentsSort
import com.zalsanex.api.model.StoryCommentsResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.rxSingle

/** Pages of one story's comments in the given order. */
class StoryCommentsRequester(
    private val storyId: String,
    private val storySort: GetStoryCommentsSort,
) : Requester<AbstractPaginatedResponse.StoryCommentsResponse> {
    /**
     * This is a getter, so it is recomputed on every read, and fetch reads it twice per request.
     */
    val sort: CommentsSort get() = CommentsSort.valueOf(storySort.value)

    private suspend fun fetch(cursor: String?): StoryCommentsResponse {
        // As for review and list comments, the Updates sort also asks for deleted comments.
        val params = StoriesApi.GetStoryCommentsQueryParams(
            storyId, cursor, sort = sort, includeDeletions = if (sort == CommentsSort.Updates) true else null,
        )
        return when (val status = ZalsanexAPIManager.shared().storiesAPI.getStoryComments(params).getOrThrow()) {
            is StoriesApi.GetStoryCommentsResponseStatus._200 -> status.value
            is StoriesApi.GetStoryCommentsResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
        }
    }

    /**
     * The flow is cold: each collection makes its own request and emits one element.
     */
    fun getRequestFlow(cursor: String?): Flow<StoryCommentsResponse> = flow { emit(fetch(cursor)) }

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.StoryCommentsResponse> =
        rxSingle { AbstractPaginatedResponse.StoryCommentsResponse(fetch(cursor)) }.toObservable()
}
