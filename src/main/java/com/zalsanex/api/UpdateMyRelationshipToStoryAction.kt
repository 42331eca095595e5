/*
 * Sends a PATCH to story/{id}/me with an optional JSON body and maps the response status to a
 * typed result. execute first authorizes a copy of the request through the configured security
 * client for the OAuth scopes user and content:modify. It copies that request back only if
 * authorization succeeds, then sends it with api.client. A 401 triggers one reauthentication and a
 * fresh call through api.updateMyRelationshipToStory with allowsReauth set to false, so the retry
 * cannot repeat. Any thrown exception is caught and returned as a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.StoryRelationshipUpdateRequest
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

/**
 * allowsReauth decides whether a 401 response may lead to reauthentication and a retry;
 * requestBody may be null and is passed to setBody unchanged.
 */
internal class UpdateMyRelationshipToStoryAction(
    private val id: String,
    private val api: StoriesApi,
    private val allowsReauth: Boolean,
    private val requestBody: StoryRelationshipUpdateRequest?
) {
    suspend fun execute(): Result<StoriesApi.UpdateMyRelationshipToStoryResponseStatus> {
        return runCatching {
            // The id is substituted exactly as given, with no URL encoding; for example id "abc"
            // gives "story/abc/me".
            val path = "story/{id}/me"
                .replace("{id}", "$id")
            val requestBuilder = HttpRequestBuilder().apply {
                this.method = HttpMethod.Patch
                url(path)
                contentType(ContentType.parse("application/json"))
                setBody(requestBody)
            }

            // Because reauthenticated starts false, the block below always runs. It ends true when
            // there is no security client or when authorization succeeds.
            var reauthenticated = false
            var reauthenticationError: Throwable? = null
            if (!reauthenticated) {
                // Authorizes a copy of the request; on NotAuthenticated it reauthenticates and authorizes once more.
                val originalRequest = HttpRequestBuilder().takeFrom(requestBuilder)
                val securityClient = api.configuration.securityClient
                // With no security client configured, the request is sent without any
                // authorization step.
                if (securityClient == null) {
                    reauthenticated = true
                } else {
                    securityClient.authorize(
                        originalRequest,
                        SecurityScheme.OAUTH,
                        listOf("user", "content:modify")
                    ).onSuccess {
                        reauthenticated = true
                    }.onFailure {
                        if (it is APIException.NotAuthenticated) {
                            securityClient.reauthenticate(
                                originalRequest.requestData(),
                                SecurityScheme.OAUTH,
                                listOf("user", "content:modify")
                            ).onSuccess {
                                securityClient.authorize(
                                    originalRequest,
                                    SecurityScheme.OAUTH,
                                    listOf("user", "content:modify")
                                ).onSuccess {
                                    reauthenticated = true
                                }.onFailure {
                                    reauthenticationError = it
                                }
                            }.onFailure {
                                reauthenticationError = it
                            }
                        } else {
                            reauthenticationError = it
                        }
                    }
                }
                if (reauthenticated) {
                    // Only a successfully authorized copy overwrites the builder; after a failure
                    // the builder keeps its original, unauthorized state.
                    requestBuilder.takeFrom(originalRequest)
                }
            }
            val error = reauthenticationError
            // A failed authorization stops the call before anything is sent; the throw is caught
            // by runCatching and returned as a failed Result.
            if (!reauthenticated && error != null) {
                throw error
            }
            // PATCH is set again after takeFrom has overwritten the builder's contents.
            requestBuilder.method = HttpMethod.Patch
            val response = HttpStatement(requestBuilder, api.client).execute()
            // A return inside runCatching leaves execute directly, while exceptions thrown here,
            // such as from body decoding, are still caught and become failures.
            return when {
                (response.status.value == 401) -> {
                    if (!allowsReauth) {
                        return Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = api.configuration.securityClient
                        ?: return Result.failure(APIException.AuthenticationFailed(response))
                    // Reauthentication uses the request data taken from the 401 response, and its
                    // failure is returned at once.
                    securityClient.reauthenticate(
                        response.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "content:modify")
                    ).onFailure {
                        return Result.failure<StoriesApi.UpdateMyRelationshipToStoryResponseStatus>(it)
                    }
                    // Because this retry passes allowsReauth as false, a second 401 yields
                    // AuthenticationFailed instead of another retry.
                    api.updateMyRelationshipToStory(
                        id = id,
                        requestBody = requestBody,
                        allowsReauth = false
                    )
                }
                (response.status.value == 200) -> {
                    Result.success(StoriesApi.UpdateMyRelationshipToStoryResponseStatus._200(response.body()))
                }
                (response.status.value == 403) -> {
                    // Both 403 and 404 are returned as successful Results that carry their decoded
                    // bodies.
                    Result.success(StoriesApi.UpdateMyRelationshipToStoryResponseStatus._403(response.body()))
                }
                (response.status.value == 404) -> {
                    Result.success(StoriesApi.UpdateMyRelationshipToStoryResponseStatus._404(response.body()))
                }
                else -> {
                    // Any status not listed above, for example 500, becomes UnexpectedResponse.
                    Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        }.getOrElse { Result.failure(it) }
    }

}
