/*
 * Sends a POST reporting a review of a log entry, signs it with OAuth scopes through the
 * configured security client, and maps the reply status to a ReportReviewResponseStatus inside a
 * Result. Signing calls authorize, and if that fails with NotAuthenticated it reauthenticates and
 * authorizes again. A 401 reply leads to one reauthentication and a single retry through
 * api.reportReview with reauthentication turned off. Exceptions thrown inside the try come back as
 * a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

internal suspend fun reportReviewCall(api: LogEntriesApi, id: String, allowsReauth: Boolean, requestBody: ReportReviewRequest?): Result<LogEntriesApi.ReportReviewResponseStatus> {
    // The id is put into the template as given, so id "42" gives "log-entry/42/report".
    val path = "log-entry/{id}/report".replace("{id}", "$id")
    return try {
        val client = api.client
        val request = HttpRequestBuilder()
        request.method = HttpMethod.Post
        request.url(path)
        request.contentType(ContentType.parse("application/json"))
        request.setBody(requestBody)

        val scopes = listOf("user", "content:modify")
        var signedRequest = false
        var caughtException: Throwable? = null

        if (!signedRequest) {
            // Signing works on a copy, so a failed authorize or reauthenticate leaves the request
            // unchanged; the signed copy is copied back only after every step succeeds.
            val authRequest = HttpRequestBuilder().takeFrom(request)
            run sign@{
                val securityClient = api.configuration.securityClient
                // Without a security client, the request is marked signed and sent with no
                // credentials added.
                if (securityClient != null) {
                    val authError = securityClient.authorize(authRequest, SecurityScheme.OAUTH, scopes).exceptionOrNull()
                    if (authError != null) {
                        // Only NotAuthenticated leads to reauthentication; any other authorize
                        // error is kept and signing stops.
                        if (authError !is APIException.NotAuthenticated) {
                            caughtException = authError
                            return@sign
                        }
                        // Not authenticated yet: reauthenticate, then sign the request again
                        val reauthError = securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, scopes).exceptionOrNull()
                        if (reauthError != null) {
                            caughtException = reauthError
                            return@sign
                        }
                        val retryError = securityClient.authorize(authRequest, SecurityScheme.OAUTH, scopes).exceptionOrNull()
                        if (retryError != null) {
                            caughtException = retryError
                            return@sign
                        }
                    }
                }
                signedRequest = true
                request.takeFrom(authRequest)
            }
        }

        // If signing failed, the kept error is returned before any network call is made.
        if (!signedRequest) {
            caughtException?.let {
                return Result.failure(it)
            }
        }

        val httpResponse: HttpResponse = client.post(request)

        when (httpResponse.status) {
            HttpStatusCode.Unauthorized -> {
                // The retry passes false here, so a second 401 ends in AuthenticationFailed
                // instead of looping.
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(httpResponse))
                }
                val securityClient = api.configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(httpResponse))
                var reauthenticated = false
                var reauthException: Throwable? = null
                if (!reauthenticated) {
                    val reauthError = securityClient.reauthenticate(httpResponse.requestData(), SecurityScheme.OAUTH, scopes).exceptionOrNull()
                    if (reauthError != null) {
                        reauthException = reauthError
                    } else {
                        reauthenticated = true
                    }
                }
                if (!reauthenticated) {
                    // A reauthentication error is returned as it is; AuthenticationFailed is used
                    // only when no error was kept.
                    return Result.failure(reauthException ?: APIException.AuthenticationFailed(httpResponse))
                }
                // Retry once, without allowing another reauthentication
                api.reportReview(id, requestBody, false)
            }
            HttpStatusCode.fromValue(204) -> {
                Result.success(LogEntriesApi.ReportReviewResponseStatus._204)
            }
            // A 400 or 404 still gives a successful Result carrying the decoded ErrorResponse, so
            // callers must check the status to tell it apart from 204.
            HttpStatusCode.fromValue(400) -> {
                val responseBody = httpResponse.body<ErrorResponse>()
                Result.success(LogEntriesApi.ReportReviewResponseStatus._400(responseBody))
            }
            HttpStatusCode.fromValue(404) -> {
                val responseBody = httpResponse.body<ErrorResponse>()
                Result.success(LogEntriesApi.ReportReviewResponseStatus._404(responseBody))
            }
            else -> {
                // Any other status, including other 2xx codes, counts as unexpected.
                Result.failure(APIException.UnexpectedResponse(httpResponse))
            }
        }
    } catch (e: Throwable) {
        // This also turns network errors and failures to decode the error body into a failed
        // Result.
        Result.failure(e)
    }
}
