/*
 * Sends one PUT of a sale-sharing choice to "me/sale-sharing" and maps the reply to a typed status
 * inside a Result. If a security client is configured, a copy of the request is authorized with
 * OAuth scopes first; a NotAuthenticated error leads to one reauthentication and a second
 * authorize before anything is sent. A 401 reply can trigger one more reauthentication, followed
 * by a fresh call through api.updateSaleSharingChoice with allowsReauth false. Statuses 200, 400
 * and 409 become success variants carrying decoded bodies, and any other status becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.SaleSharingChoiceRequest
import com.zalsanex.api.model.SaleSharingChoiceResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo

/**
 * allowsReauth decides whether a 401 reply may lead to reauthentication and a retry; the retry
 * passes false, so one call makes at most two HTTP attempts.
 */
internal class UpdateSaleSharingChoiceAttempt(
    private val api: MeApi,
    private val allowsReauth: Boolean,
    private val requestBody: SaleSharingChoiceRequest,
) {
    /**
     * runCatching turns any exception thrown here, such as a failed body cast, into a failure; the
     * inner returns leave invoke directly and bypass result.
     */
    suspend fun invoke(): Result<MeApi.UpdateSaleSharingChoiceResponseStatus> {
        val result: Result<MeApi.UpdateSaleSharingChoiceResponseStatus> = runCatching {
            val request = HttpRequestBuilder()
            request.method = HttpMethod.Put
            request.url("me/sale-sharing")
            request.contentType(ContentType.parse("application/json"))
            request.setBody(requestBody)
            // Every path that leaves requestAuthorized false also records an error here, and that
            // error is returned before any request is sent.
            var requestAuthorized = false
            var authorizationError: Throwable? = null
            // Authorize a copy of the request; it is only applied once authorization succeeds.
            val authorizedRequest = HttpRequestBuilder().takeFrom(request)
            val securityClient = api.configuration.securityClient
            // With no security client, the request goes out exactly as built, with no
            // authorization step.
            if (securityClient != null) {
                val authorizeError = securityClient.authorize(
                    authorizedRequest,
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty", "profile:modify"),
                ).exceptionOrNull()
                if (authorizeError == null) {
                    requestAuthorized = true
                } else if (authorizeError !is APIException.NotAuthenticated) {
                    authorizationError = authorizeError
                } else {
                    // On NotAuthenticated, credentials are refreshed from the copy's request data,
                    // then authorize runs once more with the same scopes; either step failing ends
                    // the call.
                    val reauthError = securityClient.reauthenticate(
                        authorizedRequest.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty", "profile:modify"),
                    ).exceptionOrNull()
                    if (reauthError != null) {
                        authorizationError = reauthError
                    } else {
                        val retryError = securityClient.authorize(
                            authorizedRequest,
                            SecurityScheme.OAUTH,
                            listOf("user", "client:firstparty", "profile:modify"),
                        ).exceptionOrNull()
                        if (retryError != null) {
                            authorizationError = retryError
                        } else {
                            requestAuthorized = true
                        }
                    }
                }
            } else {
                requestAuthorized = true
            }
            if (requestAuthorized) {
                // Only a fully authorized copy replaces the original request.
                request.takeFrom(authorizedRequest)
            } else {
                authorizationError?.let { return Result.failure(it) }
            }
            // Takes effect after the authorized copy has been taken over, so the request still
            // goes out as PUT.
            request.apply {
                this.method = HttpMethod.Put
            }
            val response = HttpStatement(request, api.client).execute()
            return when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // Example: the first call gets a 401, reauthenticates and calls again with
                    // allowsReauth false; if that call also gets a 401, it returns
                    // AuthenticationFailed.
                    if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(response))
                    api.configuration.securityClient?.let { securityClient ->
                        var reauthenticated = false
                        var reauthError: Throwable? = null
                        securityClient.reauthenticate(
                            response.requestData(),
                            SecurityScheme.OAUTH,
                            listOf("user", "client:firstparty", "profile:modify"),
                        )
                            .onSuccess {
                                reauthenticated = true
                            }
                            .onFailure {
                                reauthError = it
                            }
                        // If reauthentication fails without an error, AuthenticationFailed for
                        // this response is used.
                        return if (reauthenticated) api.updateSaleSharingChoice(
                                requestBody = requestBody,
                                allowsReauth = false,
                            ) else Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                    }
                    // Reached only when no security client is configured.
                    return Result.failure(APIException.AuthenticationFailed(response))
                }

                // A missing body makes the cast throw, and runCatching turns that into a failure.
                HttpStatusCode.fromValue(200) -> {
                    Result.success(
                        MeApi.UpdateSaleSharingChoiceResponseStatus._200(
                            response.call.bodyNullable(typeInfo<SaleSharingChoiceResponse>()) as SaleSharingChoiceResponse
                        )
                    )
                }

                // 400 and 409 are returned as successes carrying ErrorResponse, so callers must
                // check the variant.
                HttpStatusCode.fromValue(400) -> {
                    Result.success(
                        MeApi.UpdateSaleSharingChoiceResponseStatus._400(
                            response.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse
                        )
                    )
                }

                HttpStatusCode.fromValue(409) -> {
                    Result.success(
                        MeApi.UpdateSaleSharingChoiceResponseStatus._409(
                            response.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse
                        )
                    )
                }

                else -> {
                    // Covers every status not listed above, including other 2xx codes.
                    Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        }
        return result
    }
}
