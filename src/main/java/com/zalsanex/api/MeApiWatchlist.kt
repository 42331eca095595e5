/*
 * Sends a PATCH for one watchlist entry and turns the reply into a Result of
 * MeApi.WatchlistResponseStatus. The request is built once, then authorized with OAuth and the
 * user and content:modify scopes, and with cookies only if OAuth did not succeed. Each scheme
 * reauthenticates once, and only on NotAuthenticated. A 401 reply reauthenticates by OAuth, then
 * by cookie, and retries once through api.watchlist with false passed for reauthentication. Any
 * exception thrown along the way becomes a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.WatchlistUpdateRequest
import com.zalsanex.api.model.WatchlistUpdateResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.watchlistUpdate(id: kotlin.String, api: MeApi, allowsReauth: Boolean, requestBody: WatchlistUpdateRequest?): Result<MeApi.WatchlistResponseStatus> {
    // The id is substituted verbatim, so id "42" gives the relative path me/watchlist/42.
    val path = "me/watchlist/{id}".replace("{id}", id.toString())
    return try {
        val client = api.client
        val builder = HttpRequestBuilder().apply {
            method = HttpMethod.Patch
            url(path)
            contentType(ContentType.parse("application/json"))
            setBody(requestBody)
        }

        // Both auth blocks share these two values: the cookie block runs only when the OAuth block
        // left early, and authError keeps the last error recorded.
        var authorized = false
        var authError: Throwable? = null

        // OAuth: authorize, and on NotAuthenticated reauthenticate once and authorize again
        if (!authorized) run {
            // Authorization works on a copy, so a failed scheme leaves builder unchanged; the
            // headers are copied back only on success, at the end of the block.
            val attempt = HttpRequestBuilder().takeFrom(builder)
            // With no securityClient configured this let is skipped, authorized becomes true, and
            // the request is sent without credentials.
            api.configuration.securityClient?.let { securityClient ->
                securityClient.authorize(attempt, SecurityScheme.OAUTH, listOf("user", "content:modify")).onFailure { error ->
                    if (error !is APIException.NotAuthenticated) {
                        authError = error
                        return@run
                    }
                    // Reached only for NotAuthenticated; any other authorize error ends this block
                    // at once and falls through to the cookie scheme.
                    securityClient.reauthenticate(requestData(attempt), SecurityScheme.OAUTH, listOf("user", "content:modify")).onFailure {
                        authError = it
                        return@run
                    }
                    securityClient.authorize(attempt, SecurityScheme.OAUTH, listOf("user", "content:modify")).onFailure {
                        authError = it
                        return@run
                    }
                }
            }
            authorized = true
            builder.takeFrom(attempt)
        }

        // Cookie: same flow as above, used when OAuth did not succeed
        if (!authorized) run {
            val attempt = HttpRequestBuilder().takeFrom(builder)
            api.configuration.securityClient?.let { securityClient ->
                securityClient.authorize(attempt, SecurityScheme.COOKIE, null).onFailure { error ->
                    if (error !is APIException.NotAuthenticated) {
                        authError = error
                        return@run
                    }
                    securityClient.reauthenticate(requestData(attempt), SecurityScheme.COOKIE, null).onFailure {
                        authError = it
                        return@run
                    }
                    securityClient.authorize(attempt, SecurityScheme.COOKIE, null).onFailure {
                        authError = it
                        return@run
                    }
                }
            }
            authorized = true
            builder.takeFrom(attempt)
        }

        // Reached only when both schemes failed, and each failure path set authError first, so the
        // cookie scheme's error is the one returned.
        if (!authorized) {
            authError?.let { return Result.failure(it) }
        }

        // Sets PATCH again after the authorized copy has been merged back into builder.
        builder.method = HttpMethod.Patch
        val response: HttpResponse = HttpStatement(builder, client).execute()
        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(response))
                val securityClient = api.configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(response))
                // The schemes are tried in order, OAuth first; cookie runs only if OAuth failed,
                // and reauthError then holds the cookie error.
                var reauthenticated = false
                var reauthError: Throwable? = null
                if (!reauthenticated) {
                    val error = securityClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (error != null) reauthError = error else reauthenticated = true
                }
                if (!reauthenticated) {
                    val error = securityClient.reauthenticate(requestData(response), SecurityScheme.COOKIE, null).exceptionOrNull()
                    if (error != null) reauthError = error else reauthenticated = true
                }
                if (!reauthenticated) {
                    return Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                }
                // Retry once without allowing another reauthentication
                api.watchlist(id, requestBody, false)
            }
            // Only 200 carries a WatchlistUpdateResponse body to decode, while 204 has no body.
            HttpStatusCode.fromValue(200) -> Result.success(MeApi.WatchlistResponseStatus._200(response.body<WatchlistUpdateResponse>()))
            HttpStatusCode.fromValue(204) -> Result.success(MeApi.WatchlistResponseStatus._204)
            // A 404 counts as a success holding an ErrorResponse, so callers must inspect the
            // status rather than rely on isSuccess.
            HttpStatusCode.fromValue(404) -> Result.success(MeApi.WatchlistResponseStatus._404(response.body<ErrorResponse>()))
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (e: Throwable) {
        // This also catches failures from body decoding and from the retry call, returning them as
        // results instead of throwing.
        Result.failure(e)
    }
}
