/*
 * Registers the current user for push notifications by sending a JSON POST and turning the
 * response status into a Result. Before sending, the configured security client authorizes a copy
 * of the request with the OAuth scheme and the "user" and "client:firstparty" scopes. A 401 reply
 * leads to one reauthentication from the response, then a retry through registerPushNotifications
 * with allowsReauth set to false. Any exception thrown along the way is caught and returned as a
 * failure, so this function never throws.
 */
package com.zalsanex.api

import com.zalsanex.api.model.RegisterPushNotificationsRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.coroutineScope

/**
 * allowsReauth defaults to true; passing false makes a 401 reply an immediate AuthenticationFailed
 * instead of a reauthenticate-and-retry.
 */
internal suspend fun MeApi.registerPushNotificationsCall(
    requestBody: RegisterPushNotificationsRequest?,
    allowsReauth: Boolean = true,
): Result<MeApi.RegisterPushNotificationsResponseStatus> = coroutineScope {
    val path = "me/register-push-notifications"
    try {
        val builder = HttpRequestBuilder().apply {
            method = HttpMethod.Post
            url(path)
            contentType(ContentType.parse("application/json"))
            setBody(requestBody)
        }

        var authorized = false
        var authError: Throwable? = null
        if (!authorized) {
            val authBuilder = HttpRequestBuilder().takeFrom(builder)
            val securityClient = configuration.securityClient
            // A request without a security client goes out unauthorized; a NotAuthenticated
            // failure is retried once after reauthenticating.
            val failure = if (securityClient != null) {
                // If authorize fails with NotAuthenticated, failure is the reauthenticate error
                // or, if reauthentication succeeds, the error from a second authorize. Any other
                // error is kept unchanged.
                securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                    .exceptionOrNull()
                    ?.let { error ->
                        if (error !is APIException.NotAuthenticated) {
                            error
                        } else {
                            securityClient.reauthenticate(
                                requestData(authBuilder),
                                SecurityScheme.OAUTH,
                                listOf("user", "client:firstparty"),
                            ).exceptionOrNull()
                                ?: securityClient.authorize(
                                    authBuilder,
                                    SecurityScheme.OAUTH,
                                    listOf("user", "client:firstparty"),
                                ).exceptionOrNull()
                        }
                    }
            } else {
                // With no security client the request is sent as built, without credentials.
                null
            }
            if (failure != null) {
                authError = failure
            } else {
                authorized = true
                builder.takeFrom(authBuilder)
            }
        }
        if (!authorized) {
            // Every failed path stores its error in authError, so this returns the authorization
            // failure before any network call.
            authError?.let { return@coroutineScope Result.failure(it) }
        }

        val httpResponse = client.post(builder)

        when (httpResponse.status) {
            HttpStatusCode.Unauthorized -> {
                if (!allowsReauth) {
                    return@coroutineScope Result.failure(APIException.AuthenticationFailed(httpResponse))
                }
                val securityClient = configuration.securityClient
                    ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(httpResponse))

                var reauthenticated = false
                var reauthError: Throwable? = null
                if (!reauthenticated) {
                    // Unlike the pre-send attempt, reauthentication here is based on the 401
                    // response, not on the request.
                    val authResult = securityClient.reauthenticate(
                        requestData(httpResponse),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty"),
                    )
                    val error = authResult.exceptionOrNull()
                    if (error != null) {
                        reauthError = error
                    } else {
                        reauthenticated = true
                    }
                }
                if (!reauthenticated) {
                    return@coroutineScope Result.failure(
                        reauthError ?: APIException.AuthenticationFailed(httpResponse),
                    )
                }

                // Retry once; a second 401 is reported instead of reauthenticating again.
                registerPushNotifications(requestBody, false)
            }
            // Only status 204 counts as success. Any other status, including other 2xx codes,
            // becomes UnexpectedResponse.
            HttpStatusCode.fromValue(204) -> {
                Result.success(MeApi.RegisterPushNotificationsResponseStatus._204)
            }
            else -> {
                Result.failure(APIException.UnexpectedResponse(httpResponse))
            }
        }
    } catch (e: Throwable) {
        // Errors from the HTTP call or the security client end up here as a failed Result.
        Result.failure(e)
    }
}
