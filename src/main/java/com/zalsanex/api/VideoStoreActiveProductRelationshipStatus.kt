/*
 * Fetches the caller's relationship to one video-store product with a GET to
 * video-store/product/{id}/me and maps the response status to a result variant. Authorization runs
 * on a scratch copy of the request builder and is merged back only on success. A server 401
 * triggers one reauthentication and a single retry with allowsReauth false, so retries cannot
 * loop. runCatching turns any thrown exception, including body decoding errors, into a failed
 * Result.
 */
package com.zalsanex.api

import com.zalsanex.api.VideoStoreApi.VideoStoreActiveProductRelationshipResponseStatus
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

suspend fun VideoStoreApi.videoStoreActiveProductRelationship(id: String, allowsReauth: Boolean = true): Result<VideoStoreActiveProductRelationshipResponseStatus> = runCatching {
    // Path
    val path = "video-store/product/{id}/me".replace("{id}", id) 

    // HTTP Request Builder
    val clientRequestBuilder = HttpRequestBuilder().apply { url(path) }

    // Security Handling SecurityScheme.OAUTH [user client:firstparty]
    configuration.securityClient?.let { securityClient ->
        val authRequestBuilder = HttpRequestBuilder().takeFrom(clientRequestBuilder)
        val authScopes = listOf("user", "client:firstparty")

        // Authorizes the copy, so a failed attempt leaves clientRequestBuilder untouched.
        val authorizeError = securityClient.authorize(authRequestBuilder, securityScheme = SecurityScheme.OAUTH, scopes = authScopes)
            .exceptionOrNull()
        // Only NotAuthenticated leads to reauthentication and a second authorize; any other error
        // passes through unchanged, and null means authorization succeeded.
        val reauthError = when(authorizeError) {
            is APIException.NotAuthenticated -> {
                securityClient.reauthenticate(authRequestBuilder.requestData(), securityScheme = SecurityScheme.OAUTH, scopes = authScopes)
                    .mapCatching { securityClient.authorize(authRequestBuilder, securityScheme = SecurityScheme.OAUTH, scopes = authScopes).getOrThrow() }
                    .exceptionOrNull()
            }
            else -> authorizeError
        }
        reauthError?.let {
            // Returns from the whole function, so the caller gets the authorization error itself
            // as the failure.
            return Result.failure(it)
        }

        // Reached only after authorization succeeded.
        clientRequestBuilder.takeFrom(authRequestBuilder)
    }

    // Request
    clientRequestBuilder.method = HttpMethod.Get
    val response = HttpStatement(clientRequestBuilder, client).execute()
    when(response.status) {
        HttpStatusCode.Unauthorized -> {
            if(!allowsReauth) {
                return Result.failure(APIException.AuthenticationFailed(response))
            }

            // The retry's own Result is nested inside this one, and map with getOrThrow flattens
            // it. Without a security client, the 401 fails as AuthenticationFailed.
            return configuration.securityClient?.reauthenticate(response.requestData(), securityScheme = SecurityScheme.OAUTH, scopes = listOf("user", "client:firstparty"))
                ?.mapCatching { videoStoreActiveProductRelationship(id, allowsReauth = false) }
                ?.map { it.getOrThrow() }
                ?: Result.failure(APIException.AuthenticationFailed(response))
        }
        HttpStatusCode.OK -> VideoStoreActiveProductRelationshipResponseStatus._200(response.call.body())
        // A 204 has no body, so nothing is decoded.
        HttpStatusCode.NoContent -> VideoStoreActiveProductRelationshipResponseStatus._204
        HttpStatusCode.BadRequest -> VideoStoreActiveProductRelationshipResponseStatus._400(response.call.body())
        HttpStatusCode.Forbidden -> VideoStoreActiveProductRelationshipResponseStatus._403(response.call.body())
        // Any status other than the six handled above, such as 500, fails as UnexpectedResponse.
        HttpStatusCode.NotFound -> VideoStoreActiveProductRelationshipResponseStatus._404(response.call.body())
        else -> return Result.failure(APIException.UnexpectedResponse(response))
    }
}
