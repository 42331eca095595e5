/*
 * Sends an authorized GET for a video-store product item's relationship to the current user and
 * turns the HTTP status into a typed Result. If a security client is configured, it first
 * authorizes a copy of the request for OAuth with the "user" and "client:firstparty" scopes. When
 * that authorization fails with NotAuthenticated, it reauthenticates once and authorizes again. A
 * 401 reply, when allowsReauth is true, triggers reauthentication and a repeat through
 * api.videoStoreActiveProductItemRelationship with allowsReauth false.
 */
package com.zalsanex.api

import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.videoStoreActiveProductItemRelationshipRequest(
    id: String,
    api: VideoStoreApi,
    allowsReauth: Boolean
): Result<VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus> = runCatching {
    val requestBuilder = HttpRequestBuilder()
    // The id is inserted as is, so id "42" gives "video-store/product/item/42/me".
    val url = "video-store/product/item/{id}/me".replace("{" + "id" + "}", "$id")
    requestBuilder.url(url)
    val authResult = api.configuration.securityClient?.let { securityClient ->
        val requestBuilder = HttpRequestBuilder().takeFrom(requestBuilder)
        securityClient
            .authorize(requestBuilder, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
            .fold(
                onSuccess = {
                    Result.success(requestBuilder)
                },
                onFailure = { error ->
                    when (error) {
                        is APIException.NotAuthenticated -> {
                            // Reauthentication is tried only for NotAuthenticated, and a failure
                            // of the second authorize is returned unchanged.
                            securityClient.reauthenticate(
                                requestData(requestBuilder),
                                SecurityScheme.OAUTH,
                                listOf("user", "client:firstparty")
                            ).fold(
                                onSuccess = {
                                    securityClient
                                        .authorize(requestBuilder, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                                        .map {
                                            requestBuilder
                                        }
                                },
                                onFailure = {
                                    Result.failure(it)
                                }
                            )
                        }
                        else -> {
                            Result.failure(error)
                        }
                    }
                }
            )
    } ?:  run {
        // Without a security client, the request goes out without authorization.
        Result.success(requestBuilder)
    }
    val httpRequestBuilder = authResult.getOrElse {
        // Because runCatching is inline, this return leaves the whole function with the
        // authorization failure.
        return Result.failure(it)
    }
    httpRequestBuilder.method = HttpMethod.Get
    val statement = api.client.prepareRequest(httpRequestBuilder)
    val httpResponse = statement.execute()
    // A 401 is handled before the status mapping below, so it never reaches the else branch.
    if (httpResponse.status == HttpStatusCode.Unauthorized) {
        return if (allowsReauth) {
            api.configuration.securityClient?.let {
                it.reauthenticate(
                    requestData(httpResponse),
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty")
                ).fold(
                    onSuccess = {
                        api.videoStoreActiveProductItemRelationship(id, false)
                    },
                    onFailure = {
                        Result.failure(it)
                    }
                )
            } ?: Result.failure(APIException.AuthenticationFailed(httpResponse))
        } else {
            // When reauthentication is not allowed, a 401 fails straight away without retrying.
            Result.failure(APIException.AuthenticationFailed(httpResponse))
        }
    }
    // Responses 400, 403 and 404 still come back as success values carrying their decoded body, so
    // callers must check the variant. Exceptions from execute or body() are caught by runCatching
    // and become failures.
    when (httpResponse.status.value) {
        200 -> {
            return Result.success(VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._200(httpResponse.body()))
        }
        204 -> {
            return Result.success(VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._204)
        }
        400 -> {
            return Result.success(VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._400(httpResponse.body()))
        }
        403 -> {
            return Result.success(VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._403(httpResponse.body()))
        }
        404 -> {
            return Result.success(VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._404(httpResponse.body()))
        }
        else -> {
            // Any status not listed here, including other 2xx codes, is returned as
            // UnexpectedResponse.
            return Result.failure(APIException.UnexpectedResponse(httpResponse))
        }
    }
}
