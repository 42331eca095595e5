/*
 * Fetches the list of languages with a GET request to "shows/languages" and returns the outcome
 * wrapped in a Result. When a security client is configured, it authorizes a copy of the request
 * with the OAuth "client:firstparty" scope. If that fails as not authenticated, it reauthenticates
 * and authorizes once more before sending. A 200 response is decoded into a LanguagesResponse, and
 * a 401 can trigger one reauthentication followed by a call to getLanguageList. Any other status,
 * and any thrown error, becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.LanguagesResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

/**
 * The retry passes allowsReauth as false, so a second 401 returns AuthenticationFailed instead of
 * reauthenticating again.
 */
internal suspend fun ShowsApi.getLanguageListBody(allowsReauth: Boolean): Result<ShowsApi.GetLanguageListResponseStatus> {
    val reauth = allowsReauth
            try {
    val httpClient = client
    val requestConfiguration = HttpRequestBuilder()
    requestConfiguration.url("shows/languages")
    // Authorization writes into this copy, which is copied back only after authorization succeeds,
    // so a failed attempt leaves requestConfiguration unchanged.
    val authRequestConfiguration = HttpRequestBuilder().takeFrom(requestConfiguration)

    // Authorize

    val securityClient = configuration.securityClient
    // This is null when there is no security client, or when authorization (or reauthentication
    // followed by a second authorization) succeeds.
    val unauthorizedError = securityClient?.let { authClient ->
        val authResult = authClient.authorize(
            requestBuilder = authRequestConfiguration,
            securityScheme = SecurityScheme.OAUTH,
            scopes = listOf(
    "client:firstparty",
        ),
        )
        authResult.exceptionOrNull().let { authError ->
            if (authError is APIException.NotAuthenticated) {
                // Try to reauthenticate
                val reauthResult = authRequestConfiguration.requestData().let { requestData ->
                    authClient.reauthenticate(
                        requestData = requestData,
                        securityScheme = SecurityScheme.OAUTH,
                        scopes = listOf(
    "client:firstparty",
        ),
                    )
                }
                // A reauthentication error is returned as-is; otherwise the result comes from the
                // second authorize call.
                reauthResult.exceptionOrNull() ?: authClient.authorize(
                    requestBuilder = authRequestConfiguration,
                    securityScheme = SecurityScheme.OAUTH,
                    scopes = listOf(
    "client:firstparty",
        ),
                )
                .exceptionOrNull()
            }
            else authError
        }
    }
    if (unauthorizedError != null) return Result.failure(unauthorizedError)
    // With no security client, the request is sent with no authorization applied.
    if (securityClient != null) requestConfiguration.takeFrom(authRequestConfiguration)

    requestConfiguration.method = HttpMethod.Get


    // Build the statement
    val httpStatement = HttpStatement(
        builder = requestConfiguration,
        client = httpClient,
    )

    // Send request

    val response = httpStatement.execute()

    // Only 200 is decoded here; a failure while reading the body is caught below and returned as a
    // failure.
    when (response.status.value) {
        200 -> {
    // Response 200

    return Result.success(ShowsApi.GetLanguageListResponseStatus._200(
        value = response.body<LanguagesResponse>()
    ))
        }
    }
    if (response.status.value == 401) {
        if (!reauth) return Result.failure(APIException.AuthenticationFailed(response = response))
        val reauthResult = (configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(response = response))).reauthenticate(
            requestData = response.requestData(),
            securityScheme = SecurityScheme.OAUTH,
            scopes = listOf(
    "client:firstparty",
        ),
        )
        // If reauthentication fails, its error is returned and no retry is made.
        reauthResult.exceptionOrNull()?.let { return Result.failure(it) }
        return getLanguageList(allowsReauth = false)
    } else {
        return Result.failure(APIException.UnexpectedResponse(response = response))
    }


    
    } catch (capturedError: Throwable) {
        // Any Throwable, including network and decoding errors, is returned as a failure rather
        // than thrown.
        return Result.failure(capturedError)
    }

}
