/*
 * Sends a PATCH with a JSON tag-update body to "me/update-tag", first attaching OAuth credentials
 * for the "user" and "content:modify" scopes through the configuration's security client when one
 * is set. The request is built once, then copied into a scratch builder for authorization, and the
 * signed copy is written back only when authorization succeeds. A 401 response leads to one
 * reauthentication and a retry through updateTag with allowsReauth set to false. Status 200 and
 * 403 map to response statuses, and any other status or thrown exception becomes a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.TagUpdateRequest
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

internal suspend fun MeApi.updateTagBlock(allowsReauth: Boolean, requestBody: TagUpdateRequest?): Result<MeApi.UpdateTagResponseStatus> {
    try {
        val request = HttpRequestBuilder().apply {
            method = HttpMethod.Patch

            url("me/update-tag")
            contentType(ContentType.parse("application/json"))
            setBody(requestBody)
        }
        var authorized = false
        var authException: Throwable? = null
        if (!authorized) {
            // Authorizing a copy leaves the original request untouched if a step fails partway
            // through.
            val authRequest = HttpRequestBuilder().takeFrom(request)
            run authorize@{
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    val authError = securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (authError != null) {
                        // Only NotAuthenticated gets the reauthenticate-then-authorize second
                        // attempt; any other error is recorded and ends the block.
                        if (authError !is APIException.NotAuthenticated) {
                            authException = authError
                            return@authorize
                        }
                        // Not authenticated yet: reauthenticate once, then authorize again
                        securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()?.let {
                            authException = it
                            return@authorize
                        }
                        securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()?.let {
                            authException = it
                            return@authorize
                        }
                    }
                }
                // Also reached when no security client is configured, in which case the request is
                // sent without credentials.
                authorized = true
                request.takeFrom(authRequest)
            }
        }
        if (!authorized) {
            // Every early exit from the authorize block sets authException, so the failure
            // returned here carries the actual cause.
            authException?.let { return Result.failure(it) }
        }
        val response = client.patch(request)
        val status = response.status
        when (status) {
            HttpStatusCode.Unauthorized -> {
                // When allowsReauth is false, a 401 fails at once with AuthenticationFailed and no
                // reauthentication is attempted.
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(response))
                }
                val securityClient = configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(response))
                var reauthenticated = false
                var reauthException: Throwable? = null
                if (!reauthenticated) {
                    // Reauthentication here uses the response's request data, whereas the pre-send
                    // path uses the builder's.
                    val reauthError = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (reauthError != null) {
                        reauthException = reauthError
                    } else {
                        reauthenticated = true
                    }
                }
                if (!reauthenticated) {
                    return Result.failure(reauthException ?: APIException.AuthenticationFailed(response))
                }
                return updateTag(requestBody, allowsReauth = false)
            }
            HttpStatusCode.fromValue(200) -> {
                return Result.success(MeApi.UpdateTagResponseStatus._200)
            }
            HttpStatusCode.fromValue(403) -> {
                // A 403 still yields a successful Result, carrying the decoded ErrorResponse. If
                // decoding the body throws, the catch below turns it into a failure.
                val body = response.body<ErrorResponse>()
                return Result.success(MeApi.UpdateTagResponseStatus._403(body))
            }
        }
        // Any status not matched above, such as 404 or 500, ends up here.
        return Result.failure(APIException.UnexpectedResponse(response))
    } catch (e: Throwable) {
        // Network, serialization and security-client exceptions all land here, so callers only
        // ever see errors through the Result.
        return Result.failure(e)
    }
}
