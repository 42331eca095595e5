package com.zalsanex.api

import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReviewComment
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.coroutineScope

/**
 * client is read from the configuration at construction, so replacing configuration afterwards
 * does not change the HTTP client used.
 */
class ProductionLogEntriesApi : WithConfig<ProductionLogEntriesApiConfig> {
    override var configuration: ProductionLogEntriesApiConfig = ProductionLogEntriesApiConfig()
    private val client = configuration.client

    /**
     * Create a comment on a production log entry: `POST /production-log-entry/{id}/comments`.
     *
     * @param requestBody - The contents of the newly created comment.
     *
     * @param id The unique identifier of the production log entry to which this comment will apply.
     * @param allowsReauth - Overrides the default setting. If provided, this parameter indicates whether or not the API should retry the request after re-authentication upon receiving an unauthorized error. Authentication will only be attempted if a valid security client has been provided.
     *
     */
    suspend fun createReviewComment(
        id: String,
        requestBody: CommentCreationRequest,
        allowsReauth: Boolean = configuration.allowsReauth,
    ): Result<CreateReviewCommentResponseStatus> = coroutineScope {
        try {
            val builder = HttpRequestBuilder().apply {
                method = HttpMethod.Post
                url(
                    "production-log-entry/{id}/comments".replace(
                        "{id}",
                        "$id",
                        false,
                    ),
                )
                contentType(ContentType.parse("application/json"))
                setBody(requestBody)
            }
            var authorized = false
            var authError: Throwable? = null
            if (!authorized) {
                // Authorize a copy of the request; it is applied to the real request only on success.
                val authBuilder = HttpRequestBuilder().takeFrom(builder)
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    val authResult = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                    val authFailure = authResult.exceptionOrNull()
                    if (authFailure == null) {
                        authorized = true
                        builder.takeFrom(authBuilder)
                    } else if (authFailure !is APIException.NotAuthenticated) {
                        authError = authFailure
                    } else {
                        val reauthenticationResult = securityClient.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                        val reauthenticationFailure = reauthenticationResult.exceptionOrNull()
                        if (reauthenticationFailure != null) {
                            authError = reauthenticationFailure
                        } else {
                            val retryFailure = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                            if (retryFailure != null) {
                                authError = retryFailure
                            } else {
                                authorized = true
                                builder.takeFrom(authBuilder)
                            }
                        }
                    }
                } else {
                    authorized = true
                    builder.takeFrom(authBuilder)
                }
            }
            // Reached only when a security client exists and neither the first authorization nor
            // the reauthenticate-then-authorize retry succeeded; the request is never sent with a
            // partial authorization.
            if (!authorized && authError != null) return@coroutineScope Result.failure(authError)
            // The method is set again after the takeFrom calls so that copying back from the
            // authorized builder cannot leave anything but POST.
            builder.method = HttpMethod.Post
            val statement = HttpStatement(builder, client)
            val response = statement.execute()
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // A 401 is retried at most once: the recursive call below passes allowsReauth
                    // = false, so a second 401 ends as AuthenticationFailed instead of looping.
                    if (!allowsReauth) return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    val reauthenticationResult = securityClient.reauthenticate(
                        response.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "content:modify"),
                    )
                    val reauthenticationFailure = reauthenticationResult.exceptionOrNull()
                    // The retry rebuilds and reauthorizes the whole request from id and
                    // requestBody, so the body is serialized again rather than reused from the
                    // first response.
                    if (reauthenticationFailure != null) Result.failure(reauthenticationFailure)
                    else createReviewComment(id, requestBody, allowsReauth = false)
                }
                // 400, 403 and 404 are documented outcomes and become success values carrying an
                // ErrorResponse; only undocumented statuses become failures.
                HttpStatusCode.fromValue(200) -> Result.success(CreateReviewCommentResponseStatus._200(response.body<ReviewComment>()))
                HttpStatusCode.fromValue(400) -> Result.success(CreateReviewCommentResponseStatus._400(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(403) -> Result.success(CreateReviewCommentResponseStatus._403(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(CreateReviewCommentResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
