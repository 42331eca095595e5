/*
 * Sends a JSON-bodied DELETE to me/delete-tag, first attaching OAuth credentials for the "user"
 * and "content:modify" scopes. If authorization fails with NotAuthenticated, it reauthenticates
 * and authorizes once more. Any other authorization error fails the call. A 401 response triggers
 * one reauthentication followed by a retry through deleteTag. Statuses 204, 400 and 403 become
 * success values, while every other status and any thrown exception becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.TagDeleteRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope

internal suspend fun MeApi.deleteTagWithReauth(
    scope: CoroutineScope,
    allowsReauth: Boolean,
    requestBody: TagDeleteRequest?,
): Result<MeApi.DeleteTagResponseStatus> {
    try {
        val httpClient = client
        val httpRequestBuilder = HttpRequestBuilder().apply {
            method = HttpMethod.Delete
            url("me/delete-tag")
            contentType(ContentType.parse("application/json"))
            setBody(requestBody)
        }

        var didAddAuthentication = false
        var authenticationError: Throwable? = null
        if (!didAddAuthentication) {
            // Credentials are applied to a copy, so a failed authorization leaves the original
            // builder untouched. The copy is merged back only after authorization succeeds.
            val authenticatedRequestBuilder = HttpRequestBuilder().takeFrom(httpRequestBuilder)
            val securityClient = configuration.securityClient
            run authorization@{
                // With no security client configured, the block still sets didAddAuthentication to
                // true, so the request is sent without credentials.
                if (securityClient != null) {
                    val authorizationError = securityClient.authorize(authenticatedRequestBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                        .exceptionOrNull()
                    if (authorizationError != null) {
                        // Only NotAuthenticated earns a reauthentication attempt. Any other error
                        // is stored and returned as the call's failure.
                        if (authorizationError !is APIException.NotAuthenticated) {
                            authenticationError = authorizationError
                            return@authorization
                        }
                        // Token was rejected: reauthenticate, then try authorizing once more.
                        securityClient.reauthenticate(authenticatedRequestBuilder.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .exceptionOrNull()?.let {
                                authenticationError = it
                                return@authorization
                            }
                        securityClient.authorize(authenticatedRequestBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .exceptionOrNull()?.let {
                                authenticationError = it
                                return@authorization
                            }
                    }
                }
                didAddAuthentication = true
                httpRequestBuilder.takeFrom(authenticatedRequestBuilder)
            }
        }

        // Every path that leaves didAddAuthentication false has stored an error first, so this
        // returns that failure before any network call.
        if (!didAddAuthentication) {
            authenticationError?.let { return Result.failure(it) }
        }

        // The method is set again after merging the authenticated builder, so the request goes out
        // as DELETE.
        httpRequestBuilder.method = HttpMethod.Delete

        val httpResponse = HttpStatement(httpRequestBuilder, httpClient).execute()

        when (httpResponse.status) {
            HttpStatusCode.Unauthorized -> {
                // When reauthentication is disallowed, a 401 fails immediately with
                // AuthenticationFailed.
                if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(httpResponse))

                val securityClient = configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(httpResponse))
                var reauthenticationError: Throwable? = null
                var didReauthenticate = false

                if (!didReauthenticate) {
                    // Request data is taken from the rejected response here, whereas the
                    // authorization path takes it from the request builder.
                    val error = securityClient.reauthenticate(httpResponse.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                        .exceptionOrNull()
                    if (error != null) {
                        reauthenticationError = error
                    } else {
                        didReauthenticate = true
                    }
                }

                return if (didReauthenticate) {
                    // The retry sends the same body and passes false as the second argument.
                    deleteTag(requestBody, false)
                } else Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(httpResponse))
            }
            HttpStatusCode.NoContent -> {
                return Result.success(MeApi.DeleteTagResponseStatus._204)
            }
            HttpStatusCode.BadRequest -> {
                // A 400 or 403 body is decoded as ErrorResponse and returned inside a success
                // value. Callers must therefore inspect the status type, not just the Result. A
                // decoding error falls through to the catch below.
                val responseData = httpResponse.body<ErrorResponse>()
                return Result.success(MeApi.DeleteTagResponseStatus._400(responseData))
            }
            HttpStatusCode.Forbidden -> {
                val responseData = httpResponse.body<ErrorResponse>()
                return Result.success(MeApi.DeleteTagResponseStatus._403(responseData))
            }
            else -> return Result.failure(APIException.UnexpectedResponse(httpResponse))
        }
    } catch (e: Throwable) {
        // Network, decoding and other exceptions are all returned as failures instead of
        // propagating to the caller.
        return Result.failure(e)
    }
}
