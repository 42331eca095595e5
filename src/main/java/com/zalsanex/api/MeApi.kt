package com.zalsanex.api

import com.zalsanex.api.model.DisableAccountRequest
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import kotlinx.coroutines.coroutineScope

class MeApi : BaseAPI() {

    /**
     * allowsReauth defaults to true so external callers get one automatic retry after a 401.
     */
    open suspend fun disable(requestBody: DisableAccountRequest?, allowsReauth : Boolean = true): Result<DisableResponseStatus> =
        coroutineScope {
            try {
                val localVariablePath = "me/disable"

                val builder = HttpRequestBuilder()
                builder.method = HttpMethod.Post
                builder.url(localVariablePath)
                builder.contentType(ContentType.parse("application/json"))
                builder.setBody(requestBody)

                var requestAuthorized = false
                var requestError : Throwable? = null
                if (requestAuthorized == false) {
                    // Authorize a copy first and only apply it to the request once authorization succeeded.
                    val authBuilder = HttpRequestBuilder().takeFrom(builder)
                    val securityClient = configuration.securityClient
                    if (securityClient != null) {
                        // Both scopes are requested on every attempt; the same list is repeated in
                        // each authorize and reauthenticate call.
                        val authError = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user:owner", "security:modify")).exceptionOrNull()
                        when (authError) {
                            null -> {
                                requestAuthorized = true
                                builder.takeFrom(authBuilder)
                            }
                            is APIException.NotAuthenticated -> {
                                // An authorize failure of NotAuthenticated gets one reauthenticate
                                // built from the copied request, then exactly one more authorize;
                                // any other error is returned without a network call.
                                val reauthError =
                                    securityClient.reauthenticate(requestData(authBuilder), SecurityScheme.OAUTH, listOf("user:owner", "security:modify"))
                                        .exceptionOrNull()
                                when (reauthError) {
                                    null -> {
                                        val retryError = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user:owner", "security:modify")).exceptionOrNull()
                                        when (retryError) {
                                            null -> {
                                                requestAuthorized = true
                                                builder.takeFrom(authBuilder)
                                            }
                                            else -> requestError = retryError
                                        }
                                    }
                                    else -> requestError = reauthError
                                }
                            }
                            else -> requestError = authError
                        }
                    }
                }
                if (requestAuthorized == false) {
                    // Returns early only when authorization failed with an error; the original
                    // builder is left untouched because the copy was never applied.
                    requestError?.let { return@coroutineScope Result.failure(it) }
                }

                // Sent even when no security client is configured, or when authorization failed
                // without recording an error; in both cases the request goes out unauthorized.
                val localVariableResponse = client.post(builder)

                when (localVariableResponse.status) {
                    HttpStatusCode.Unauthorized -> {
                        // Stops the retry chain: the recursive call passes false, so at most two
                        // requests are sent per call.
                        if (allowsReauth == false) return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                        val securityClient = configuration.securityClient
                            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                        var reauthenticated = false
                        var reauthError : Throwable? = null
                        if (reauthenticated == false) {
                            val error =
                                securityClient.reauthenticate(requestData(localVariableResponse), SecurityScheme.OAUTH, listOf("user:owner", "security:modify"))
                                    .exceptionOrNull()
                            if (error != null) {
                                reauthError = error
                            } else {
                                reauthenticated = true
                            }
                        }
                        if (reauthenticated == false) {
                            // Falls back to AuthenticationFailed when reauthentication reported no
                            // error but did not succeed.
                            Result.failure(reauthError ?: APIException.AuthenticationFailed(localVariableResponse))
                        } else {
                            // Retry once; a second 401 is not re-authenticated again.
                            disable(requestBody, allowsReauth = false)
                        }
                    }
                    HttpStatusCode.fromValue(204) -> Result.success(DisableResponseStatus._204)
                    // A 403 is a modelled outcome returned as success carrying the decoded
                    // ErrorResponse, so callers must check the status value rather than the
                    // Result.
                    HttpStatusCode.fromValue(403) -> Result.success(
                        DisableResponseStatus._403(
                            localVariableResponse.body<ErrorResponse>()
                        )
                    )
                    else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
}
