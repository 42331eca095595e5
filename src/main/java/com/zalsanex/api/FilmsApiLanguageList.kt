/*
 * Fetches the film language list with an authorized GET request and returns the outcome as a
 * Result. Before sending, the configured security client authorizes a copy of the request. If it
 * reports NotAuthenticated, credentials are refreshed once and authorization is tried again. Any
 * other authorization error ends the call. After sending, a 401 leads to a credential refresh and
 * a call to getLanguageList, a 200 is decoded as LanguagesResponse, and any other status becomes
 * UnexpectedResponse. Every thrown exception is returned as a failure instead of propagating.
 */
package com.zalsanex.api

import com.zalsanex.api.model.LanguagesResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.util.reflect.typeInfo

/**
 * Requests "films/languages" with OAuth authorization.
 * On a 401 response the credentials are refreshed once and the request is repeated without further reauthentication.
 */
internal suspend fun FilmsApi.fetchLanguageList(allowsReauth: Boolean): Result<FilmsApi.GetLanguageListResponseStatus> {
    try {
        val path = "films/languages"
        val builder = HttpRequestBuilder()
        builder.url(path)
        var authorized = false
        var authError: Throwable? = null
        if (!authorized) {
            // Authorization works on a copy, so a failed attempt leaves builder untouched; builder
            // takes the copy back only on success.
            val authBuilder = HttpRequestBuilder().takeFrom(builder)
            val securityClient = configuration.securityClient
            if (securityClient == null) {
                authorized = true
                builder.takeFrom(authBuilder)
            } else {
                val authorizeError = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).exceptionOrNull()
                when {
                    authorizeError == null -> {
                        authorized = true
                        builder.takeFrom(authBuilder)
                    }
                    // Errors other than NotAuthenticated are recorded without any retry and
                    // returned below.
                    authorizeError !is APIException.NotAuthenticated -> authError = authorizeError
                    else -> {
                        // Not signed in yet: refresh the credentials, then authorize again
                        val reauthError = securityClient.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (reauthError != null) {
                            authError = reauthError
                        } else {
                            val retryError = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).exceptionOrNull()
                            if (retryError != null) {
                                authError = retryError
                            } else {
                                authorized = true
                                builder.takeFrom(authBuilder)
                            }
                        }
                    }
                }
            }
        }
        // When authorization has failed with a recorded error, the call returns here and no
        // network request is made.
        if (!authorized) {
            val error = authError
            if (error != null) {
                return Result.failure(error)
            }
        }
        builder.method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        val status = response.status
        if (status == HttpStatusCode.Unauthorized) {
            // With allowsReauth false, a 401 becomes AuthenticationFailed at once, without
            // refreshing credentials.
            if (!allowsReauth) {
                return Result.failure(APIException.AuthenticationFailed(response))
            }
            val securityClient = configuration.securityClient
                ?: return Result.failure(APIException.AuthenticationFailed(response))
            var reauthenticated = false
            var reauthError: Throwable? = null
            if (!reauthenticated) {
                // The refresh uses the request data of the rejected call, taken from the response.
                val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                if (error != null) {
                    reauthError = error
                } else {
                    reauthenticated = true
                }
            }
            if (!reauthenticated) {
                return Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
            }
            // This is reached only after a successful refresh, and it passes false as the
            // reauthorization flag.
            return getLanguageList(false)
        }
        // Any status other than 200, including other 2xx codes such as 204, is reported as
        // UnexpectedResponse with the response attached.
        if (status != HttpStatusCode.fromValue(200)) {
            return Result.failure(APIException.UnexpectedResponse(response))
        }
        // The cast needs a non-null LanguagesResponse body; a null or mismatched body throws, and
        // the catch below returns that as a failure.
        val body = response.call.bodyNullable(typeInfo<LanguagesResponse>()) as LanguagesResponse
        return Result.success(FilmsApi.GetLanguageListResponseStatus._200(body))
    } catch (e: Throwable) {
        return Result.failure(e)
    }
}
