/*
 * Sends an HTTP DELETE for one log entry and turns the reply into a typed status wrapped in a
 * Result. The request is first authorized on a copy of the builder through the configured security
 * client, using OAuth with the user and content:modify scopes. Only a successful attempt is copied
 * back before sending. A 401 reply can trigger one reauthentication and one repeat of the whole
 * call, and statuses 204, 400, 403 and 404 map to DeleteLogEntryResponseStatus values.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope

internal class DeleteLogEntryRequest(
    private val id: String,
    private val api: LogEntriesApi,
    private val allowsReauth: Boolean
) {
    /**
     * Any throwable raised while authorizing, sending or decoding is returned as Result.failure
     * instead of propagating to the caller.
     */
    suspend operator fun invoke(scope: CoroutineScope): Result<LogEntriesApi.DeleteLogEntryResponseStatus> {
        return try {
            execute()
        } catch (cause: Throwable) {
            Result.failure(cause)
        }
    }

    private suspend fun execute(): Result<LogEntriesApi.DeleteLogEntryResponseStatus> {
        val client = api.client
        // For example, id "abc" gives the relative path "log-entry/abc".
        val path = "log-entry/{id}".replace("{id}", "$id")
        
        val builder =
            HttpRequestBuilder().apply {
                method = HttpMethod.Delete
                url(path)
            }
        
        // Apply security effects for DeleteLogEntry
        var __op_sec_err: Throwable? = null
        var __op_sec_ok = false
        if (!__op_sec_ok) run {
            // Authorization works on a copy, so a failed attempt leaves builder unchanged.
            val __security_candidate = HttpRequestBuilder().takeFrom(builder)
            api.configuration.securityClient?.let { securityClient ->
                securityClient.authorize(__security_candidate, SecurityScheme.OAUTH, listOf("user","content:modify")).onFailure {
                    // Only NotAuthenticated is treated as recoverable; any other authorization
                    // error ends the block with that error recorded.
                    if (it !is APIException.NotAuthenticated) {
                        // Not an authentication error
                        __op_sec_err = it
                        return@run
                    }
                    // Try to recover by re-authenticating
                    securityClient.reauthenticate(__security_candidate.requestData(), SecurityScheme.OAUTH, listOf("user","content:modify")).onFailure {
                        __op_sec_err = it
                        return@run
                    }
                    // Try to authorize again
                    securityClient.authorize(__security_candidate, SecurityScheme.OAUTH, listOf("user","content:modify")).onFailure {
                        __op_sec_err = it
                        return@run
                    }
                }
            }

            // Apply the security to the request; without a security client the request goes out as is
            __op_sec_ok = true
            builder.takeFrom(__security_candidate)
        }

        
        // The flag is still false only when an error was recorded, so that error is returned and
        // nothing is sent.
        if (!__op_sec_ok) {
            __op_sec_err?.let { return Result.failure(it) }
        }

        builder.apply {
            method = HttpMethod.Delete
        }

        val statement = HttpStatement(builder, client)
        val response = statement.execute()
        return when (response.status) {
            HttpStatusCode.Unauthorized -> {
                // With allowsReauth true, a successful reauthentication repeats the call through
                // api.deleteLogEntry with false, so a second 401 fails with AuthenticationFailed
                // instead of looping.
                if (!allowsReauth) {
                    Result.failure(APIException.AuthenticationFailed(response))
                } else {
                    // Try to re-authenticate
                    api.configuration.securityClient?.let { client ->
                        client.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify")).onFailure {
                            return Result.failure(it)
                        }
                    } ?: return Result.failure(APIException.AuthenticationFailed(response))

                    // Repeat the request
                    return api.deleteLogEntry(id, false)
                }
            }
            HttpStatusCode.fromValue(204) -> {
                Result.success(LogEntriesApi.DeleteLogEntryResponseStatus._204)
            }
            // The 400, 403 and 404 replies count as success and carry the decoded ErrorResponse,
            // so callers must check the status variant; a body that fails to decode throws and
            // becomes a failure in invoke.
            HttpStatusCode.fromValue(400) -> {
                Result.success(LogEntriesApi.DeleteLogEntryResponseStatus._400(errorBody(response)))
            }
            HttpStatusCode.fromValue(403) -> {
                Result.success(LogEntriesApi.DeleteLogEntryResponseStatus._403(errorBody(response)))
            }
            HttpStatusCode.fromValue(404) -> {
                Result.success(LogEntriesApi.DeleteLogEntryResponseStatus._404(errorBody(response)))
            }
            else -> {
                // Any unlisted status, such as 500, becomes an UnexpectedResponse failure.
                Result.failure(APIException.UnexpectedResponse(response))
            }
        }
    }

    private suspend fun errorBody(response: HttpResponse): ErrorResponse = response.call.body<ErrorResponse>()
}
