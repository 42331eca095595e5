/*
 * Sends a POST that adds a comment to the review of one log entry and wraps the outcome in a
 * Result. It builds the request, runs OAuth authorization through the configured security client
 * on a copy, and copies the authorized state back only on success. A 401 response triggers at most
 * one reauthentication and retry. Known statuses map to variants of the response status type, and
 * everything else becomes a failure.
 */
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
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/**
 * Add a comment for the review associated with the log entry.
 */
public suspend fun LogEntriesApi.createReviewComment(
    id: String,
    requestBody: CommentCreationRequest,
    allowsReauth: Boolean = true
): Result<LogEntriesApi.CreateReviewCommentResponseStatus> {
    val localVariableHttpMethod: HttpMethod = HttpMethod.Post
    // The id is inserted into the path as given, and this code does no escaping of it.
    val localVariablePath = "log-entry/{id}/comments".replace("{id}", id.toString())

    return try {
        val localVariableRequest = HttpRequestBuilder().apply {
            method = localVariableHttpMethod
            url(localVariablePath)
            contentType(ContentType.parse("application/json"))
            setBody(requestBody)
        }

        var authError: Throwable? = null
        var authAttemptSucceeded: Boolean = false
        // Authorization edits this copy rather than the real request, so a failed attempt leaves
        // the request untouched.
        val authSnapshot: HttpRequestBuilder = HttpRequestBuilder().takeFrom(localVariableRequest)
        val sc = configuration.securityClient
        if (sc != null) {
            authError = sc.authorize(authSnapshot, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
            // On a missing session, reauthenticate once and authorize again
            if (authError is APIException.NotAuthenticated) {
                // If reauthentication reports no error, authorization runs again and its outcome
                // becomes the error. Otherwise the reauthentication error is kept and
                // authorization is not retried.
                authError = sc.reauthenticate(requestData(authSnapshot), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    ?: sc.authorize(authSnapshot, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
            }
        }
        if (authError == null) {
            authAttemptSucceeded = true
            localVariableRequest.takeFrom(authSnapshot)
        }
        // An authorization failure returns here before any network call. With no security client,
        // authError stays null and the request goes out unauthorized.
        if (!authAttemptSucceeded && authError != null) return Result.failure(authError)

        // POST is set again after takeFrom copied the snapshot's fields over the request.
        localVariableRequest.method = localVariableHttpMethod
        val localVariableResponse: HttpResponse = HttpStatement(localVariableRequest, client).execute()
        when (localVariableResponse.status) {
            HttpStatusCode.Unauthorized -> {
                // The retry passes allowsReauth as false, so a second 401 ends in
                // AuthenticationFailed instead of looping.
                if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                val securityClient = configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                val reauthError = securityClient.reauthenticate(requestData(localVariableResponse), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                    .exceptionOrNull()
                if (reauthError != null) return Result.failure(reauthError)
                // The retry's Result becomes the value of this branch and is returned as-is.
                createReviewComment(id, requestBody, false)
            }
            // A 200, 400, 403 or 404 is a successful Result whose variant holds the parsed body,
            // so API errors must be checked through the variant.
            HttpStatusCode.fromValue(200) -> Result.success(LogEntriesApi.CreateReviewCommentResponseStatus._200(localVariableResponse.call.body<ReviewComment>()))
            HttpStatusCode.fromValue(400) -> Result.success(LogEntriesApi.CreateReviewCommentResponseStatus._400(localVariableResponse.call.body<ErrorResponse>()))
            HttpStatusCode.fromValue(403) -> Result.success(LogEntriesApi.CreateReviewCommentResponseStatus._403(localVariableResponse.call.body<ErrorResponse>()))
            HttpStatusCode.fromValue(404) -> Result.success(LogEntriesApi.CreateReviewCommentResponseStatus._404(localVariableResponse.call.body<ErrorResponse>()))
            else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
        }
    } catch (e: Throwable) {
        // Network errors, body parsing errors and auth exceptions are all returned as failures
        // rather than thrown.
        Result.failure(e)
    }
}
