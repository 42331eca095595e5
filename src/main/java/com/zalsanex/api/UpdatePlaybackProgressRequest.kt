/*
 * Records watch progress for one store item by sending a POST, with the session id and progress
 * seconds as optional query parameters. Before sending, it tries OAuth authorization and then
 * cookie authorization through the configured security client, each on a copy of the request. When
 * a scheme reports that the caller is not authenticated, it reauthenticates once and authorizes
 * again. The first scheme that succeeds is copied into the real request. A 401 response leads to
 * reauthentication and a retry, known statuses become typed results, and any thrown exception
 * becomes a failure.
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

internal suspend fun VideoStoreApi.updatePlaybackProgressRequest(
    id: String,
    allowsReauth: Boolean,
    sessionId: UUID?,
    watchProgressSeconds: Int?
): Result<VideoStoreApi.UpdatePlaybackProgressResponseStatus> {
    // The id is placed into the path as given, so an id of "abc" yields
    // "video-store/product/item/abc/progress".
    val path = "video-store/product/item/{id}/progress".replace("{id}", "$id")
    return try {
        val request = HttpRequestBuilder().apply {
            method = HttpMethod.Post
            url(path)
            url {
                // A null argument adds no parameter at all, rather than an empty one.
                sessionId?.also { parameters.append("sessionId", it.toString()) }
                watchProgressSeconds?.also { parameters.append("watchProgressSeconds", it.toString()) }
            }
        }

        // Both authorization blocks share these flags, and authenticationError keeps the error
        // from the last scheme that failed.
        var isAuthenticated = false
        var authenticationError: Throwable? = null

        // Each security scheme is tried in turn until one authorizes the request.
        oauthScopes@ do {
            if (isAuthenticated) break@oauthScopes
            val client = configuration.securityClient ?: break@oauthScopes
            // Authorization works on a copy, so a failed attempt leaves the real request
            // untouched.
            val securityParts = HttpRequestBuilder().takeFrom(request)
            var error = client.authorize(
                requestBuilder = securityParts,
                securityScheme = SecurityScheme.OAUTH, scopes = listOf("user", "client:firstparty")
            ).exceptionOrNull()

            // Only NotAuthenticated triggers a reauthenticate followed by one more authorize; any
            // other error is recorded as it is.
            if (error is APIException.NotAuthenticated) {
                error = client.reauthenticate(
                    requestData = securityParts.requestData(),
                    securityScheme = SecurityScheme.OAUTH, scopes = listOf("user", "client:firstparty")
                ).exceptionOrNull()

                if (error == null) error = client.authorize(
                    requestBuilder = securityParts,
                    securityScheme = SecurityScheme.OAUTH, scopes = listOf("user", "client:firstparty")
                ).exceptionOrNull()
            }

            if (error == null) {
                request.takeFrom(securityParts)
                isAuthenticated = true
            } else authenticationError = error
        } while (false)

        // The cookie scheme is tried only if OAuth did not succeed, and its error replaces the
        // OAuth error.
        securitySchemes@ do {
            if (isAuthenticated) break@securitySchemes
            val client = configuration.securityClient ?: break@securitySchemes
            val securityParts = HttpRequestBuilder().takeFrom(request)
            var error = client.authorize(
                requestBuilder = securityParts,
                securityScheme = SecurityScheme.COOKIE, scopes = null
            ).exceptionOrNull()

            if (error is APIException.NotAuthenticated) {
                error = client.reauthenticate(
                    requestData = securityParts.requestData(),
                    securityScheme = SecurityScheme.COOKIE, scopes = null
                ).exceptionOrNull()

                if (error == null) error = client.authorize(
                    requestBuilder = securityParts,
                    securityScheme = SecurityScheme.COOKIE, scopes = null
                ).exceptionOrNull()
            }

            if (error == null) {
                request.takeFrom(securityParts)
                isAuthenticated = true
            } else authenticationError = error
        } while (false)

        // Without a security client neither block records an error, so the request goes out with
        // no authorization.
        if (isAuthenticated == false && authenticationError != null) {
            return Result.failure(requireNotNull(authenticationError))
        }

        request.method = HttpMethod.Post

        // Inside the blocks, client was a local holding the security client; here it names the
        // API's HTTP client.
        val response = HttpStatement(builder = request, client = client).execute()

        if (response.status == HttpStatusCode.Unauthorized) {
            if (allowsReauth == false) {
                return Result.failure(APIException.AuthenticationFailed(response))
            }

            val client = configuration.securityClient
                ?: return Result.failure(APIException.AuthenticationFailed(response))
            // The shadowed flag is reused here to record whether reauthentication succeeded.
            @Suppress("NAME_SHADOWING") var allowsReauth = false

            var error = client.reauthenticate(
                requestData = response.requestData(),
                securityScheme = SecurityScheme.OAUTH, scopes = listOf("user", "client:firstparty")
            ).exceptionOrNull()

            allowsReauth = error == null

            // The cookie scheme is reauthenticated only when OAuth reauthentication failed.
            if (allowsReauth == false) error = client.reauthenticate(
                requestData = response.requestData(),
                securityScheme = SecurityScheme.COOKIE, scopes = null
            ).exceptionOrNull()

            allowsReauth = error == null

            if (allowsReauth == false) {
                return Result.failure(error ?: APIException.AuthenticationFailed(response))
            }

            // The retry goes through updatePlaybackProgress with allowsReauth set to false.
            return updatePlaybackProgress(
                id = id,
                sessionId = sessionId,
                watchProgressSeconds = watchProgressSeconds,
                allowsReauth = false
            )
        }
        when (response.status) {
            // The 400, 403, 404 and 410 statuses count as successful results that carry the parsed
            // ErrorResponse; only statuses not listed here produce a failure.
            HttpStatusCode.fromValue(204) -> Result.success(VideoStoreApi.UpdatePlaybackProgressResponseStatus._204)

            HttpStatusCode.fromValue(400) -> {
                val responseBody: ErrorResponse = response.body()
                Result.success(VideoStoreApi.UpdatePlaybackProgressResponseStatus._400(responseBody))
            }

            HttpStatusCode.fromValue(403) -> {
                val responseBody: ErrorResponse = response.body()
                Result.success(VideoStoreApi.UpdatePlaybackProgressResponseStatus._403(responseBody))
            }

            HttpStatusCode.fromValue(404) -> {
                val responseBody: ErrorResponse = response.body()
                Result.success(VideoStoreApi.UpdatePlaybackProgressResponseStatus._404(responseBody))
            }

            HttpStatusCode.fromValue(410) -> {
                val responseBody: ErrorResponse = response.body()
                Result.success(VideoStoreApi.UpdatePlaybackProgressResponseStatus._410(responseBody))
            }

            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (e: Throwable) {
        // Failures from the network, body parsing or authorization calls all end up here as a
        // failed Result.
        Result.failure(e)
    }
}
