/*
 * Fetches the tracking policy with a GET to auth/tracking-policy and reports every outcome as a
 * Result. It first authorizes a copy of the request through the configured security client. If
 * that fails with NotAuthenticated, it reauthenticates once and then tries authorizing again. A
 * 401 reply triggers one reauthentication followed by a call to getTrackingPolicy with
 * allowsReauth false. A 200 reply is decoded into a TrackingPolicyResponse, and any other status
 * becomes UnexpectedResponse.
 */
package com.zalsanex.api

import com.zalsanex.api.model.TrackingPolicyResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.util.reflect.typeInfo

internal suspend fun AuthApi.getTrackingPolicyChecked(
    allowsReauth: Boolean,
): Result<AuthApi.GetTrackingPolicyResponseStatus> = runCatching {
    val client = client
    val httpRequestBuilder = HttpRequestBuilder()
    httpRequestBuilder.url("auth/tracking-policy")

    var isAuthorized = false
    var lastSecurityError: Throwable? = null

    if (!isAuthorized) {
        // Authorization writes into a copy, so the real builder takes on headers only after a
        // successful attempt and a failed attempt leaves it untouched.
        val authorizeAttemptBuilder = HttpRequestBuilder().takeFrom(httpRequestBuilder)
        val securityClient = configuration.securityClient
        if (securityClient != null) {
            val authorizeAttempt = securityClient.authorize(authorizeAttemptBuilder, SecurityScheme.OAUTH)

            authorizeAttempt.fold(
                onSuccess = {
                    isAuthorized = true
                    httpRequestBuilder.takeFrom(authorizeAttemptBuilder)
                },
                onFailure = { error ->
                    if (error !is APIException.NotAuthenticated) {
                        // Only NotAuthenticated leads to reauthentication. Any other error is kept
                        // and ends the call before a request is sent.
                        lastSecurityError = error
                    } else {
                        val reauthenticationAttempt = securityClient.reauthenticate(authorizeAttemptBuilder.requestData(), SecurityScheme.OAUTH)

                        reauthenticationAttempt.fold(
                            onSuccess = {
                                val authorizeAttempt = securityClient.authorize(authorizeAttemptBuilder, SecurityScheme.OAUTH)

                                authorizeAttempt.fold(
                                    onSuccess = {
                                        isAuthorized = true
                                        httpRequestBuilder.takeFrom(authorizeAttemptBuilder)
                                    },
                                    onFailure = { error ->
                                        lastSecurityError = error
                                    }
                                )
                            },
                            onFailure = { error ->
                                lastSecurityError = error
                            }
                        )
                    }
                }
            )
        } else {
            // Without a security client the request goes out unauthorized
            isAuthorized = true
            httpRequestBuilder.takeFrom(authorizeAttemptBuilder)
        }
    }

    // A recorded authorization error is returned here, so no unauthorized request goes out after a
    // failed attempt.
    if (!isAuthorized) {
        lastSecurityError?.let {
            return Result.failure(it)
        }
    }
    httpRequestBuilder.method = HttpMethod.Get
    val statement = HttpStatement(httpRequestBuilder, client)
    val response = statement.execute()

    when(val status = response.status) {
        HttpStatusCode.Unauthorized -> {
            // The retry below passes allowsReauth false, so a second 401 in a row ends with
            // AuthenticationFailed instead of looping.
            if (!allowsReauth) {
                return Result.failure(APIException.AuthenticationFailed(response))
            }

            val securityClient = configuration.securityClient
                ?: return Result.failure(APIException.AuthenticationFailed(response))

            // Reauthentication gets the data of the request that was just rejected.
            val requestData = response.requestData()
            val reauthenticationAttempt = securityClient.reauthenticate(requestData, SecurityScheme.OAUTH)
            reauthenticationAttempt.fold(
                onSuccess = {
                    return getTrackingPolicy(
                        allowsReauth = false,
                    )
                },
                onFailure = { error ->
                    return Result.failure(error)
                }
            )

            return Result.failure(APIException.AuthenticationFailed(response))
        }
        HttpStatusCode.fromValue(200) -> {
            // A null body is thrown as a NullPointerException, which runCatching reports as a
            // failure rather than a success with no policy.
            val result = response.call.bodyNullable(typeInfo<TrackingPolicyResponse>()) as TrackingPolicyResponse?
                ?: throw NullPointerException("null cannot be cast to non-null type com.zalsanex.api.model.TrackingPolicyResponse")
            return Result.success(AuthApi.GetTrackingPolicyResponseStatus._200(result))
        }
        else -> {
            // Every status other than 401 and 200, including other 2xx codes, is treated as
            // unexpected.
            return Result.failure(APIException.UnexpectedResponse(response))
        }
    }
}
