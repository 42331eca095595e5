/*
 * Fetches the details of one video-store purchase by id with an OAuth-authorized GET and turns the
 * HTTP outcome into a Result. The request is first authorized through the configured security
 * client, then executed with the shared client, and the status is mapped. A 401 can trigger one
 * reauthentication and a single retry through purchaseDetails. Statuses 200, 400, 403 and 404
 * become success variants of PurchaseDetailsResponseStatus, any other status becomes a failure,
 * and anything thrown along the way is caught and returned as a failure.
 */
package com.zalsanex.api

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
import java.util.UUID

/**
 * allowsReauth limits the retry depth: only a call with true may reauthenticate after a 401, and
 * the retry passes false.
 */
internal suspend fun VideoStoreApi.purchaseDetailsResult(id: UUID, allowsReauth: Boolean): Result<VideoStoreApi.PurchaseDetailsResponseStatus> {
    val localVariableConfig = configuration
    val localVariableEndpoint = "video-store/purchase/{id}".replace("{id}", "$id")

    return try {
        val localVariableResponse: HttpResponse = run {
            val localVariableRequest = HttpRequestBuilder()
            localVariableRequest.url(localVariableEndpoint)
            var localVariableAuthenticated = false
            var localVariableAuthErr: Throwable? = null
            if (!localVariableAuthenticated) {
                // Authorize a copy of the request; on NotAuthenticated, reauthenticate once and authorize again.
                run authorize@{
                    // Work on a copy so that a failed authorization leaves the real request
                    // untouched; it is copied back only at the end of a successful pass.
                    val localVariableAuthRequest = HttpRequestBuilder().takeFrom(localVariableRequest)
                    val localVariableAuthClient = localVariableConfig.securityClient
                    // With no security client, the block skips authorization, marks the request
                    // authenticated and sends it without credentials.
                    if (localVariableAuthClient != null) {
                        val localVariableAuthReq = localVariableAuthClient.authorize(localVariableAuthRequest,
                            SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                        val localVariableAuthError = localVariableAuthReq.exceptionOrNull()
                        if (localVariableAuthError != null) {
                            // Only NotAuthenticated leads to reauthentication; any other
                            // authorization error is kept and ends the attempt.
                            if (localVariableAuthError !is APIException.NotAuthenticated) {
                                localVariableAuthErr = localVariableAuthError
                                return@authorize
                            }
                            localVariableAuthClient.reauthenticate(requestData(localVariableAuthRequest),
                                SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                                .exceptionOrNull()?.let {
                                    localVariableAuthErr = it
                                    return@authorize
                                }
                            localVariableAuthClient.authorize(localVariableAuthRequest, SecurityScheme.OAUTH,
                                listOf("user", "client:firstparty"))
                                .exceptionOrNull()?.let {
                                    localVariableAuthErr = it
                                    return@authorize
                                }
                        }
                    }
                    // Reached only when authorization succeeded, possibly after reauthenticating,
                    // or when no security client exists.
                    localVariableAuthenticated = true
                    localVariableRequest.takeFrom(localVariableAuthRequest)
                }
            }
            if (!localVariableAuthenticated) {
                // This return leaves the whole function, not just run, so a failed authorization
                // never sends the request.
                localVariableAuthErr?.let { return Result.failure(it) }
            }
            // The method is set after the authorized copy is merged back, so the request sent is
            // always a GET.
            localVariableRequest.method = HttpMethod.Get
            HttpStatement(localVariableRequest, client).execute()
        }
        when (localVariableResponse.status) {
            // A 401 is checked before the documented statuses, so it never falls into the
            // UnexpectedResponse branch.
            HttpStatusCode.Unauthorized ->
                if (allowsReauth) {
                    // Without a security client there is no way to reauthenticate, so the 401
                    // response is reported as AuthenticationFailed.
                    val localVariableAuthClient = localVariableConfig.securityClient ?: return Result.failure(
                        APIException.AuthenticationFailed(localVariableResponse))
                    var localVariableErrorResponse: Throwable? = null
                    var localVariableAuthenticated = false
                    if (!localVariableAuthenticated) {
                        // Here the reauthentication data comes from the 401 response rather than
                        // from a request builder.
                        localVariableAuthClient.reauthenticate(requestData(localVariableResponse),
                            SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                            .onFailure { localVariableErrorResponse = it }
                            .onSuccess { localVariableAuthenticated = true }
                    }
                    if (!localVariableAuthenticated) {
                        // The error from reauthenticate is preferred, and AuthenticationFailed is
                        // only a fallback.
                        return Result.failure(localVariableErrorResponse
                            ?: APIException.AuthenticationFailed(localVariableResponse))
                    }
                    // Retry once after reauthenticating, without allowing another reauthentication.
                    purchaseDetails(id, false)
                } else {
                    Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                }
            HttpStatusCode.fromValue(200) ->
                Result.success(
                    VideoStoreApi.PurchaseDetailsResponseStatus._200(
                        localVariableResponse.body())
                )
            // Documented error statuses count as successful calls; each body is decoded into the
            // payload type of its variant.
            HttpStatusCode.fromValue(400) ->
                Result.success(
                    VideoStoreApi.PurchaseDetailsResponseStatus._400(
                        localVariableResponse.body())
                )
            HttpStatusCode.fromValue(403) ->
                Result.success(
                    VideoStoreApi.PurchaseDetailsResponseStatus._403(
                        localVariableResponse.body())
                )
            HttpStatusCode.fromValue(404) ->
                Result.success(
                    VideoStoreApi.PurchaseDetailsResponseStatus._404(
                        localVariableResponse.body())
                )
            else ->
                Result.failure(APIException.UnexpectedResponse(localVariableResponse))
        }
    } catch (localVariableException: Throwable) {
        // Network errors, body decoding errors and exceptions thrown by the security client all
        // end up here as a failed Result instead of propagating.
        Result.failure(localVariableException)
    }
}
