/*
 * Rates an item by sending a JSON PATCH to me/rate/{id} and turning the reply into a
 * MeApi.RateResponseStatus wrapped in a Result. The request is built once, then authorized on a
 * copy with OAuth (scopes user and content:modify) or, failing that, with a cookie, before it is
 * sent. A 401 reply makes the security client reauthenticate through the same two schemes and
 * repeats the request through rate with reauth switched off. authorizeRequest is the shared helper
 * that authorizes a builder and reauthenticates once when needed. Thrown errors end up as
 * Result.failure through runCatching.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.RateUpdateRequest
import com.zalsanex.api.security.SecurityClient
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

internal suspend fun MeApi.rateCall(
    id: String,
    requestBody: RateUpdateRequest?,
    allowsReauth: Boolean = true,
): Result<MeApi.RateResponseStatus> = runCatching {
    val __httpClient = client
    // The id replaces the placeholder as given, so an id of 42 yields me/rate/42.
    val __urlString = "me/rate/{id}".replace("{" + "id" + "}", id)
    val __builder = HttpRequestBuilder().apply {
        method = HttpMethod.Patch
        url(__urlString)
        contentType(ContentType.Application.Json)
        setBody(requestBody)
    }

    // Try OAuth first, then fall back to cookie authentication; a missing security client counts as authorized.
    var authorized = false
    var authFailure: Throwable? = null
    if (!authorized) {
        // Each scheme works on a copy, so a failed attempt leaves nothing on __builder for the
        // next scheme or the send.
        val authorizedBuilder = HttpRequestBuilder().takeFrom(__builder)
        val securityClient = configuration.securityClient
        val failure = securityClient?.let {
            authorizeRequest(it, authorizedBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
        }
        if (failure != null) {
            authFailure = failure
        } else {
            authorized = true
            // The authorized copy is copied back into __builder, the only builder that is sent.
            __builder.takeFrom(authorizedBuilder)
        }
    }
    if (!authorized) {
        val authorizedBuilder = HttpRequestBuilder().takeFrom(__builder)
        val securityClient = configuration.securityClient
        val failure = securityClient?.let {
            authorizeRequest(it, authorizedBuilder, SecurityScheme.COOKIE, null)
        }
        if (failure != null) {
            // The cookie failure overwrites the OAuth one, so when both fail the cookie error is
            // the one thrown below.
            authFailure = failure
        } else {
            authorized = true
            __builder.takeFrom(authorizedBuilder)
        }
    }
    if (!authorized) {
        authFailure?.let { throw it }
    }

    val response = __httpClient.patch(__builder)
    // 403 and 404 decode an ErrorResponse body, while 200 and 204 return without reading the body.
    when(response.status) {
        HttpStatusCode.OK -> return@runCatching MeApi.RateResponseStatus._200
        HttpStatusCode.NoContent -> return@runCatching MeApi.RateResponseStatus._204
        HttpStatusCode.Forbidden -> return@runCatching MeApi.RateResponseStatus._403(response.body<ErrorResponse>())
        HttpStatusCode.NotFound -> return@runCatching MeApi.RateResponseStatus._404(response.body<ErrorResponse>())
        HttpStatusCode.Unauthorized -> {
            // With reauth turned off, a 401 fails at once and does not start another
            // reauthentication.
            if (!allowsReauth) {
                throw APIException.AuthenticationFailed(response)
            }
            val securityClient = configuration.securityClient
                ?: throw APIException.AuthenticationFailed(response)

            var reauthenticated = false
            var reauthFailure: Throwable? = null

            // The cookie scheme is tried only when OAuth reauthentication reports a failure.
            val oauthFailure = securityClient.reauthenticate(
                requestData(response),
                SecurityScheme.OAUTH,
                listOf("user", "content:modify"),
            ).exceptionOrNull()
            if (oauthFailure != null) {
                reauthFailure = oauthFailure
            } else {
                reauthenticated = true
            }

            if (!reauthenticated) {
                val cookieFailure = securityClient.reauthenticate(
                    requestData(response),
                    SecurityScheme.COOKIE,
                    null,
                ).exceptionOrNull()
                if (cookieFailure != null) {
                    reauthFailure = cookieFailure
                } else {
                    reauthenticated = true
                }
            }

            if (!reauthenticated) {
                // The fallback applies only if no failure was recorded.
                throw reauthFailure ?: APIException.AuthenticationFailed(response)
            }

            // getOrThrow rethrows any failure from the repeated call, and runCatching wraps it in
            // this call's Result.
            return@runCatching rate(
                id,
                requestBody,
                false,
            ).getOrThrow()
        }
    }
    // Any other status, such as 500, ends here and becomes a failed Result.
    throw APIException.UnexpectedResponse(response)
}

// Authorizes the builder, reauthenticating once when not authenticated; returns the failure, if any.
private suspend fun authorizeRequest(
    securityClient: SecurityClient,
    builder: HttpRequestBuilder,
    scheme: SecurityScheme,
    scopes: List<String>?,
): Throwable? {
    val failure = securityClient.authorize(builder, scheme, scopes).exceptionOrNull() ?: return null
    // Only NotAuthenticated leads to reauthentication; other errors are returned as they are.
    if (failure !is APIException.NotAuthenticated) {
        return failure
    }
    securityClient.reauthenticate(requestData(builder), scheme, scopes).exceptionOrNull()?.let { return it }
    // Authorization is tried once more after a successful reauthentication, and that attempt's
    // failure, if any, is the result.
    return securityClient.authorize(builder, scheme, scopes).exceptionOrNull()
}
