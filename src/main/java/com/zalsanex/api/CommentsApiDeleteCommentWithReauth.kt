/*
 * Deletes a comment by id with an HTTP DELETE, first authorizing the request with OAuth and the
 * "user" and "content:modify" scopes, then mapping the response status to a Result. If
 * authorization fails with NotAuthenticated, the credentials are reauthenticated and authorization
 * is tried again; other failures are recorded instead. Statuses 204, 400, 403 and 404 become
 * success values of DeleteCommentResponseStatus. A 401 triggers one reauthentication and then
 * hands off to deleteComment with reauth disabled.
 */
package com.zalsanex.api

import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

import kotlin.Result

suspend fun CommentsApi.deleteCommentWithReauth(
    id: String,
    allowsReauth: Boolean = true,
): Result<CommentsApi.DeleteCommentResponseStatus> {
    // runCatching turns exceptions from building, sending or decoding into a failed Result, while
    // the explicit returns inside exit the function directly.
    return runCatching {
        // For example, id "42" gives the relative path "comment/42".
        val path = "comment/{id}".replace("{id}", "$id")
        val client = this.client

        val request = HttpRequestBuilder().apply {
            method = HttpMethod.Delete
            url(path)
        }

        var didReAuth = false
        var securityError: Throwable? = null

        // didReAuth is still false here, so this block runs on every call.
        if (!didReAuth) {
            // Authorization works on a copy, so request only takes the new headers through
            // takeFrom once an attempt succeeds.
            val authorized = HttpRequestBuilder().apply { takeFrom(request) }

            // When no security client is configured, the request is sent without authorization and
            // securityError stays null.
            configuration.securityClient?.also { securityClient ->
                securityClient.authorize(
                    requestBuilder = authorized,
                    securityScheme = SecurityScheme.OAUTH,
                    scopes = listOf("user", "content:modify"),
                ).onSuccess {
                    request.takeFrom(authorized)
                    didReAuth = true
                }.onFailure { error ->
                    when (error as? APIException) {
                        is APIException.NotAuthenticated -> {}
                        else -> {
                            // Any failure other than NotAuthenticated is recorded and skips the
                            // credential refresh below.
                            securityError = error
                            return@onFailure
                        }
                    }

                    // Refresh the credentials, then authorize the request again
                    securityClient.reauthenticate(
                        requestData = authorized.requestData(),
                        securityScheme = SecurityScheme.OAUTH,
                        scopes = listOf("user", "content:modify"),
                    ).mapCatching {
                        // After a refresh succeeds, the copy is authorized again, and getOrThrow
                        // turns a failure there into the mapCatching failure.
                        securityClient.authorize(
                            requestBuilder = authorized,
                            securityScheme = SecurityScheme.OAUTH,
                            scopes = listOf("user", "content:modify"),
                        ).getOrThrow()
                    }.onSuccess {
                        request.takeFrom(authorized)
                        didReAuth = true
                    }.onFailure {
                        securityError = it
                    }
                }
            }
        }

        // A recorded error ends the call only when no authorization attempt succeeded.
        if (!didReAuth && securityError != null) {
            return Result.failure(securityError!!)
        }

        request.method = HttpMethod.Delete
        val statement = HttpStatement(request, client)
        val response = statement.execute()

        when (response.status) {
            HttpStatusCode.BadRequest -> {
                // body() decodes the error payload into the type the _400 case expects.
                return Result.success(CommentsApi.DeleteCommentResponseStatus._400(value = response.body()))
            }
            HttpStatusCode.fromValue(204) -> {
                return Result.success(CommentsApi.DeleteCommentResponseStatus._204)
            }
            HttpStatusCode.Forbidden -> {
                return Result.success(CommentsApi.DeleteCommentResponseStatus._403(value = response.body()))
            }
            HttpStatusCode.NotFound -> {
                return Result.success(CommentsApi.DeleteCommentResponseStatus._404(value = response.body()))
            }
            HttpStatusCode.Unauthorized -> {
                // Retry once with refreshed credentials
                if (allowsReauth) {
                    // apply yields the non-null client, so the elvis branch runs only when no
                    // security client is configured.
                    configuration.securityClient?.apply {
                        val securityScheme = SecurityScheme.OAUTH
                        val scopes = listOf("user", "content:modify")

                        reauthenticate(
                            requestData = response.requestData(),
                            securityScheme = securityScheme,
                            scopes = scopes,
                        ).onFailure { error ->
                            return Result.failure(error)
                        }
                    } ?: return Result.failure(APIException.AuthenticationFailed(response))

                    // Passing false tells the follow-up call not to reauthenticate again after
                    // this refresh.
                    return deleteComment(id, false)
                } else {
                    return Result.failure(APIException.AuthenticationFailed(response))
                }
            }
            else -> return Result.failure(APIException.UnexpectedResponse(response))
        }
    }
}
