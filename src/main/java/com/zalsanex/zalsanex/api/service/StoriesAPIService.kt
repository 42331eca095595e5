/*
 * Declares Retrofit endpoints for stories: listing, reading one story with its statistics and
 * comments, posting and deleting comments, and reading or updating the caller's relationship and
 * the story's comment settings. Only the list call uses an RxJava Observable; the rest are suspend
 * functions that return the parsed body and throw on a non-2xx reply, except deleteComment, whose
 * Response<Unit> result carries the status instead.
 */
package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.om.ACursor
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
import com.zalsanex.api.services.om.StoryWhereClauseEnum

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface StoriesAPIService {
    @GET("stories")
    fun stories(
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: StoriesRequest.Sort?,
        @Query("member") memberId: String?,
        @Query("where") where: Set<StoryWhereClauseEnum>?
    ): Observable<Response<StoriesResponse>>

    @GET("story/{id}")
    suspend fun story(@Path("id") storyId: String): AStory

    @GET("story/{id}/statistics")
    suspend fun statistics(@Path("id") storyId: String): AStoryStatistics

    /**
     * includeDeletions is a nullable Boolean, so null omits the flag and leaves the server
     * default, while true or false is sent explicitly.
     */
    @GET("story/{id}/comments")
    suspend fun comments(
        @Path("id") storyId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: CommentsRequest.Sort?,
        @Query("includeDeletions") includeDeletions: Boolean?
    ): StoryCommentsResponse

    @POST("story/{id}/comments")
    suspend fun createComment(
        @Path("id") storyId: String,
        @Body body: CommentCreationRequest
    ): AStoryComment

    /**
     * The argument fills the comment/{id} segment, so it addresses a comment path rather than a
     * story path.
     */
    @DELETE("comment/{id}")
    suspend fun deleteComment(@Path("id") storyId: String): Response<Unit>

    @GET("story/{id}/me")
    suspend fun getRelationship(@Path("id") storyId: String): AStoryRelationship

    @PATCH("story/{id}/me")
    suspend fun updateRelationship(
        @Path("id") storyId: String,
        @Body body: StoryRelationshipUpdateRequest
    ): StoryRelationshipUpdateResponse

    /**
     * Shares the story/{id} path with the GET in story(), differing by the PATCH method and the
     * StoryUpdateRequest body.
     */
    @PATCH("story/{id}")
    suspend fun updateCommentPolicy(
        @Path("id") storyId: String,
        @Body body: StoryUpdateRequest
    ): StoryUpdateResponse
}
