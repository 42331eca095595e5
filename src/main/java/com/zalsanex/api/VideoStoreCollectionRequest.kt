/*
 * Fetches one video store collection by id with a GET request, after passing the request through
 * the configured security client for OAuth authorization with the "user" and "client:firstparty"
 * scopes. Authorization works on a copy of the request builder and copies the result back only
 * when it succeeds; a NotAuthenticated failure gets one reauthenticate-then-authorize attempt.
 * Each expected status code maps to a typed response variant carrying the decoded body. A 401
 * response triggers reauthentication and a single retry through the api's videoStoreCollection
 * call with allowsReauth set to false, so retries cannot repeat endlessly.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreCollection
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * allowsReauth decides whether a 401 may lead to reauthentication and a retry; the retry itself
 * passes false.
 */
public class VideoStoreCollectionRequest internal constructor(
    private val id: String,
    private val api: VideoStoreApi,
    private val allowsReauth: Boolean,
) {
    /**
    Get a video store collection
     *
     */
    public suspend operator fun invoke(): Result<VideoStoreApi.VideoStoreCollectionResponseStatus> =
        runCatching {
            val apiClient = api.client

            val httpRequestBuilder = HttpRequestBuilder()
            // isSuccessful records that the builder was authorized or left unsecured, and
            // reauthenticationError keeps the authorization failure for the check before sending.
            var isSuccessful = false
            var reauthenticationError: Throwable? = null

            // The id replaces the placeholder literally, so an id of "abc" gives the path
            // "video-store/collection/abc".
            httpRequestBuilder.url(
                    "video-store/collection/{id}"
                        .replace("{" + "id" + "}", id.toString(), false)
            )

            run {
                // Authorization writes into this copy, so a failed attempt leaves
                // httpRequestBuilder unchanged.
                val authRequestBuilder = HttpRequestBuilder().takeFrom(httpRequestBuilder)
                api.configuration.securityClient?.also { client ->
                    runCatching{
                        client.authorize(authRequestBuilder, SecurityScheme.OAUTH, listOf("user", "client:firstparty")).getOrThrow()
                        isSuccessful = true
                        httpRequestBuilder.takeFrom(authRequestBuilder)
                    }.recoverCatching { error ->
                            // If reauthentication is needed: try authenticating, then retry testing the request
                            when (error) {
                                is APIException.NotAuthenticated -> {
                                    // The reauthentication uses the copy's request data, and
                                    // authorize is then tried once more; a failure in either step
                                    // reaches onFailure.
                                    client.reauthenticate(
                                        requestData(authRequestBuilder),
                                        SecurityScheme.OAUTH,
                                        listOf("user", "client:firstparty")
                                    ).getOrThrow()
                                    client.authorize(
                                        authRequestBuilder,
                                        SecurityScheme.OAUTH,
                                        listOf("user", "client:firstparty")
                                    ).getOrThrow()
                                    isSuccessful = true
                                    httpRequestBuilder.takeFrom(authRequestBuilder)
                                }

                                else -> {
                                    // Errors other than NotAuthenticated are not retried and go
                                    // straight to onFailure.
                                    throw error
                                }
                            }
                    }.onFailure { error ->
                        // Keep the failure; it is returned when the request could not be authorized
                        reauthenticationError = error
                    }
                } ?: run {
                    // If no security client, send the request as is
                    isSuccessful = true
                    httpRequestBuilder.takeFrom(authRequestBuilder)
                }
            }

            // When authorization failed, throwing here stops the request from being sent, and
            // runCatching turns the error into a failed Result.
            if (!isSuccessful) reauthenticationError?.let { throw it }

            httpRequestBuilder.method = HttpMethod.Get;
            val response: HttpResponse = HttpStatement(httpRequestBuilder, apiClient).execute()
                
            // A null body fails the non-null cast in each branch, and runCatching reports that as
            // a failure.
            when (response.status) {
                    HttpStatusCode.fromValue(200) -> {
                        val body = response.call.bodyNullable(io.ktor.util.reflect.typeInfo<VideoStoreCollection>()) as VideoStoreCollection;
                        VideoStoreApi.VideoStoreCollectionResponseStatus._200(body)
                    }
                    HttpStatusCode.fromValue(400) -> {
                        val body = response.call.bodyNullable(io.ktor.util.reflect.typeInfo<ErrorResponse>()) as ErrorResponse;
                        VideoStoreApi.VideoStoreCollectionResponseStatus._400(body)
                    }
                    HttpStatusCode.fromValue(403) -> {
                        val body = response.call.bodyNullable(io.ktor.util.reflect.typeInfo<ErrorResponse>()) as ErrorResponse;
                        VideoStoreApi.VideoStoreCollectionResponseStatus._403(body)
                    }
                    HttpStatusCode.fromValue(404) -> {
                        val body = response.call.bodyNullable(io.ktor.util.reflect.typeInfo<ErrorResponse>()) as ErrorResponse;
                        VideoStoreApi.VideoStoreCollectionResponseStatus._404(body)
                    }
                    
                    HttpStatusCode.Unauthorized -> {
                        // A retried call arrives with allowsReauth false, so a second 401 ends as
                        // AuthenticationFailed.
                        if (!allowsReauth) throw APIException.AuthenticationFailed(response)
                        // Reauthentication is needed, but there is no security client
                        val securityClient = api.configuration.securityClient ?: throw APIException.AuthenticationFailed(response)

                        securityClient.reauthenticate(
                                    requestData(response),
                                    SecurityScheme.OAUTH,
                                    listOf("user", "client:firstparty")
                            ).onSuccess {
                                // This non-local return exits invoke with the retry's Result as it
                                // is.
                                return api.videoStoreCollection(
                                    id,
                                    allowsReauth = false,
                                )
                            }.exceptionOrNull()!!.let { error ->
                                return Result.failure(error)
                            }
                    }

                    else -> {
                        // Any status not listed above, for example 500, becomes an
                        // UnexpectedResponse failure that carries the response.
                        return Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        }
}
