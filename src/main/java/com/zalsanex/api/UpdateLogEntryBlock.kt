/*
 * Sends a PATCH for one production log entry and turns the HTTP reply into a Result. Before
 * sending, a copy of the request is authorized by the configured security client, with the OAuth
 * scheme tried first and the cookie scheme as fallback. Each scheme gets one
 * reauthenticate-then-authorize retry when authorization fails with NotAuthenticated. Only a
 * granted copy is written back into the builder. A 401 reply may lead to one more reauthentication
 * round and a call to updateLogEntry, while statuses 200, 400, 403 and 404 become
 * UpdateLogEntryResponseStatus values inside a success.
 */
package com.zalsanex.api

import com.zalsanex.api.ProductionLogEntriesApi.UpdateLogEntryResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.ProductionLogEntryUpdateResponse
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
 * Update log entry
 *
 * Sends a PATCH request for the supplied log entry and maps the response status.
 *
 * @param id The log entry identifier
 * @param allowsReauth whether a 401 response may trigger reauthentication and one retry
 * @param acceptLanguage sent as the Accept-Language header when not null
 * @param requestBody the request model for update a log entry
 */
internal suspend fun ProductionLogEntriesApi.updateLogEntryBlock(id: kotlin.String, allowsReauth: Boolean, acceptLanguage: kotlin.String?, requestBody: LogEntryUpdateRequest?): Result<UpdateLogEntryResponseStatus> {
    // These scopes go to every OAuth authorize and reauthenticate call, while the cookie scheme
    // passes null instead.
    val requiredScopes = listOf("user", "content:modify")

    // The id is inserted into the template as given, so for id "42" the path becomes
    // "production-log-entry/42".
    val path = "production-log-entry/{id}".replace("{" + "id" + "}", "$id")

    // Any throwable raised while building, authorizing, sending or decoding is caught below and
    // returned as a failure rather than thrown.
    return try {
        val builder = HttpRequestBuilder().apply {
            method = HttpMethod.Patch
            url(path)
            contentType(ContentType.parse("application/json"))
            acceptLanguage?.let { header(HttpHeaders.AcceptLanguage, it) }
            // requestBody is passed to setBody as given, even when null, and the JSON content type
            // is set either way.
            setBody(requestBody)
        }

        // authorized becomes true once a scheme grants access, and authError keeps the last error
        // seen, so a cookie failure replaces an earlier OAuth error.
        var authorized = false
        var authError: Throwable? = null

        // OAuth authorization; a missing security client counts as authorized
        if (!authorized) {
            // Authorization works on a copy, so a refused attempt leaves builder unchanged for the
            // cookie step.
            val authRequest = HttpRequestBuilder().takeFrom(builder)
            val securityClient = configuration.securityClient
            // With no security client configured, access counts as granted at once and nothing is
            // added to the request.
            val granted = if (securityClient == null) {
                true
            } else {
                val error = securityClient.authorize(authRequest, SecurityScheme.OAUTH, requiredScopes).exceptionOrNull()
                when {
                    error == null -> true
                    // Errors other than NotAuthenticated end this scheme at once, without trying
                    // reauthentication.
                    error !is APIException.NotAuthenticated -> {
                        authError = error
                        false
                    }
                    else -> {
                        // A NotAuthenticated error allows one reauthenticate followed by one
                        // authorize retry, and a failure at either step is recorded and refuses
                        // the scheme.
                        val reauthError = securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, requiredScopes).exceptionOrNull()
                        if (reauthError != null) {
                            authError = reauthError
                            false
                        } else {
                            val retryError = securityClient.authorize(authRequest, SecurityScheme.OAUTH, requiredScopes).exceptionOrNull()
                            if (retryError != null) {
                                authError = retryError
                                false
                            } else {
                                true
                            }
                        }
                    }
                }
            }
            if (granted) {
                authorized = true
                // This copies the authorized request, with whatever the client added, back into
                // the builder that will be sent.
                builder.takeFrom(authRequest)
            }
        }

        // Cookie authorization as fallback
        if (!authorized) {
            // This step runs only when OAuth was refused and repeats the same steps with the
            // cookie scheme and no scopes.
            val authRequest = HttpRequestBuilder().takeFrom(builder)
            val securityClient = configuration.securityClient
            val granted = if (securityClient == null) {
                true
            } else {
                val error = securityClient.authorize(authRequest, SecurityScheme.COOKIE, null).exceptionOrNull()
                when {
                    error == null -> true
                    error !is APIException.NotAuthenticated -> {
                        authError = error
                        false
                    }
                    else -> {
                        val reauthError = securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.COOKIE, null).exceptionOrNull()
                        if (reauthError != null) {
                            authError = reauthError
                            false
                        } else {
                            val retryError = securityClient.authorize(authRequest, SecurityScheme.COOKIE, null).exceptionOrNull()
                            if (retryError != null) {
                                authError = retryError
                                false
                            } else {
                                true
                            }
                        }
                    }
                }
            }
            if (granted) {
                authorized = true
                builder.takeFrom(authRequest)
            }
        }

        // When both schemes refused, the recorded error is returned and no request is sent.
        if (!authorized) {
            authError?.let { return Result.failure(it) }
        }

        // The method is set again after the takeFrom copies so the sent request is a PATCH
        // whatever they carried.
        builder.method = HttpMethod.Patch
        val response = HttpStatement(builder, client).execute()
        val status = response.status
        when (status) {
            HttpStatusCode.Unauthorized -> {
                // When allowsReauth is false, or no security client exists, a 401 is returned as
                // an AuthenticationFailed failure.
                if (allowsReauth) {
                    val securityClient = configuration.securityClient
                    if (securityClient == null) {
                        Result.failure(APIException.AuthenticationFailed(response))
                    } else {
                        var reauthenticated = false
                        var reauthError: Throwable? = null
                        if (!reauthenticated) {
                            // Reauthentication uses request data taken from the response, trying
                            // OAuth first; the cookie attempt below runs only if OAuth failed.
                            val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, requiredScopes).exceptionOrNull()
                            if (error != null) {
                                reauthError = error
                            } else {
                                reauthenticated = true
                            }
                        }
                        if (!reauthenticated) {
                            val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.COOKIE, null).exceptionOrNull()
                            if (error != null) {
                                reauthError = error
                            } else {
                                reauthenticated = true
                            }
                        }
                        if (reauthenticated) {
                            // After a successful reauthentication, this returns the result of
                            // updateLogEntry, called with the same id, language and body and false
                            // as its last argument.
                            updateLogEntry(id, acceptLanguage, requestBody, false)
                        }
                        else
                        {
                            // When both attempts failed, reauthError holds the cookie error, since
                            // it was recorded last.
                            Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                        }
                    }
                } else {
                    Result.failure(APIException.AuthenticationFailed(response))
                }
            }
            // Statuses 200, 400, 403 and 404 are all returned as successes with the body decoded
            // to the matching model, and a decode error reaches the catch below.
            HttpStatusCode.fromValue(200) -> {
                val status = UpdateLogEntryResponseStatus._200(response.body<ProductionLogEntryUpdateResponse>())
                Result.success(status)
            }
            HttpStatusCode.fromValue(400) -> {
                val status = UpdateLogEntryResponseStatus._400(response.body<ErrorResponse>())
                Result.success(status)
            }
            HttpStatusCode.fromValue(403) -> {
                val status = UpdateLogEntryResponseStatus._403(response.body<ErrorResponse>())
                Result.success(status)
            }
            HttpStatusCode.fromValue(404) -> {
                val status = UpdateLogEntryResponseStatus._404(response.body<ErrorResponse>())
                Result.success(status)
            }
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (exception: Throwable) {
        Result.failure(exception)
    }
}
