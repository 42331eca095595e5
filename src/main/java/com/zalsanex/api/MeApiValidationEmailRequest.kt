/*
 * Sends a POST to me/validation-request and turns the response status into a
 * ValidationEmailRequestResponseStatus inside a Result. Authorization is applied to a copy of the
 * request, and the copy replaces the builder only if authorization succeeds. A 401 response leads
 * to one reauthentication and one repeat of the call, with further reauthentication turned off.
 */
package com.zalsanex.api

import com.zalsanex.api.MeApi.ValidationEmailRequestResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal class MeApiValidationEmailRequest(
    private val api: MeApi,
    private val allowsReauth: Boolean,
) {
    suspend fun execute(): Result<ValidationEmailRequestResponseStatus> {
        val api = api
        val scopes = listOf("user:owner", "client:firstparty")

        // Any exception thrown below, including the rethrown authorization errors, becomes a
        // failed Result instead of escaping.
        return kotlin.runCatching {
            val client = api.client

            val builder = HttpRequestBuilder()
            builder.method = HttpMethod.Post
            builder.url("me/validation-request")

            run {
                var ok = false
                var lastError: Throwable? = null

                if (!ok) {
                    // Authorizing a copy leaves the builder unchanged if authorization fails
                    // partway.
                    val clone = HttpRequestBuilder().takeFrom(builder)
                    api.configuration.securityClient?.let {
                        val authResult = it.authorize(clone, SecurityScheme.OAUTH, scopes)

                        // A NotAuthenticated result gets one reauthenticate attempt and then one
                        // more authorize on the same copy. Any other error is kept as it is.
                        if (authResult.exceptionOrNull() is APIException.NotAuthenticated) {
                            lastError = authResult.exceptionOrNull()

                            val refreshResult =
                                it.reauthenticate(clone.requestData(), SecurityScheme.OAUTH, scopes)

                            // This overwrites the first error, so only a failed refresh or a
                            // failed second authorize stops the request.
                            lastError = refreshResult.exceptionOrNull()

                            if (lastError == null) {
                                lastError = it.authorize(clone, SecurityScheme.OAUTH, scopes).exceptionOrNull()
                            }
                        } else {
                            lastError = authResult.exceptionOrNull()
                        }

                        if (lastError == null) {
                            ok = true
                            builder.takeFrom(clone)
                        }
                    } ?: run {
                        ok = true
                        builder.takeFrom(clone)
                    }
                }

                // Without a recorded error the request is still sent unauthorized
                if (!ok) {
                    lastError?.let { throw it }
                }
            }

            builder.method = HttpMethod.Post

            val res = HttpStatement(builder, client).execute()

            when (res.status) {
                HttpStatusCode.fromValue(204) -> ValidationEmailRequestResponseStatus._204
                // Only a 403 reads a body, decoded as ErrorResponse. Statuses not listed, such as
                // 500, throw UnexpectedResponse.
                HttpStatusCode.fromValue(403) -> ValidationEmailRequestResponseStatus._403(res.call.body<ErrorResponse>())
                HttpStatusCode.fromValue(429) -> ValidationEmailRequestResponseStatus._429
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth)
                        throw APIException.AuthenticationFailed(res)
                    val securityClient = api.configuration.securityClient
                        ?: throw APIException.AuthenticationFailed(res)
                    securityClient.reauthenticate(res.requestData(), SecurityScheme.OAUTH, scopes).exceptionOrNull()?.let { throw it }
                    // The repeat call passes allowsReauth = false, so a second 401 throws
                    // AuthenticationFailed instead of looping.
                    api.validationEmailRequest(allowsReauth = false).getOrThrow()
                }
                else -> throw APIException.UnexpectedResponse(res)
            }
        }
    }
}
