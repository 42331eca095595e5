/*
 * Fetches a product trailer's playback data with a GET request and turns the HTTP status into a
 * typed result. A copy of the request is authorized through the configured security client with
 * the OAuth scheme and fixed scopes. Only a fully authorized copy is merged back before sending. A
 * 401 reply triggers one credential refresh, then hands off to trailerPlayback with allowsReauth
 * set to false. Thrown errors, including body-decoding errors, come back as Result.failure instead
 * of propagating.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStorePlaybackResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun VideoStoreApi.trailerPlaybackRequest(
    id: String,
    allowsReauth: Boolean = true
): Result<VideoStoreApi.TrailerPlaybackResponseStatus> {
    // The id is inserted as-is, so id "42" yields the relative path
    // video-store/product/42/trailer.
    val path = "video-store/product/{id}/trailer".replace("{id}", "$id")
    return try {
        val client = this.client
        val builder = HttpRequestBuilder()
        builder.url(path)
        var authorized = false
        var securityError: Throwable? = null
        // Authorizes a copy of the request; on NotAuthenticated the credentials are refreshed once and authorization retried
        run secure@{
            // Working on a copy keeps half-applied credentials out of builder when any
            // authorization step fails.
            val securedBuilder = HttpRequestBuilder().takeFrom(builder)
            val sec = configuration.securityClient
            // With no security client the request is sent without authorization, and authorized
            // still becomes true.
            if (sec != null) {
                val authError = sec.authorize(
                    securedBuilder,
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty")
                ).exceptionOrNull()
                if (authError != null) {
                    if (authError !is APIException.NotAuthenticated) {
                        securityError = authError
                        return@secure
                    }
                    // Request data is taken from the secured copy, so reauthentication sees the
                    // request being authorized.
                    val data = securedBuilder.requestData()
                    sec.reauthenticate(data, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                        .exceptionOrNull()?.let {
                            securityError = it
                            return@secure
                        }
                    sec.authorize(
                        securedBuilder,
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty")
                    ).exceptionOrNull()?.let {
                        securityError = it
                        return@secure
                    }
                }
            }
            authorized = true
            builder.takeFrom(securedBuilder)
        }
        // Every early exit from the block sets securityError, so a request that fails
        // authorization is returned as that failure and never sent.
        if (!authorized) {
            securityError?.let { return Result.failure(it) }
        }
        builder.method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        val status = response.status
        if (status == HttpStatusCode.Unauthorized) {
            // When allowsReauth is false, a 401 is reported as AuthenticationFailed instead of
            // refreshing again.
            if (!allowsReauth) {
                return Result.failure(APIException.AuthenticationFailed(response))
            }
            val sc = configuration.securityClient ?: return Result.failure(
                APIException.AuthenticationFailed(response)
            )
            val data = response.requestData()
            val reauthError = sc.reauthenticate(data, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                .exceptionOrNull()
            if (reauthError != null) {
                return Result.failure(reauthError)
            } else {
                // Retry once with the refreshed credentials
                return trailerPlayback(id, false)
            }
        }
        // Statuses 400, 403 and 404 decode an ErrorResponse but still count as success, so callers
        // must match on the status subtype. Any other status, for example 500, becomes
        // UnexpectedResponse.
        if (status == HttpStatusCode.fromValue(200)) {
            val body = response.body<VideoStorePlaybackResponse>()
            Result.success(VideoStoreApi.TrailerPlaybackResponseStatus._200(body))
        } else if (status == HttpStatusCode.fromValue(400)) {
            val body = response.body<ErrorResponse>()
            Result.success(VideoStoreApi.TrailerPlaybackResponseStatus._400(body))
        } else if (status == HttpStatusCode.fromValue(403)) {
            val body = response.body<ErrorResponse>()
            Result.success(VideoStoreApi.TrailerPlaybackResponseStatus._403(body))
        } else if (status == HttpStatusCode.fromValue(404)) {
            val body = response.body<ErrorResponse>()
            Result.success(VideoStoreApi.TrailerPlaybackResponseStatus._404(body))
        } else {
            Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (e: Throwable) {
        // Network, authorization and decoding exceptions all end up here as a failed Result.
        Result.failure(e)
    }
}
