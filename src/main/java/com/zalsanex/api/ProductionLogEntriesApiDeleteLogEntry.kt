/*
 * Sends a DELETE for one production log entry and turns the reply into a
 * DeleteLogEntryResponseStatus result. Before sending, a copy of the request is authorized through
 * the configured security client with the OAuth scheme and the "user" and "content:modify" scopes;
 * a NotAuthenticated error triggers one reauthentication and a second authorize. Known status
 * codes map to their variants, and a 401 may reauthenticate once more and re-run the call through
 * deleteLogEntry. Exceptions are caught by runCatching and returned as failures.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

@OptIn(io.ktor.utils.io.InternalAPI::class)
internal suspend fun ProductionLogEntriesApi.deleteLogEntryStatus(id: kotlin.String, allowsReauth: Boolean): Result<ProductionLogEntriesApi.DeleteLogEntryResponseStatus> = runCatching {
        
        // The id is inserted into the path as is, so id "42" gives "production-log-entry/42".
        val path = "production-log-entry/{id}".replace("{id}", id.toString())
        HttpStatement(
            
            builder = HttpRequestBuilder().apply {
                this.method = HttpMethod.Delete
                url(path)
                
                // Authorize a copy of the request; on NotAuthenticated, reauthenticate once and retry.
                var isAuthorized = false
                var authError: Throwable? = null
                if (!isAuthorized) {
                    // The auth attempt works on a copy, so this builder is changed only when
                    // authorization succeeds.
                    val authBuilder = HttpRequestBuilder().takeFrom(this)
                    val securityClient = configuration.securityClient
                    // With no security client configured, the request is sent without
                    // authorization.
                    val authorized = if (securityClient != null) {
                        val error = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                        when {
                            error == null -> true
                            error !is APIException.NotAuthenticated -> {
                                authError = error
                                false
                            }
                            else -> {
                                // The reauthentication request data comes from the copied builder,
                                // not from a response.
                                val reauthError = securityClient.reauthenticate(requestData(authBuilder), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                                if (reauthError != null) {
                                    authError = reauthError
                                    false
                                } else {
                                    val retryError = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                                    if (retryError != null) {
                                        authError = retryError
                                        false
                                    } else {
                                        true
                                    }
                                }
                            }
                        }
                    } else {
                        true
                    }
                    // On success the builder takes on the copy's state, which can include headers
                    // added by authorize.
                    if (authorized) {
                        isAuthorized = true
                        takeFrom(authBuilder)
                    }
                }
                if (!isAuthorized) {
                    // When authorization fails with a recorded error, the call returns that
                    // failure and no request is sent.
                    authError?.let { return@runCatching Result.failure(it) }
                }
                // DELETE is set again after takeFrom.
                this.method = HttpMethod.Delete
            },
            client = client
        ).run {
            
            val response = execute()
            val result = when (response.status) {
                // 204 has no body; 400, 403 and 404 decode their body as ErrorResponse, and a
                // decode error becomes a failure through runCatching.
                HttpStatusCode.fromValue(204) -> ProductionLogEntriesApi.DeleteLogEntryResponseStatus._204
                HttpStatusCode.fromValue(400) -> ProductionLogEntriesApi.DeleteLogEntryResponseStatus._400(response.body<ErrorResponse>())
                HttpStatusCode.fromValue(403) -> ProductionLogEntriesApi.DeleteLogEntryResponseStatus._403(response.body<ErrorResponse>())
                HttpStatusCode.fromValue(404) -> ProductionLogEntriesApi.DeleteLogEntryResponseStatus._404(response.body<ErrorResponse>())
                HttpStatusCode.Unauthorized -> {
                    // When allowsReauth is false, a 401 becomes AuthenticationFailed at once.
                    if (allowsReauth) {
                        val securityClient = configuration.securityClient ?: return@run Result.failure(APIException.AuthenticationFailed(response))
                        var didAuthenticate = false
                        var secError: Throwable? = null
                        val requestData = requestData(response)
                        // reauthenticate uses data taken from the 401 response and records either
                        // success or the error.
                        securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, listOf("user", "content:modify")).onSuccess {
                            didAuthenticate = true
                        }.onFailure {
                            secError = it
                        }
                        if (!didAuthenticate) {
                            // Without an error from reauthenticate, the failure falls back to
                            // AuthenticationFailed for this response.
                            return@run Result.failure(secError ?: APIException.AuthenticationFailed(response))
                        }
                        // The request is repeated with false as the reauth flag.
                        return@run deleteLogEntry(id, false)
                    }
                    return@run Result.failure(APIException.AuthenticationFailed(response))
                }
                else -> return@run Result.failure(APIException.UnexpectedResponse(response))
            }
            // Only the mapped status codes reach this point. Any other code has already returned
            // UnexpectedResponse.
            Result.success(result)
        }
    }.getOrElse { Result.failure(it) }
