/*
 * Sends one POST to me/collect-item with an optional CollectRequest body and maps the HTTP status
 * to a CollectResponseStatus result. Before sending, the request is authorized with OAuth scopes
 * "user" and "content:modify" through the configured security client. A NotAuthenticated error
 * gets one reauthenticate-then-authorize pass before the attempt gives up. A 401 response triggers
 * reauthentication and a repeat of the call through api.collect with allowsReauth false, so the
 * retry cannot loop. Exceptions thrown inside the attempt come back as a failed Result rather than
 * being thrown.
 */
package com.zalsanex.api

import com.zalsanex.api.MeApi.CollectResponseStatus
import com.zalsanex.api.model.CollectRequest
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CoroutineScope

/**
 * allowsReauth decides whether a 401 may lead to one reauthentication and a repeated call, and
 * requestBody may be null.
 */
internal class CollectAttempt(
    private val api: MeApi,
    private val allowsReauth: Boolean,
    private val requestBody: CollectRequest?,
) {

    suspend operator fun invoke(scope: CoroutineScope): Result<CollectResponseStatus> {
        // The block yields a Result itself, and getOrElse at the end turns anything thrown into a
        // failure, so callers see a single Result level.
        return runCatching<Result<CollectResponseStatus>> {
            api.client
                .post("me/collect-item") {
                    contentType(ContentType.parse("application/json"))
                    setBody(requestBody)

                    var authenticated = false
                    // Authorization works on a copy of the request, which is only copied back
                    // once it succeeds, so a failed attempt leaves the request untouched.
                    var attemptError: Throwable? = null

                    if (!authenticated) {
                        // takeFrom copies what the builder holds so far into a fresh builder, and
                        // the security client edits only that copy.
                        val preAuthRequest = HttpRequestBuilder().takeFrom(this)
                        val delegateSecurityClient = api.configuration.securityClient
                        val authorized = if (delegateSecurityClient == null) {
                            // Without a security client the request is sent as it is.
                            true
                        } else {
                            val authResult = delegateSecurityClient.authorize(preAuthRequest, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            val authError = authResult.exceptionOrNull()
                            when {
                                authError == null -> true

                                // Any error other than NotAuthenticated is kept and ends
                                // authorization without a reauthentication attempt.
                                authError !is APIException.NotAuthenticated -> {
                                    attemptError = authError
                                    false
                                }

                                else -> {
                                    // Not authenticated: reauthenticate once, then authorize again.
                                    val authFailureResult = delegateSecurityClient.reauthenticate(requestData(preAuthRequest), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                                    val reauthError = authFailureResult.exceptionOrNull()
                                    if (reauthError != null) {
                                        attemptError = reauthError
                                        false
                                    } else {
                                        // The second authorize runs on the same copy, now backed
                                        // by the refreshed credentials, and its error, if any, is
                                        // final.
                                        val retryError = delegateSecurityClient.authorize(preAuthRequest, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                                        if (retryError != null) {
                                            attemptError = retryError
                                            false
                                        } else {
                                            true
                                        }
                                    }
                                }
                            }
                        }

                        if (authorized) {
                            authenticated = true
                            // The headers added during authorization reach the real request only
                            // here, after authorization passed.
                            takeFrom(preAuthRequest)
                        }
                    }

                    if (!authenticated) {
                        attemptError?.let {
                            // The post builder block is inline, so this return leaves invoke
                            // itself and the POST is never sent.
                            return Result.failure(it)
                        }
                    }

                }
                .let { response ->
                    when (response.status.value) {
                        200 -> Result.success(CollectResponseStatus._200)

                        404 -> {
                            // The error body is decoded as ErrorResponse, and if the body is null
                            // the cast throws, which runCatching turns into a failed Result.
                            val errorEntity: ErrorResponse = response.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse
                            Result.success(CollectResponseStatus._404(errorEntity))
                        }

                        403 -> {
                            val errorEntity: ErrorResponse = response.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse
                            Result.success(CollectResponseStatus._403(errorEntity))
                        }

                        401 -> {
                            if (!allowsReauth) {
                                // Reauthentication is already spent, for example on the repeated
                                // call, so a second 401 is reported as AuthenticationFailed.
                                return Result.failure(APIException.AuthenticationFailed(response))
                            }

                            // With no security client configured, the elvis branch reports the 401
                            // as AuthenticationFailed.
                            val reauthResult = api.configuration.securityClient?.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            ?: return Result.failure(APIException.AuthenticationFailed(response))

                            // onFailure returns from invoke with the reauthentication error, so
                            // the call is not repeated.
                            reauthResult.onFailure { error ->
                                return Result.failure(error)
                            }

                            // The repeated call runs with allowsReauth false, so a second 401
                            // fails instead of reauthenticating again.
                            return api.collect(requestBody, allowsReauth = false)
                        }

                        else -> Result.failure(APIException.UnexpectedResponse(response))
                    }
                }
        }.getOrElse { Result.failure(it) }
    }
}
