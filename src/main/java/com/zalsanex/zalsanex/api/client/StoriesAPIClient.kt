/*
 * Exposes the story, comment, statistics and relationship endpoints as static calls on one private
 * singleton client. Every call goes through the `service` getter, which rebuilds the Retrofit
 * service whenever `retrofitVersion` has moved past the version it last saw. `stories` returns an
 * RxJava `Observable`. The other calls wrap the service call in a cold `Flow`, so the request runs
 * only when the flow is collected, and again for each collection.
 */
package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.om.AStory
import com.zalsanex.api.om.AStoryComment
import com.zalsanex.api.om.AStoryRelationship
import com.zalsanex.api.om.AStoryStatistics
import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.services.om.CommentsRequest
import com.zalsanex.api.services.om.StoriesRequest
import com.zalsanex.api.services.om.StoriesResponse
import com.zalsanex.api.services.om.StoryCommentsResponse
import com.zalsanex.api.services.om.StoryRelationshipUpdateRequest
import com.zalsanex.api.services.om.StoryRelationshipUpdateResponse
import com.zalsanex.api.services.om.StoryUpdateRequest
import com.zalsanex.api.services.om.StoryUpdateResponse
import com.zalsanex.zalsanex.api.service.StoriesAPIService
import com.zalsanex.om.CommentPolicy

import io.reactivex.Observable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.Response

class StoriesAPIClient private constructor() : AbstractZalsanexAPIClient<StoriesAPIService>() {
    companion object {
        /**
         * Version the cached service was built for. If `retrofitVersion` is already 2 on the first
         * read, the getter rebuilds the service and stores 2 here.
         */
        private var currentVersion = 0
        private var instance = StoriesAPIClient()

        // Re-fetched whenever the Retrofit configuration version changes
        var service: StoriesAPIService = instance.getService(StoriesAPIService::class.java)
            get() {
                // Changing `retrofitVersion` from 1 to 2 causes one rebuild. Later reads reuse
                // `field` until the version changes again.
                if (currentVersion != retrofitVersion) {
                    field = instance.getService(StoriesAPIService::class.java)
                    currentVersion = retrofitVersion
                }
                return field
            }

        fun stories(request: StoriesRequest): Observable<Response<StoriesResponse>> {
            // The request fields are passed by position, so their order must match the `stories`
            // method on the service.
            return service.stories(
                request.cursor,
                request.perPage,
                request.sort,
                request.memberId,
                request.where
            )
        }

        fun getStory(storyId: String): Flow<AStory> = flow {
            emit(service.story(storyId))
        }

        fun comments(storyId: String, request: CommentsRequest): Flow<StoryCommentsResponse> = flow {
            emit(service.comments(storyId, request.cursor, request.perPage, request.sort, request.isIncludeDeletions))
        }

        fun createComment(storyId: String, request: CommentCreationRequest): Flow<AStoryComment> = flow {
            emit(service.createComment(storyId, request))
        }

        /**
         * This returns the raw `Response`, so callers must check the status themselves.
         */
        fun deleteComment(storyId: String): Flow<Response<Unit>> = flow {
            emit(service.deleteComment(storyId))
        }

        fun getStatistics(storyId: String): Flow<AStoryStatistics?> = flow {
            emit(service.statistics(storyId))
        }

        fun updateCommentPolicy(storyId: String, commentPolicy: CommentPolicy?): Flow<StoryUpdateResponse?> = flow {
            // A new request is built with only `commentPolicy` set. A null policy is sent
            // unchanged.
            val request = StoryUpdateRequest()
            request.commentPolicy = commentPolicy
            emit(service.updateCommentPolicy(storyId, request))
        }

        fun getRelationship(storyId: String): Flow<AStoryRelationship> = flow {
            emit(service.getRelationship(storyId))
        }

        fun updateRelationship(storyId: String, request: StoryRelationshipUpdateRequest): Flow<StoryRelationshipUpdateResponse> = flow {
            emit(service.updateRelationship(storyId, request))
        }
    }
}
