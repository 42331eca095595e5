/*
 * Ends a video store watch session by sending a POST to the session's end path, with the session
 * ID placed in the URL. Before sending, it tries OAuth authorization and then, only if that did
 * not succeed, cookie authorization. Each attempt works on a cloned builder, so a failed attempt
 * leaves the real request untouched. The didAuthorize and authError flags carry the outcome from
 * one attempt to the next. A 401 response can trigger one reauthentication and a single retry, and
 * other statuses are mapped to response variants or exceptions.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import java.util.UUID

/**
 * Because the body runs inside runCatching, every exception thrown here, including rethrown auth
 * errors, is returned as a failed Result rather than propagating.
 */
internal suspend fun VideoStoreApi.endWatchSessionBody(sessionId: UUID, allowsReauth: Boolean): Result<VideoStoreApi.EndWatchSessionResponseStatus> = runCatching {
    val httpBuilder = HttpRequestBuilder().apply {
        method = HttpMethod.Post
        url("video-store/session/{sessionId}/end".replace("{sessionId}", sessionId.toString()))
    }

    // The OAuth block and the cookie block share these two flags; the cookie block runs only while
    // didAuthorize is still false.
    var didAuthorize = false
    var authError: Throwable? = null
    run authorize@{
        if (!didAuthorize) {
            // Restrict cloned requests from mutating the original request.
            val requestBuilder = HttpRequestBuilder().takeFrom(httpBuilder)
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                // A NotAuthenticated error leads to one reauthentication and one more authorize
                // call. Any other error is recorded, and the block is left without marking the
                // request authorized.
                val error = securityClient.authorize(requestBuilder, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                    .exceptionOrNull()
                if (error != null) {
                    if (error !is APIException.NotAuthenticated) {
                        authError = error
                        return@authorize
                    }
                    securityClient.reauthenticate(
                        requestData(requestBuilder),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty"),
                    ).onFailure { reauthError ->
                        authError = reauthError
                        // onFailure is inline, so this labeled return leaves the whole run block
                        // and skips the didAuthorize assignment.
                        return@authorize
                    }
                    securityClient.authorize(requestBuilder, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                        .onFailure { retryError ->
                            authError = retryError
                            return@authorize
                        }
                }
            }
            // Also reached without a security client; the request then goes out as built.
            didAuthorize = true
            httpBuilder.takeFrom(requestBuilder)
        }
    }

    // This cookie fallback is reached only after the OAuth attempt failed, and it can overwrite
    // authError with its own failure.
    run authorize@{
        if (!didAuthorize) {
            // Restrict cloned requests from mutating the original request.
            val requestBuilder = HttpRequestBuilder().takeFrom(httpBuilder)
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                val error = securityClient.authorize(requestBuilder, SecurityScheme.COOKIE, null)
                    .exceptionOrNull()
                if (error != null) {
                    if (error !is APIException.NotAuthenticated) {
                        authError = error
                        return@authorize
                    }
                    securityClient.reauthenticate(
                        requestData(requestBuilder),
                        SecurityScheme.COOKIE,
                        null,
                    ).onFailure { reauthError ->
                        authError = reauthError
                        return@authorize
                    }
                    securityClient.authorize(requestBuilder, SecurityScheme.COOKIE, null)
                        .onFailure { retryError ->
                            authError = retryError
                            return@authorize
                        }
                }
            }
            didAuthorize = true
            httpBuilder.takeFrom(requestBuilder)
        }
    }

    // If OAuth failed but cookie succeeded, the stale OAuth error stays in authError and is
    // ignored. If both failed, the cookie error, recorded last, is the one thrown.
    if (!didAuthorize) {
        authError?.let {
            throw it
        }
    }

    httpBuilder.method = HttpMethod.Post

    val response = HttpStatement(httpBuilder, client).execute()
    when (response.status) {
        HttpStatusCode.Unauthorized -> {
            // With allowsReauth false, or with no security client, a 401 falls through to
            // AuthenticationFailed.
            if (allowsReauth) {
                configuration.securityClient?.let { securityClient ->
                    securityClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                        .recoverCatching {
                            // Cookie reauthentication is tried only when OAuth reauthentication
                            // fails; if both fail, the cookie error is thrown.
                            securityClient.reauthenticate(requestData(response), SecurityScheme.COOKIE, null).getOrThrow()
                        }
                        .onSuccess {
                            // Retries by calling endWatchSession with false as its second argument
                            // and returns that call's unwrapped result.
                            return@runCatching endWatchSession(sessionId, false).getOrThrow()
                        }
                        .onFailure { error ->
                            throw error
                        }
                }
            }

            throw APIException.AuthenticationFailed(response)
        }
        HttpStatusCode.fromValue(204) -> VideoStoreApi.EndWatchSessionResponseStatus._204

        // For 400 and 403, the response body is decoded as an ErrorResponse and wrapped in the
        // matching status variant.
        HttpStatusCode.fromValue(400) -> VideoStoreApi.EndWatchSessionResponseStatus._400(response.call.body<ErrorResponse>())

        HttpStatusCode.fromValue(403) -> VideoStoreApi.EndWatchSessionResponseStatus._403(response.call.body<ErrorResponse>())

        else -> throw APIException.UnexpectedResponse(response)
    }
}
