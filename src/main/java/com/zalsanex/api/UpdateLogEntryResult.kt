/*
 * Sends a PATCH to log-entry/{id} with a JSON body and maps the reply into a Result of
 * LogEntriesApi.UpdateLogEntryResponseStatus. Before sending, an optional security client
 * authorizes a copy of the request for OAUTH with scopes user and content:modify. If that first
 * attempt reports NotAuthenticated, it reauthenticates and authorizes once more, and the
 * authorized copy is then copied back over the base request. Statuses 200, 400, 403 and 404 come
 * back as successes carrying their decoded bodies, while 401 may trigger one reauthentication and
 * a call to updateLogEntry with reauth disabled. Every thrown error ends as Result.failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.LogEntryUpdateResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/**
 * Update a log entry
 *
 * @param id The id of the log entry
 * @param acceptLanguage Sent as the Accept-Language header when not null
 * @param requestBody body
 * @param allowsReauth When the status is 401, the function reauthenticates and attempts the request again once: this can be disabled by setting this to false.
 * @return Result<UpdateLogEntryResponseStatus> the result of the execution wrapped in a result. ( Status codes: 200, 400, 403, 404)
 */
public suspend fun LogEntriesApi.updateLogEntryResult(
    id: String,
    acceptLanguage: String?,
    requestBody: LogEntryUpdateRequest? = null,
    allowsReauth: Boolean = true,
): Result<LogEntriesApi.UpdateLogEntryResponseStatus> {
    // Plain text substitution of the id into the template, e.g. id "42" gives "log-entry/42".
    val localVariablePath = "log-entry/{id}".replace("{" + "id" + "}", id.toString())

    // The try spans building, authorizing, sending and decoding, so a throw at any of those steps
    // reaches the catch at the end.
    try {
        val localVariableRequest = HttpRequestBuilder()
        localVariableRequest.method = HttpMethod.Patch
        localVariableRequest.url(localVariablePath)
        localVariableRequest.contentType(ContentType.parse("application/json"))
        if (acceptLanguage != null) {
            localVariableRequest.header(HttpHeaders.AcceptLanguage, acceptLanguage)
        }
        localVariableRequest.setBody(requestBody)

        var performedReauth = false
        var preflightCause: Throwable? = null
        // do-while(false) runs exactly once; it exists so each preflight failure can break out to
        // the check after the loop.
        do {
            // Authorization works on a fresh copy, so a failed attempt leaves the base request
            // untouched.
            val request = HttpRequestBuilder().takeFrom(localVariableRequest)
            val client = configuration.securityClient
            if (client != null) {
                val result =
                    client.authorize(
                        requestBuilder = request,
                        securityScheme = SecurityScheme.OAUTH,
                        scopes = listOf("user", "content:modify"),
                    )
                val cause = result.exceptionOrNull()
                if (cause != null) {
                    // Only NotAuthenticated leads to reauthentication; any other authorize error
                    // is stored and ends the preflight.
                    if (cause !is APIException.NotAuthenticated) {
                        preflightCause = cause
                        break
                    }
                    val requestData = request.requestData()
                    val reauthResult =
                        client.reauthenticate(
                            requestData,
                            securityScheme = SecurityScheme.OAUTH,
                            scopes = listOf("user", "content:modify"),
                        )
                    val reauthCause = reauthResult.exceptionOrNull()
                    if (reauthCause != null) {
                        preflightCause = reauthCause
                        break
                    }
                    // The same copy is authorized again after the reauthentication succeeded; a
                    // failure here also ends the preflight.
                    val retryCause =
                        client.authorize(
                            requestBuilder = request,
                            securityScheme = SecurityScheme.OAUTH,
                            scopes = listOf("user", "content:modify"),
                        ).exceptionOrNull()
                    if (retryCause != null) {
                        preflightCause = retryCause
                        break
                    }
                }
            }
            // Reached without a security client as well; the authorized copy replaces the request
            performedReauth = true
            // Copies the authorized builder's state back into the builder that is actually sent.
            localVariableRequest.takeFrom(request)
        } while (false)

        // performedReauth is false only after a break, and each break has stored a non-null cause,
        // so this path always returns that failure; the return inside let leaves the whole
        // function.
        if (!performedReauth) {
            preflightCause?.let {
                return Result.failure(it)
            }
        }

        // takeFrom also copied the method, so PATCH is set again to make sure the request goes out
        // as PATCH.
        localVariableRequest.method = HttpMethod.Patch

        val response = HttpStatement(localVariableRequest, client).execute()

        // 400, 403 and 404 still yield Result.success, so callers must inspect the status variant,
        // not only isSuccess.
        return when (response.status) {
            HttpStatusCode.fromValue(200) -> {
                Result.success(
                        LogEntriesApi.UpdateLogEntryResponseStatus._200(
                            response.body<LogEntryUpdateResponse>()
                        )
                    )
                }
            HttpStatusCode.fromValue(400) -> {
                Result.success(
                        LogEntriesApi.UpdateLogEntryResponseStatus._400(
                            response.body<ErrorResponse>()
                        )
                    )
                }
            HttpStatusCode.fromValue(403) -> {
                Result.success(
                        LogEntriesApi.UpdateLogEntryResponseStatus._403(
                            response.body<ErrorResponse>()
                        )
                    )
                }
            HttpStatusCode.fromValue(404) -> {
                Result.success(
                        LogEntriesApi.UpdateLogEntryResponseStatus._404(
                            response.body<ErrorResponse>()
                        )
                    )
                }
            // 401 is the only status that can lead to reauthentication after the request was sent.
            HttpStatusCode.Unauthorized -> {
                if (allowsReauth) {
                    val client = configuration.securityClient
                    if (client == null) {
                        return Result.failure(APIException.AuthenticationFailed(response))
                    }
                    // Reauthentication here uses request data read from the 401 response rather
                    // than from the builder.
                    val requestData = response.requestData()
                    val result =
                        client.reauthenticate(
                            requestData,
                            securityScheme = SecurityScheme.OAUTH,
                            scopes = listOf("user", "content:modify"),
                        )
                    // onFailure is inline, so this return leaves updateLogEntryResult with the
                    // reauthentication error.
                    result.onFailure {
                        return Result.failure(it)
                    }
                    // Repeat the request once, without allowing another reauthentication
                    return updateLogEntry(
                        id = id,
                        acceptLanguage = acceptLanguage,
                        requestBody = requestBody,
                        allowsReauth = false,
                    )
                } else {
                    // Reached when allowsReauth is false, so the 401 ends as AuthenticationFailed
                    // instead of another reauthentication.
                    return Result.failure(APIException.AuthenticationFailed(response))
                }
            }
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (e: Throwable) {
        // Network errors, body decoding failures and anything thrown by the security client end up
        // here as a failed Result rather than propagating.
        return Result.failure(e)
    }
}
