/*
 * Sends a DELETE for one private note by id and turns the HTTP status into a typed result. Inside
 * the request builder, OAuth with the "user" and "content:modify" scopes is tried first, then the
 * cookie scheme. Each scheme may authorize, reauthenticate, then authorize again on a copy of the
 * builder. A 401 response leads to reauthentication and one retry through deletePrivateNote with
 * allowsReauth set to false. Thrown exceptions come back as a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun MeApi.deletePrivateNoteCall(id: String, allowsReauth: Boolean): Result<MeApi.DeletePrivateNoteResponseStatus> =
    try {
        // The id is put in as given, so id "abc" gives the path "me/private-note/abc".
        val path = "me/private-note/{id}".replace("{id}", id.toString())
        val response = client.delete(HttpRequestBuilder().apply {
            method = HttpMethod.Delete
            url(path)
            var authorized = false
            var authError: Throwable? = null
            // Try OAuth first, then fall back to the cookie scheme
            if (!authorized) run {
                // Work happens on a copy so a scheme that fails part-way leaves the real builder
                // untouched; only the takeFrom below copies the result back.
                val request = HttpRequestBuilder().takeFrom(this)
                // With no security client this block is skipped and the request counts as
                // authorized, so it is sent without credentials.
                configuration.securityClient?.let { securityClient ->
                    securityClient.authorize(request, SecurityScheme.OAUTH, listOf("user", "content:modify")).onFailure { error ->
                        if (error !is APIException.NotAuthenticated) {
                            authError = error
                            // Leaving run here skips setting authorized, so the cookie scheme is
                            // tried next; authError keeps this error in case that also fails.
                            return@run
                        }
                        securityClient.reauthenticate(requestData(request), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .onFailure {
                                authError = it
                                return@run
                            }
                        securityClient.authorize(request, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .onFailure {
                                authError = it
                                return@run
                            }
                    }
                }
                authorized = true
                takeFrom(request)
            }
            // Runs only when OAuth did not succeed.
            if (!authorized) run {
                val request = HttpRequestBuilder().takeFrom(this)
                configuration.securityClient?.let { securityClient ->
                    securityClient.authorize(request, SecurityScheme.COOKIE, null).onFailure { error ->
                        if (error !is APIException.NotAuthenticated) {
                            authError = error
                            return@run
                        }
                        securityClient.reauthenticate(requestData(request), SecurityScheme.COOKIE, null)
                            .onFailure {
                                authError = it
                                return@run
                            }
                        securityClient.authorize(request, SecurityScheme.COOKIE, null)
                            .onFailure {
                                authError = it
                                return@run
                            }
                    }
                }
                authorized = true
                takeFrom(request)
            }
            // When both schemes fail, the cookie error has overwritten the OAuth one. This return
            // leaves the whole function, so no request is sent.
            if (!authorized) authError?.let { return Result.failure(it) }
        })
        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                // A call that is already a retry gets false here, so repeated 401s end after one
                // retry instead of looping.
                if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(response))
                val securityClient = configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(response))
                var reauthenticated = false
                var reauthError: Throwable? = null
                if (!reauthenticated) {
                    // Reauthentication uses the data of the rejected response. OAuth is tried
                    // before cookie, in the same order as the first attempt.
                    val error = securityClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                        .exceptionOrNull()
                    if (error != null) reauthError = error else reauthenticated = true
                }
                if (!reauthenticated) {
                    val error = securityClient.reauthenticate(requestData(response), SecurityScheme.COOKIE, null)
                        .exceptionOrNull()
                    if (error != null) reauthError = error else reauthenticated = true
                }
                // If both fail, the cookie error is returned, since it was stored last.
                if (!reauthenticated) return Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                // Retry once without allowing another reauthentication
                deletePrivateNote(id, false)
            }
            // Only 204 has no body.
            HttpStatusCode.fromValue(204) -> Result.success(MeApi.DeletePrivateNoteResponseStatus._204)
            // 400, 403 and 404 are documented outcomes, so they return success carrying the
            // decoded ErrorResponse rather than a failure.
            HttpStatusCode.fromValue(400) -> Result.success(MeApi.DeletePrivateNoteResponseStatus._400(response.body<ErrorResponse>()))
            HttpStatusCode.fromValue(403) -> Result.success(MeApi.DeletePrivateNoteResponseStatus._403(response.body<ErrorResponse>()))
            HttpStatusCode.fromValue(404) -> Result.success(MeApi.DeletePrivateNoteResponseStatus._404(response.body<ErrorResponse>()))
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (ex: Throwable) {
        // Errors from the network and from body decoding, including ErrorResponse parsing, end up
        // here as a failure.
        Result.failure(ex)
    }
