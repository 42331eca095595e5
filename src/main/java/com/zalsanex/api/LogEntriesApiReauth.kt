/*
 * Sends a PATCH with a JSON body to log-entry/{id}/me, attaching OAuth credentials for the scopes
 * user and content:modify through the configured security client before the request goes out. If
 * authorization fails as NotAuthenticated, it reauthenticates once and authorizes again; any other
 * authorization error is returned without sending anything. A 401 response triggers one more
 * reauthentication and then a call to updateMyRelationshipToReview. Statuses 200, 403 and 404
 * become typed results, and anything else becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

internal suspend fun LogEntriesApi.updateMyRelationshipToReviewWithReauth(id: kotlin.String, allowsReauth: kotlin.Boolean, requestBody: com.zalsanex.api.model.ReviewRelationshipUpdateRequest?): Result<LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus> {
    // For example, an id of "42" gives "log-entry/42/me".
    val localVarPath = "log-entry/{id}/me".replace("{" + "id" + "}", "$id")

    try {
        val localVarConfig = client
        val localVarResponse = localVarConfig.request {
            contentType(ContentType.parse("application/json"))
            url(localVarPath)
            method = io.ktor.http.HttpMethod.Patch
            setBody(requestBody)
            val securityScheme = SecurityScheme.OAUTH
            val securityScopes = listOf("user", "content:modify")
            val clientForReauth = configuration.securityClient
            var authorized = false
            var cachedAuthError: Throwable? = null
            // Authorization is attempted on a copy, so a failed attempt leaves the real builder
            // untouched. The copy is taken back through takeFrom only on success.
            val authRequest = io.ktor.client.request.HttpRequestBuilder().apply {
                takeFrom(this@request)
            }

            // Without a security client the request is sent unauthorized.
            if (clientForReauth != null) {
                val authzResult = clientForReauth.authorize(authRequest, securityScheme, securityScopes)

                val authorizeError = authzResult.exceptionOrNull()

                if (authorizeError == null) {
                    authorized = true
                    takeFrom(authRequest)
                } else if (authorizeError is APIException.NotAuthenticated) {
                    // Request data from the copy is what reauthenticate receives, so it sees the
                    // same URL and headers as the pending request.
                    val requestData = authRequest.requestData()
                    val reauthResult = clientForReauth.reauthenticate(requestData, securityScheme, securityScopes)

                    val reauthError = reauthResult.exceptionOrNull()

                    if (reauthError == null) {
                        // The same copy is authorized again using the refreshed credentials. If
                        // this fails, the request is not retried further.
                        val retryAuthResult = clientForReauth.authorize(authRequest, securityScheme, securityScopes)

                        val retryAuthzError = retryAuthResult.exceptionOrNull()

                        if (retryAuthzError == null) {
                            authorized = true
                            takeFrom(authRequest)
                        } else {
                            cachedAuthError = retryAuthzError
                        }
                    } else {
                        cachedAuthError = reauthError
                    }
                } else {
                    cachedAuthError = authorizeError
                }
            }

            // Because request takes an inline block, this return leaves the whole function before
            // anything is sent.
            if (!authorized && cachedAuthError != null) {
                return Result.failure(cachedAuthError)
            }
            // takeFrom has replaced the builder's fields with those of the copy, so PATCH is set
            // again last.
            method = io.ktor.http.HttpMethod.Patch
        }

        val httpResponseCode = localVarResponse.status

        if (httpResponseCode == HttpStatusCode.Unauthorized) {
            // A caller passing false gets the 401 back as AuthenticationFailed, with no
            // reauthentication attempt.
            if (!allowsReauth) {
                return Result.failure(APIException.AuthenticationFailed(localVarResponse))
            }

            val reauthClient = configuration.securityClient
                ?: return Result.failure(APIException.AuthenticationFailed(localVarResponse))
            val securityScheme = SecurityScheme.OAUTH
            val securityScopes = listOf("user", "content:modify")
            val requestData = localVarResponse.requestData()
            val reauthResult = reauthClient.reauthenticate(requestData, securityScheme, securityScopes)

            val reauthError = reauthResult.exceptionOrNull()

            if (reauthError == null) {
                // After successful reauthentication, the call is made again with false as its last
                // argument.
                return updateMyRelationshipToReview(id, requestBody, false)
            }

            return Result.failure(reauthError)
        }

        // The 403 and 404 responses are returned as successes that carry an ErrorResponse body.
        // Failure is kept for authorization problems, unlisted statuses and exceptions.
        if (httpResponseCode == HttpStatusCode.fromValue(200)) {
            val body = localVarResponse.body<com.zalsanex.api.model.ReviewRelationshipUpdateResponse>()
            return Result.success(LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._200(body))
        }
        if (httpResponseCode == HttpStatusCode.fromValue(403)) {
            val body = localVarResponse.body<com.zalsanex.api.model.ErrorResponse>()
            return Result.success(LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._403(body))
        }
        if (httpResponseCode == HttpStatusCode.fromValue(404)) {
            val body = localVarResponse.body<com.zalsanex.api.model.ErrorResponse>()
            return Result.success(LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._404(body))
        }

        return Result.failure(APIException.UnexpectedResponse(localVarResponse))
    } catch (e: Throwable) {
        return Result.failure(e)
    }
}
