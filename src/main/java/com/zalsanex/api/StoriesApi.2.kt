package com.zalsanex.api

import com.zalsanex.api.support.Configuration

import io.ktor.client.HttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each public call shifts to Dispatchers.IO and hands the work to a matching OnIo function, so
 * callers may invoke these from any coroutine context, including the main thread.
 */
open class StoriesApi(
    val configuration: Configuration
) {
    /**
     * The client is read from the configuration once, when this instance is built.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Sealed, so a `when` over the result can be exhaustive. Any status without a subclass here
     * must reach the caller through the failure side of the Result instead.
     */
    sealed class GetStoryCommentsResponseStatus {
        /**
         * OK
         */
        data class _200(
            val value: com.zalsanex.api.model.StoryCommentsResponse
        ) : GetStoryCommentsResponseStatus() {
            /**
             * Overridden so the text reads "200(...)" instead of the data class default, which
             * would include the leading underscore of the class name.
             */
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The requested resource was not found.
         */
        data class _404(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : GetStoryCommentsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * An interface, so callers can pass their own type with these properties and not just the data
     * class below.
     */
    interface IGetStoryCommentsQueryParams {
        /**
         * The story id is the only required value. Every other field may be null, matching the
         * null defaults of the direct overload.
         */
        val id: String
        val cursor: String?
        val perPage: Int?
        val sort: com.zalsanex.api.model.CommentsSort?
        val includeDeletions: Boolean?
    }

    /**
     * The defaults are the same as the direct overload's, so building this with only an id is the
     * same as calling getStoryComments(id).
     */
    data class GetStoryCommentsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: com.zalsanex.api.model.CommentsSort? = null,
        override val includeDeletions: Boolean? = null
    ) : IGetStoryCommentsQueryParams

    /**
     * Gets comments on a story.
     */
    open suspend fun getStoryComments(
        id: String,
		cursor: String? = null,
		perPage: Int? = null,
		sort: com.zalsanex.api.model.CommentsSort? = null,
		includeDeletions: Boolean? = null,
        allowsReauth: Boolean = true
    ): Result<GetStoryCommentsResponseStatus> = withContext(Dispatchers.IO) {
        // The api instance itself is passed as keyValues, alongside the caller's arguments.
        this@StoriesApi.getStoryCommentsOnIo(
            id = id,
			keyValues = this@StoriesApi,
			allowsReauth = allowsReauth,
			cursor = cursor,
			perPage = perPage,
			sort = sort,
			includeDeletions = includeDeletions
        )
    }

    /**
     * Gets comments on a story.
     */
    open suspend fun getStoryComments(
        queryParams: IGetStoryCommentsQueryParams
    ): Result<GetStoryCommentsResponseStatus> =
        getStoryComments(
            id = queryParams.id,
			cursor = queryParams.cursor,
			perPage = queryParams.perPage,
			sort = queryParams.sort,
			includeDeletions = queryParams.includeDeletions,
            allowsReauth = true
        )

    /**
     * The 400 case exists here and not on the single-story reads, because this listing takes
     * filter and paging values that can fail validation.
     */
    sealed class StoriesResponseStatus {
        /**
         * OK
         */
        data class _200(
            val value: com.zalsanex.api.model.StoriesResponse
        ) : StoriesResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The request failed validation.
         */
        data class _400(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : StoriesResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        /**
         * The requested resource was not found.
         */
        data class _404(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : StoriesResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Unlike the comments query, no id is required; every filter is optional.
     */
    interface IStoriesQueryParams {
        val cursor: String?
        val perPage: Int?
        val sort: com.zalsanex.api.model.StoriesSort?
        val member: String?
        val memberRelationship: com.zalsanex.api.model.StoryMemberRelationship?
        val where: Set<com.zalsanex.api.model.StoriesWhere>?
    }

    /**
     * Every field defaults to null, so StoriesQueryParams() matches a call to stories() with no
     * arguments.
     */
    data class StoriesQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: com.zalsanex.api.model.StoriesSort? = null,
        override val member: String? = null,
        override val memberRelationship: com.zalsanex.api.model.StoryMemberRelationship? = null,
        override val where: Set<com.zalsanex.api.model.StoriesWhere>? = null
    ) : IStoriesQueryParams

    /**
     * Get details about stories.
     */
    open suspend fun stories(
cursor: String? = null,
		perPage: Int? = null,
		sort: com.zalsanex.api.model.StoriesSort? = null,
		member: String? = null,
		memberRelationship: com.zalsanex.api.model.StoryMemberRelationship? = null,
		where: Set<com.zalsanex.api.model.StoriesWhere>? = null,
        allowsReauth: Boolean = true
    ): Result<StoriesResponseStatus> = withContext(Dispatchers.IO) {
        // No id is sent here. The listing is shaped only by the optional filters and the paging
        // cursor.
        this@StoriesApi.storiesOnIo(
            keyValues = this@StoriesApi,
			allowsReauth = allowsReauth,
			cursor = cursor,
			perPage = perPage,
			sort = sort,
			member = member,
			memberRelationship = memberRelationship,
			where = where
        )
    }

    /**
     * Get details about stories.
     */
    open suspend fun stories(
        queryParams: IStoriesQueryParams
    ): Result<StoriesResponseStatus> =
        stories(
            cursor = queryParams.cursor,
			perPage = queryParams.perPage,
			sort = queryParams.sort,
			member = queryParams.member,
			memberRelationship = queryParams.memberRelationship,
			where = queryParams.where,
            allowsReauth = true
        )

    /**
     * Creating a comment is the only call in this class that can return all of 400, 403 and 404.
     */
    sealed class CreateStoryCommentResponseStatus {
        /**
         * OK
         */
        data class _200(
            val value: com.zalsanex.api.model.StoryComment
        ) : CreateStoryCommentResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The request failed validation.
         */
        data class _400(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : CreateStoryCommentResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        /**
         * The request is unauthorised
         */
        data class _403(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : CreateStoryCommentResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        /**
         * The requested resource was not found.
         */
        data class _404(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : CreateStoryCommentResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Create a comment in a story.
     */
    open suspend fun createStoryComment(
        id: String,
		requestBody: com.zalsanex.api.model.CommentCreationRequest,
        allowsReauth: Boolean = true
    ): Result<CreateStoryCommentResponseStatus> = withContext(Dispatchers.IO) {
        // The request body is non-null in this signature, so a comment creation always carries a
        // body.
        this@StoriesApi.createStoryCommentOnIo(
            id = id,
			keyValues = this@StoriesApi,
			allowsReauth = allowsReauth,
			requestBody = requestBody
        )
    }

    /**
     * Only 200 and 404 are modelled for a single story read.
     */
    sealed class GetStoryResponseStatus {
        /**
         * OK
         */
        data class _200(
            val value: com.zalsanex.api.model.Story
        ) : GetStoryResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The requested resource was not found.
         */
        data class _404(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : GetStoryResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Get details about a story.
     */
    open suspend fun getStory(
        id: String,
        allowsReauth: Boolean = true
    ): Result<GetStoryResponseStatus> = withContext(Dispatchers.IO) {
        // The same IO hop and keyValues hand-off as the other calls, with only the id and reauth
        // flag.
        this@StoriesApi.getStoryOnIo(
            id = id,
			keyValues = this@StoriesApi,
			allowsReauth = allowsReauth
        )
    }

    /**
     * The statistics call has the same two outcomes as the plain story read, with a different
     * success payload.
     */
    sealed class GetStoryStatisticsResponseStatus {
        /**
         * OK
         */
        data class _200(
            val value: com.zalsanex.api.model.StoryStatistics
        ) : GetStoryStatisticsResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The requested resource was not found.
         */
        data class _404(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : GetStoryStatisticsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Get statistics about a story.
     */
    open suspend fun getStoryStatistics(
        id: String,
        allowsReauth: Boolean = true
    ): Result<GetStoryStatisticsResponseStatus> = withContext(Dispatchers.IO) {
        // The reauth flag is passed through unchanged. Passing false is the only way to turn it
        // off for this call.
        this@StoriesApi.getStoryStatisticsOnIo(
            id = id,
			keyValues = this@StoriesApi,
			allowsReauth = allowsReauth
        )
    }

    /**
     * 403 appears here because the answer depends on the current user. The public story reads do
     * not model it.
     */
    sealed class MyRelationshipToStoryResponseStatus {
        /**
         * OK
         */
        data class _200(
            val value: com.zalsanex.api.model.StoryRelationship
        ) : MyRelationshipToStoryResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The request is unauthorised
         */
        data class _403(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : MyRelationshipToStoryResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        /**
         * The requested resource was not found.
         */
        data class _404(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : MyRelationshipToStoryResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Get details about the current user's relationship to a story.
     */
    open suspend fun myRelationshipToStory(
        id: String,
        allowsReauth: Boolean = true
    ): Result<MyRelationshipToStoryResponseStatus> = withContext(Dispatchers.IO) {
        // The result describes the current user's relationship, so the outcome depends on the
        // authentication in the configured client.
        this@StoriesApi.myRelationshipToStoryOnIo(
            id = id,
			keyValues = this@StoriesApi,
			allowsReauth = allowsReauth
        )
    }

    /**
     * The success payload is an update response, not the StoryRelationship returned by the read
     * above.
     */
    sealed class UpdateMyRelationshipToStoryResponseStatus {
        /**
         * OK
         */
        data class _200(
            val value: com.zalsanex.api.model.StoryRelationshipUpdateResponse
        ) : UpdateMyRelationshipToStoryResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The request is unauthorised
         */
        data class _403(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : UpdateMyRelationshipToStoryResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        /**
         * The requested resource was not found.
         */
        data class _404(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : UpdateMyRelationshipToStoryResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Update details about the current user's relationship to a story.
     */
    @Deprecated(message = "This function is deprecated.")
    open suspend fun updateMyRelationshipToStory(
        id: String,
		requestBody: com.zalsanex.api.model.StoryRelationshipUpdateRequest? = null,
        allowsReauth: Boolean = true
    ): Result<UpdateMyRelationshipToStoryResponseStatus> = withContext(Dispatchers.IO) {
        // The request body may be null; null is the default when the caller gives none.
        this@StoriesApi.updateMyRelationshipToStoryOnIo(
            id = id,
			keyValues = this@StoriesApi,
			allowsReauth = allowsReauth,
			requestBody = requestBody
        )
    }

    /**
     * Updating a story can fail validation (400) or authorisation (403) in addition to not finding
     * the story (404).
     */
    sealed class UpdateStoryResponseStatus {
        /**
         * OK
         */
        data class _200(
            val value: com.zalsanex.api.model.StoryUpdateResponse
        ) : UpdateStoryResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The request failed validation.
         */
        data class _400(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : UpdateStoryResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        /**
         * The request is unauthorised
         */
        data class _403(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : UpdateStoryResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        /**
         * The requested resource was not found.
         */
        data class _404(
            val value: com.zalsanex.api.model.ErrorResponse
        ) : UpdateStoryResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Update details about a story.
     */
    open suspend fun updateStory(
        id: String,
		requestBody: com.zalsanex.api.model.StoryUpdateRequest? = null,
        allowsReauth: Boolean = true
    ): Result<UpdateStoryResponseStatus> = withContext(Dispatchers.IO) {
        // A null requestBody is forwarded as is; this function does not replace it with an empty
        // request.
        this@StoriesApi.updateStoryOnIo(
            id = id,
			keyValues = this@StoriesApi,
			allowsReauth = allowsReauth,
			requestBody = requestBody
        )
    }
}
