/*
 * Sends a PATCH to list/{id} with a JSON body, authorizes it first, and turns the response status
 * into a typed result. Inside the request builder, OAuth authorization is tried first and cookie
 * authorization only if OAuth fails. Each attempt that reports NotAuthenticated gets one
 * reauthenticate-then-authorize retry. A 401 response triggers reauthentication (OAuth, then
 * cookie) and a repeat call to updateList with allowsReauth false. Errors are returned as
 * Result.failure rather than thrown.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ListUpdateRequest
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

/**
 * When allowsReauth is false, a 401 response ends with AuthenticationFailed and no
 * reauthentication; the repeat call made below passes false.
 */
internal suspend fun ListsApi.updateListCall(
    id: String,
    requestBody: ListUpdateRequest?,
    allowsReauth: Boolean,
): Result<ListsApi.UpdateListResponseStatus> {
    // Every OAuth authorize and reauthenticate call gets this same name list; the cookie calls
    // pass null instead.
    val bearerNames: List<String> = listOf("user", "content:modify")
    // For example, id "42" gives the relative path "list/42".
    val path = "list/{id}".replace("{id}", id)

    return try {
        val localVariableResponse = client.patch {
            method = HttpMethod.Patch
            url(path)
            contentType(ContentType.parse("application/json"))
            setBody(requestBody)

            var authorized = false
            var authFailure: Throwable? = null

            // OAuth first; a missing security client counts as authorized
            if (!authorized) {
                // Authorization works on a copy of this builder, and takeFrom copies it back only
                // on success, so a failed attempt leaves no partial changes on the request.
                val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                val securityClient = configuration.securityClient
                // With no security client configured, the scheme counts as passed and the request
                // is sent unchanged.
                val succeeded = if (securityClient == null) {
                    true
                } else {
                    val failure = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, bearerNames).exceptionOrNull()
                    when {
                        failure == null -> true
                        // Failures other than NotAuthenticated are recorded without trying
                        // reauthentication.
                        failure !is APIException.NotAuthenticated -> {
                            authFailure = failure
                            false
                        }
                        else -> {
                            // NotAuthenticated gets exactly one reauthenticate followed by one
                            // more authorize; if either fails, that error is recorded.
                            val reauthFailure = securityClient.reauthenticate(
                                requestData(authorizedRequest),
                                SecurityScheme.OAUTH,
                                bearerNames,
                            ).exceptionOrNull()
                            if (reauthFailure != null) {
                                authFailure = reauthFailure
                                false
                            } else {
                                val retryFailure = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, bearerNames).exceptionOrNull()
                                if (retryFailure != null) {
                                    authFailure = retryFailure
                                    false
                                } else {
                                    true
                                }
                            }
                        }
                    }
                }
                if (succeeded) {
                    authorized = true
                    takeFrom(authorizedRequest)
                }
            }

            // Cookie authentication as fallback
            if (!authorized) {
                // This block runs only when OAuth failed. A cookie failure overwrites authFailure,
                // so the cookie scheme's error is the one reported.
                val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                val securityClient = configuration.securityClient
                val succeeded = if (securityClient == null) {
                    true
                } else {
                    val failure = securityClient.authorize(authorizedRequest, SecurityScheme.COOKIE, null).exceptionOrNull()
                    when {
                        failure == null -> true
                        failure !is APIException.NotAuthenticated -> {
                            authFailure = failure
                            false
                        }
                        else -> {
                            val reauthFailure = securityClient.reauthenticate(
                                requestData(authorizedRequest),
                                SecurityScheme.COOKIE,
                                null,
                            ).exceptionOrNull()
                            if (reauthFailure != null) {
                                authFailure = reauthFailure
                                false
                            } else {
                                val retryFailure = securityClient.authorize(authorizedRequest, SecurityScheme.COOKIE, null).exceptionOrNull()
                                if (retryFailure != null) {
                                    authFailure = retryFailure
                                    false
                                } else {
                                    true
                                }
                            }
                        }
                    }
                }
                if (succeeded) {
                    authorized = true
                    takeFrom(authorizedRequest)
                }
            }

            if (!authorized) {
                // This returns from updateListCall itself, out of the request block, so nothing is
                // sent when both schemes fail.
                authFailure?.let { return Result.failure(it) }
            }
        }

        when (localVariableResponse.status) {
            HttpStatusCode.Unauthorized -> {
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                }
                // Without a security client there is no way to reauthenticate, so the 401 is
                // reported directly.
                val securityClient = configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(localVariableResponse))

                var reauthenticated = false
                var reauthFailure: Throwable? = null

                if (!reauthenticated) {
                    // OAuth reauthentication is tried first and cookie only if it fails; the first
                    // success ends the chain.
                    val failure = securityClient.reauthenticate(
                        requestData(localVariableResponse),
                        SecurityScheme.OAUTH,
                        bearerNames,
                    ).exceptionOrNull()
                    if (failure != null) {
                        reauthFailure = failure
                    } else {
                        reauthenticated = true
                    }
                }

                if (!reauthenticated) {
                    val failure = securityClient.reauthenticate(
                        requestData(localVariableResponse),
                        SecurityScheme.COOKIE,
                        null,
                    ).exceptionOrNull()
                    if (failure != null) {
                        reauthFailure = failure
                    } else {
                        reauthenticated = true
                    }
                }

                if (!reauthenticated) {
                    // When both attempts fail, reauthFailure holds the cookie attempt's error;
                    // AuthenticationFailed is used only if no failure was recorded.
                    return Result.failure(reauthFailure ?: APIException.AuthenticationFailed(localVariableResponse))
                }

                // The outcome of this repeat call becomes the value of this branch and so the
                // function's result.
                updateList(
                    id = id,
                    requestBody = requestBody,
                    allowsReauth = false,
                )
            }
            // The listed statuses, including 400, 403 and 404, count as successes that wrap a
            // decoded body, so callers must check which variant they got. A body that fails to
            // decode throws, and the catch below handles it.
            HttpStatusCode.fromValue(200) -> Result.success(
                ListsApi.UpdateListResponseStatus._200(localVariableResponse.body())
            )
            HttpStatusCode.fromValue(400) -> Result.success(
                ListsApi.UpdateListResponseStatus._400(localVariableResponse.body())
            )
            HttpStatusCode.fromValue(403) -> Result.success(
                ListsApi.UpdateListResponseStatus._403(localVariableResponse.body())
            )
            HttpStatusCode.fromValue(404) -> Result.success(
                ListsApi.UpdateListResponseStatus._404(localVariableResponse.body())
            )
            else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
        }
    } catch (failure: Throwable) {
        // Network, decoding and authorization exceptions thrown anywhere above are returned here
        // as a failed Result.
        Result.failure(failure)
    }
}
