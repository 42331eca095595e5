/*
 * Fetches one page of video-store collections with a GET request and returns the outcome as a
 * Result that holds a typed status variant. The request gets optional cursor and perPage query
 * parameters. If a security client is configured, it authorizes the request with OAUTH and the
 * user and client:firstparty scopes before sending. The server status is then mapped to a
 * CollectionsResponseStatus variant. A 401 can lead to one credential refresh followed by a new
 * call. Anything thrown along the way is caught by runCatching, and getOrElse turns it into a
 * failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * The allowsReauth flag decides whether a 401 response may trigger a credential refresh and a
 * repeated call.
 */
internal suspend fun VideoStoreApi.collectionsWithReauth(
    allowsReauth: Boolean,
    cursor: String?,
    perPage: Int?
): Result<VideoStoreApi.CollectionsResponseStatus> = runCatching {
    // With cursor "abc" and perPage 20, the request targets
    // video-store/collections?cursor=abc&perPage=20, and a null value leaves its parameter out.
    val request = HttpRequestBuilder().apply {
        method = HttpMethod.Get
        url("video-store/collections")
        url {
            cursor?.let {
                parameters.append("cursor", "$it")
            }
            perPage?.let {
                parameters.append("perPage", "$it")
            }
        }
    }

    var authorized = false
    var responseException: Throwable? = null

    // authenticate the request
    if (!authorized) {
        // Authorization works on a copy, and request only takes it back on success, so a failed or
        // partial attempt never changes the headers that get sent.
        val copy = HttpRequestBuilder().takeFrom(request)
        val securityClient = configuration.securityClient
        // With no security client, the request is sent exactly as built, with no credentials
        // added.
        if (securityClient == null) {
            authorized = true
            request.takeFrom(copy)
        } else {
            securityClient.authorize(
                copy,
                SecurityScheme.OAUTH,
                listOf("user", "client:firstparty")
            ).onSuccess {
                authorized = true
                request.takeFrom(copy)
            }.onFailure { exception ->
                if (exception is APIException.NotAuthenticated) {
                    // refresh the credentials, then authorize the copy again
                    securityClient.reauthenticate(
                        requestData(copy),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty")
                    ).onSuccess {
                        securityClient.authorize(
                            copy,
                            SecurityScheme.OAUTH,
                            listOf("user", "client:firstparty")
                        ).onSuccess {
                            authorized = true
                            request.takeFrom(copy)
                        }.onFailure {
                            responseException = it
                        }
                    }.onFailure {
                        responseException = it
                    }
                } else {
                    responseException = exception
                }
            }
        }
    }

    val response: HttpResponse

    // The case where we can't construct a response we return a failure instead.
    if (!authorized && responseException != null) { // Built in authentication couldn't succeed.
        // The error kept in responseException comes from the first authorize call, the
        // reauthenticate call, or the second authorize call, whichever failed.
        return@runCatching Result.failure(responseException!!)
    } else {
        response = client.request(request)
    }

    // For each mapped status, body() deserializes the payload into the type that its variant
    // expects.
    when (response.status) {
        HttpStatusCode.OK -> {
            Result.success(VideoStoreApi.CollectionsResponseStatus._200(response.body()))
        }

        HttpStatusCode.BadRequest -> {
            Result.success(VideoStoreApi.CollectionsResponseStatus._400(response.body()))
        }

        HttpStatusCode.Forbidden -> {
            Result.success(VideoStoreApi.CollectionsResponseStatus._403(response.body()))
        }

        HttpStatusCode.Unauthorized -> {

            // When allowsReauth is false, a 401 ends here as AuthenticationFailed and no
            // credential refresh is attempted.
            if (!allowsReauth) {
                // The retried request was still rejected by the server.
                return@runCatching Result.failure(
                    APIException.AuthenticationFailed(
                        response
                    )
                )
            }

            // try to refresh the authentication to see if that might cause this to work
            val securityClient = configuration.securityClient
                ?: return@runCatching Result.failure(APIException.AuthenticationFailed(response))

            var reauthenticated = false
            var reauthException: Throwable? = null
            if (!reauthenticated) {
                // The refresh is built from the request data of the rejected 401 response.
                securityClient.reauthenticate(
                    requestData(response),
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty")
                ).onSuccess {
                    reauthenticated = true
                }.onFailure {
                    reauthException = it
                }
            }

            // The error from reauthenticate is preferred over a generic AuthenticationFailed, so
            // the caller sees why the refresh failed.
            if (!reauthenticated) {
                return@runCatching Result.failure(
                    reauthException ?: APIException.AuthenticationFailed(response)
                )
            }

            // After a successful refresh, the call is made again through collections, with false
            // as its third argument, and that result is returned.
            collections(
                cursor,
                perPage,
                false
            )
        }


        else -> {
            // Every status not listed above, including other 2xx codes, becomes
            // UnexpectedResponse.
            Result.failure(APIException.UnexpectedResponse(response))
        }
    }
}.getOrElse { Result.failure(it) }
