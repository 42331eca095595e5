/*
 * Sends a GET request that checks whether a username is available, after authorizing it with the
 * OAuth scheme of the configured security client. Authorization runs on a copy of the request, and
 * the copy replaces the original only when authorization succeeds. A 401 response leads to one
 * reauthentication and then a call to checkUsername with false, so no further reauthentication is
 * allowed. Only a 200 response gives a success, and every thrown exception is returned as a Result
 * failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.UsernameCheckResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.call.body
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun AuthApi.checkUsernameBody(allowsReauth: Boolean, username: String): Result<AuthApi.CheckUsernameResponseStatus> {
    try {
        val url = "auth/username-check"
        val request = HttpRequestBuilder()
        request.url(url)
        // The username is added as a query parameter, so "alice" gives
        // auth/username-check?username=alice.
        request.url { parameters.append("username", username.toString()) }

        // Authorize a copy of the request and apply it to the request on success
        var authorized = false
        var authError: Throwable? = null
        if (!authorized) {
            run authorize@{
                val authRequest = HttpRequestBuilder().takeFrom(request)
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    // Only a NotAuthenticated error leads to reauthenticating with the copy's
                    // request data and then authorizing again; any other error, or a failure in
                    // either later step, is stored and ends the block.
                    val error = securityClient.authorize(authRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                    if (error != null) {
                        if (error !is APIException.NotAuthenticated) {
                            authError = error
                            return@authorize
                        }
                        securityClient.reauthenticate(requestData(authRequest), SecurityScheme.OAUTH, null)
                            .exceptionOrNull()?.let {
                                authError = it
                                return@authorize
                            }
                        securityClient.authorize(authRequest, SecurityScheme.OAUTH, null)
                            .exceptionOrNull()?.let {
                                authError = it
                                return@authorize
                            }
                    }
                }
                // This line is also reached when no security client is configured, so the request
                // is then sent without authorization.
                authorized = true
                request.takeFrom(authRequest)
            }
        }
        // Every early exit above sets authError, so an unauthorized request always returns its
        // stored error here.
        if (!authorized) {
            authError?.let { return Result.failure(it) }
        }

        request.method = HttpMethod.Get
        val httpResponse = HttpStatement(request, client).execute()

        if (httpResponse.status == HttpStatusCode.Unauthorized) {
            if (!allowsReauth) {
                return Result.failure(APIException.AuthenticationFailed(httpResponse))
            }
            val securityClient = configuration.securityClient
                ?: return Result.failure(APIException.AuthenticationFailed(httpResponse))
            var reauthenticated = false
            var reauthError: Throwable? = null
            if (!reauthenticated) {
                // Reauthentication here uses data taken from the 401 response, not from the
                // request.
                val error = securityClient.reauthenticate(requestData(httpResponse), SecurityScheme.OAUTH, null).exceptionOrNull()
                if (error != null) {
                    reauthError = error
                } else {
                    reauthenticated = true
                }
            }
            if (!reauthenticated) {
                return Result.failure(reauthError ?: APIException.AuthenticationFailed(httpResponse))
            }
            // Retry once without allowing another re-authentication
            return checkUsername(username, false)
        }

        // Any status other than 200, including other 2xx codes, becomes UnexpectedResponse.
        return when {
            // Handle 200 status code
            httpResponse.status == HttpStatusCode.fromValue(200) ->
                Result.success(AuthApi.CheckUsernameResponseStatus._200(httpResponse.body<UsernameCheckResponse>()))
            else ->
                Result.failure(APIException.UnexpectedResponse(httpResponse))
        }
    } catch (e: Throwable) {
        // Network errors and body-decoding errors are returned here as failures instead of being
        // thrown.
        return Result.failure(e)
    }
}
