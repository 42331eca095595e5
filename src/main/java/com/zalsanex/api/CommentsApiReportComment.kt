/*
 * Sends a POST that reports one comment, signing a copy of the request with the OAuth scopes
 * "user" and "content:modify" before it goes out. If signing fails because the client is not
 * authenticated, it re-authenticates once and signs again. If signing still fails, it returns that
 * error without sending anything. The HTTP status is then mapped onto a
 * ReportCommentResponseStatus. A 401 can trigger one re-authentication, after which the call goes
 * through reportComment with false as its last argument.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReportCommentRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/**
 * Report a comment.
 *
 * @param id Comment unique identifier
 * @param allowsReauth Whether a 401 response may trigger re-authentication and one retry
 * @param requestBody Report request body (optional)
 * @return the response status if the request completed, a failure otherwise.
 */
internal suspend fun CommentsApi.reportCommentBody(
    id: String,
    allowsReauth: Boolean,
    requestBody: ReportCommentRequest?
): Result<CommentsApi.ReportCommentResponseStatus> {
    // The id is put into the path as given, so an id of "abc" yields "comment/abc/report".
    val path = "comment/{id}/report".replace("{id}", id.toString())
    return try {
        val builder = HttpRequestBuilder().apply {
            method = HttpMethod.Post
            url(path)
            contentType(ContentType.parse("application/json"))
            setBody(requestBody)
        }

        // Sign a copy of the request; if the client is not authenticated, re-authenticate and sign again
        var authorized = false
        var authFailure: Throwable? = null
        if (!authorized) {
            // Signing works on a copy, so the original builder stays unsigned unless signing
            // succeeds and the copy is taken back.
            val authorizedCopy = HttpRequestBuilder().takeFrom(builder)
            val securityClient = configuration.securityClient
            // Starts true so that with no security client configured the request is sent unsigned
            // rather than treated as failed.
            var signed = true
            if (securityClient != null) {
                val error = securityClient.authorize(
                    authorizedCopy,
                    SecurityScheme.OAUTH,
                    listOf("user", "content:modify")
                ).exceptionOrNull()
                if (error != null) {
                    signed = false
                    // Only NotAuthenticated leads to re-authentication; any other signing error is
                    // kept as the failure to return.
                    if (error is APIException.NotAuthenticated) {
                        val reauthError = securityClient.reauthenticate(
                            requestData(authorizedCopy),
                            SecurityScheme.OAUTH,
                            listOf("user", "content:modify")
                        ).exceptionOrNull()
                        if (reauthError != null) {
                            authFailure = reauthError
                        } else {
                            // After re-authenticating, the same copy is signed again, and only
                            // success here restores signed.
                            val retryError = securityClient.authorize(
                                authorizedCopy,
                                SecurityScheme.OAUTH,
                                listOf("user", "content:modify")
                            ).exceptionOrNull()
                            if (retryError != null) {
                                authFailure = retryError
                            } else {
                                signed = true
                            }
                        }
                    } else {
                        authFailure = error
                    }
                }
            }
            if (signed) {
                authorized = true
                builder.takeFrom(authorizedCopy)
            }
        }
        if (!authorized) {
            // A signing or re-authentication failure is returned before any network call is made.
            authFailure?.let { return Result.failure(it) }
        }

        val response = client.post(builder)
        val status = response.status
        when {
            status == HttpStatusCode.Unauthorized -> {
                // When re-authentication is not allowed, a 401 becomes AuthenticationFailed
                // carrying the response.
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(response))
                }
                val securityClient = configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(response))
                var reauthenticated = false
                var reauthFailure: Throwable? = null
                if (!reauthenticated) {
                    // Re-authentication here is driven by the 401 response rather than by the
                    // request.
                    val error = securityClient.reauthenticate(
                        requestData(response),
                        SecurityScheme.OAUTH,
                        listOf("user", "content:modify")
                    ).exceptionOrNull()
                    if (error != null) {
                        reauthFailure = error
                    } else {
                        reauthenticated = true
                    }
                }
                if (!reauthenticated) {
                    // The security client's own error is preferred; AuthenticationFailed is only a
                    // fallback.
                    return Result.failure(reauthFailure ?: APIException.AuthenticationFailed(response))
                }
                // This call's Result becomes the result of the whole function.
                reportComment(id, requestBody, false)
            }
            // 400 and 404 also count as success because they are expected outcomes, each carrying
            // a decoded ErrorResponse, while 204 carries no body.
            status == HttpStatusCode.fromValue(204) -> Result.success(CommentsApi.ReportCommentResponseStatus._204)
            status == HttpStatusCode.fromValue(400) -> Result.success(CommentsApi.ReportCommentResponseStatus._400(response.body<ErrorResponse>()))
            status == HttpStatusCode.fromValue(404) -> Result.success(CommentsApi.ReportCommentResponseStatus._404(response.body<ErrorResponse>()))
            else -> {
                // Any other status, such as 500, becomes a failure wrapping the response.
                Result.failure(APIException.UnexpectedResponse(response))
            }
        }
    } catch (e: Throwable) {
        // Network errors and body-decoding errors surface here as a failure rather than being
        // thrown.
        Result.failure(e)
    }
}
