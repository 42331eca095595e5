/*
 * Wraps the HTTP endpoints for stories: listing, fetching one, statistics, comments and the
 * caller's relationship to a story. Each public method moves onto Dispatchers.IO and then hands
 * the call to a worker. The worker builds the request, authorizes it through the configuration's
 * security client when one is set, and sends it on the shared client. It maps the status code to a
 * variant of a per-endpoint sealed result class. In the two workers shown here, a 401 triggers one
 * reauthentication and a single retry with allowsReauth turned off, so a second 401 becomes a
 * failure rather than a loop.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.StoryStatistics
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Every call goes through the HttpClient and optional security client held by the given
 * configuration. The class is open and its endpoint methods are open suspend functions, so a
 * subclass can override single endpoints.
 */
open class StoriesApi(val configuration: Configuration) {
    /**
     * Captured once at construction, so later changes to configuration.client do not reach this
     * instance; both request paths shown here send through this field.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Get statistics for a story
     *
     * Get statistics for a story identified by an ID.
     */
    private suspend fun getStoryStatisticsOnIo(id: String, allowsReauth: Boolean = true): Result<GetStoryStatisticsResponseStatus> = coroutineScope<Result<GetStoryStatisticsResponseStatus>> {
        // Any exception from building, authorizing, sending or decoding ends up as Result.failure
        // instead of escaping to the caller.
        kotlin.runCatching {
            // The id is substituted as given, so id "abc" yields the relative path
            // "story/abc/statistics".
            val localVariableUrl = "story/{id}/statistics".replace("{id}", "$id")
            val localVariableClient = client
            val localVariableRequest = HttpRequestBuilder()
            localVariableRequest.url(localVariableUrl)
            // Authorize
            var localVariableSucceeded = false
            var localVariableError: Throwable? = null
            if (!localVariableSucceeded) run authorize@{
                // Authorization writes into a copy of the request, and the real request only
                // receives that data at the end of the block. A failed attempt therefore leaves
                // the real request unchanged.
                val localVariableData = HttpRequestBuilder().takeFrom(localVariableRequest)
                val localVariableAuthClient = configuration.securityClient
                // With no security client, the block still marks success and the request goes out
                // without credentials.
                if (localVariableAuthClient != null) {
                    // Statistics are authorized with the OAUTH scheme and no scopes. Any failure
                    // other than NotAuthenticated is stored and ends the block at once.
                    localVariableAuthClient.authorize(localVariableData, SecurityScheme.OAUTH, null).onFailure { localVariableError2 ->
                        if (localVariableError2 !is APIException.NotAuthenticated) {
                            localVariableError = localVariableError2
                            return@authorize
                        }
                        // Reauthenticate once, then retry the authorization
                        localVariableAuthClient.reauthenticate(requestData(localVariableData), SecurityScheme.OAUTH, null).onFailure {
                            localVariableError = it
                            return@authorize
                        }
                        localVariableAuthClient.authorize(localVariableData, SecurityScheme.OAUTH, null).onFailure {
                            localVariableError = it
                            return@authorize
                        }
                    }
                }
                // Reached only when no failure path returned early; the authorized copy is then
                // merged back into the request that will be sent.
                localVariableSucceeded = true
                localVariableRequest.takeFrom(localVariableData)
            }
            // A recorded error returns as a failure before any network request is made.
            if (!localVariableSucceeded) {
                localVariableError?.let { return@coroutineScope Result.failure(it) }
            }
            // GET is set only after the authorized copy has been merged back into the request.
            localVariableRequest.method = HttpMethod.Get
            val localVariableResponse = HttpStatement(localVariableRequest, localVariableClient).execute()
            // 200 and 404 both count as success with different payloads, so callers must check the
            // variant, not just isSuccess.
            return@coroutineScope when (localVariableResponse.status) {
                // A 401 with allowsReauth false, as on a retry, fails with the response attached;
                // this is what limits the retry to one round.
                HttpStatusCode.Unauthorized -> if (!allowsReauth) {
                    Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                } else {
                    val localVariableAuthClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                    var localVariableReauthenticated = false
                    var localVariableReauthError: Throwable? = null
                    if (!localVariableReauthenticated) {
                        // Reauthentication uses the request data recovered from the failed
                        // response. Only its failure matters here, and it is kept to be returned
                        // below.
                        val localVariableReauthFailure = localVariableAuthClient.reauthenticate(requestData(localVariableResponse), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (localVariableReauthFailure != null) {
                            localVariableReauthError = localVariableReauthFailure
                        } else {
                            localVariableReauthenticated = true
                        }
                    }
                    if (!localVariableReauthenticated) {
                        // Returns the reauthentication error when there is one, and
                        // AuthenticationFailed with the response otherwise.
                        return@coroutineScope Result.failure(localVariableReauthError ?: APIException.AuthenticationFailed(localVariableResponse))
                    }
                    // The retry goes through the public method with allowsReauth false, so it
                    // switches to Dispatchers.IO again and a second 401 fails at the check above.
                    getStoryStatistics(id, false)
                }
                // The body is decoded as StoryStatistics only on 200; a decoding error is caught
                // by runCatching and becomes a failure.
                HttpStatusCode.fromValue(200) -> Result.success(GetStoryStatisticsResponseStatus._200(localVariableResponse.body<StoryStatistics>()))
                HttpStatusCode.fromValue(404) -> Result.success(GetStoryStatisticsResponseStatus._404(localVariableResponse.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
            }
        }
    }


    /**
     * Results of the comments endpoint, with one variant for each status code handled as success:
     * 200 carries the comments page and 404 an ErrorResponse.
     */
    sealed class GetStoryCommentsResponseStatus {
        /**
         * OK
         */
        data class _200(
            val value: com.zalsanex.api.model.StoryCommentsResponse
        ) : GetStoryCommentsResponseStatus() {
            /**
             * Prints the bare status code, for example "200(value=...)", instead of the class name
             * _200 that a data class would print.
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
     * Lets callers pass their own object holding the query values; only id is required, and every
     * filter is nullable so it can be left unset.
     */
    interface IGetStoryCommentsQueryParams {
        val id: String
        val cursor: String?
        val perPage: Int?
        val sort: com.zalsanex.api.model.CommentsSort?
        val includeDeletions: Boolean?
    }

    /**
     * Default implementation in which every filter is null unless given.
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
        // Runs on Dispatchers.IO and passes the arguments in a different order from the signature,
        // with allowsReauth second, plus this instance as the last argument.
        getStoryCommentsLambda(id, allowsReauth, cursor, perPage, sort, includeDeletions, this@StoriesApi)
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
     * Results of the story list endpoint; 400 means the request failed validation and 404 that
     * nothing was found, and both carry an ErrorResponse.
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
     * Every field is optional; where is a set, so a filter value can only appear once.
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
     * Default implementation with every filter null.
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
        // Hands all filters and the reauth flag to storiesWithReauth while on Dispatchers.IO.
        storiesWithReauth(cursor, perPage, sort, member, memberRelationship, where, allowsReauth)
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
     * Results of creating a comment; besides 200 with the new StoryComment, 400, 403 and 404 are
     * success variants that carry an ErrorResponse.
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
        // The worker is called directly, so the whole exchange, including its own retry, stays on
        // Dispatchers.IO.
        createStoryCommentOnIo(id, requestBody, allowsReauth)
    }

    // Sends the comment with the user's OAuth token, reauthenticating once when the server answers 401.
    private suspend fun createStoryCommentOnIo(
        id: String,
        requestBody: com.zalsanex.api.model.CommentCreationRequest,
        allowsReauth: Boolean
    ): Result<CreateStoryCommentResponseStatus> = runCatching {
        // Authorize and reauthenticate both ask for these two scopes, unlike the statistics call,
        // which passes none.
        val scopes = listOf("user", "content:modify")
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url("story/{id}/comments".replace("{id}", id))
        // The request body is sent as JSON.
        builder.contentType(ContentType.Application.Json)
        builder.setBody(requestBody)
        // Authorization writes straight into the request builder, not a copy; with no security
        // client the POST goes out without credentials.
        configuration.securityClient?.let { securityClient ->
            securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).onFailure { error ->
                if (error !is APIException.NotAuthenticated) throw error
                securityClient.reauthenticate(builder.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
                securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).getOrThrow()
            }
        }
        val response = client.request(builder)
        // Each 2xx-to-4xx case decodes a body of the type its variant needs; any code not listed,
        // for example 500, becomes UnexpectedResponse.
        when (response.status.value) {
            200 -> CreateStoryCommentResponseStatus._200(response.body())
            400 -> CreateStoryCommentResponseStatus._400(response.body())
            403 -> CreateStoryCommentResponseStatus._403(response.body())
            404 -> CreateStoryCommentResponseStatus._404(response.body())
            401 -> {
                val securityClient = configuration.securityClient
                // A 401 on a retry, or with no security client, is reported as
                // AuthenticationFailed instead of being retried.
                if (!allowsReauth || securityClient == null) throw APIException.AuthenticationFailed(response)
                securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
                // This return leaves the whole function, so the retry's Result is handed back as
                // is rather than wrapped again. Passing false limits the exchange to two requests.
                return createStoryCommentOnIo(id, requestBody, false)
            }
            else -> throw APIException.UnexpectedResponse(response)
        }
    }

    /**
     * Results of fetching a single story: 200 with the Story, or 404 with an ErrorResponse.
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
        // Runs getStoryResult on Dispatchers.IO with the caller's reauth flag.
        getStoryResult(id, allowsReauth)
    }

    /**
     * Results of the statistics endpoint produced by getStoryStatisticsOnIo above.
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
        // Also the target of the one retry from getStoryStatisticsOnIo, which calls back in with
        // allowsReauth false.
        getStoryStatisticsOnIo(id, allowsReauth)
    }

    /**
     * Results of reading the caller's relationship to a story; 403 and 404 are success variants
     * carrying an ErrorResponse.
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
        // Builds a MyRelationshipToStoryRequest for this id and instance and invokes it directly
        // on Dispatchers.IO.
        MyRelationshipToStoryRequest(id, this@StoriesApi, allowsReauth)()
    }

    /**
     * Results of updating the caller's relationship; 200 carries a
     * StoryRelationshipUpdateResponse.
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
        // The request body may be null; it is passed on unchanged to
        // UpdateMyRelationshipToStoryAction.
        UpdateMyRelationshipToStoryAction(id, this@StoriesApi, allowsReauth, requestBody).execute()
    }

    /**
     * Results of updating a story: 200 with the update response, or 400, 403 or 404 with an
     * ErrorResponse.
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
        // Passes the nullable body, the reauth flag and this instance to StoriesApiUpdateStory and
        // runs it on Dispatchers.IO.
        StoriesApiUpdateStory(id, this@StoriesApi, allowsReauth, requestBody).execute()
    }

}


