/*
 * Sends a GET to me/check-tag with a JSON tag-check body and turns the HTTP outcome into a Result
 * of MeApi.CheckTagResponseStatus. If a security client is configured, it first authorizes a copy
 * of the request for OAuth with the user scope. A 401 reply leads to one reauthentication against
 * the response's request data and a repeat through api.checkTag, unless allowsReauth is false.
 * Statuses 200, 400 and 403 become successful results carrying the decoded body, and every other
 * status or thrown error becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.TagCheckRequest
import com.zalsanex.api.model.TagCheckResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import kotlin.Result

import kotlinx.coroutines.CoroutineScope

/**
 * Built as a suspend function value over a CoroutineScope, so the call is run by invoking the
 * instance.
 */
internal class CheckTagCall(
    private val api: MeApi,
    private val allowsReauth: Boolean,
    private val requestBody: TagCheckRequest?,
) : suspend (CoroutineScope) -> Result<MeApi.CheckTagResponseStatus> {
    override suspend operator fun invoke(scope: CoroutineScope): Result<MeApi.CheckTagResponseStatus> {
        // Any failure, cancellation included, is handed back as a failed result.
        try {
            val httpClient = api.client
            val httpRequestBuilder = HttpRequestBuilder().apply {
                url("me/check-tag")
                contentType(ContentType.parse("application/json"))
                setBody(requestBody)
            }

            // Authorize a copy of the request; on NotAuthenticated, re-authenticate once and retry.
            var authorized = false
            var authError: Throwable? = null
            if (!authorized) {
                // Authorization works on this copy, so a failed attempt leaves httpRequestBuilder
                // unchanged; headers reach the real request only through the takeFrom below.
                val requestBuilder = HttpRequestBuilder().takeFrom(httpRequestBuilder)
                run authorize@{
                    api.configuration.securityClient?.apply {
                        authorize(
                            requestBuilder,
                            SecurityScheme.OAUTH,
                            listOf("user"),
                        ).onFailure { cause ->
                            if (cause !is APIException.NotAuthenticated) {
                                // Errors other than NotAuthenticated are recorded and end the
                                // block at once, without reauthenticating.
                                authError = cause
                                return@authorize
                            }
                            // Reauthentication takes the request data of the copy being
                            // authorized, and any failure in it or in the second authorize is
                            // recorded the same way.
                            reauthenticate(
                                requestBuilder.requestData(),
                                SecurityScheme.OAUTH,
                                listOf("user"),
                            ).onFailure {
                                authError = it
                                return@authorize
                            }
                            authorize(
                                requestBuilder,
                                SecurityScheme.OAUTH,
                                listOf("user"),
                            ).onFailure {
                                authError = it
                                return@authorize
                            }
                        }
                    }
                    // Reached when every authorize step succeeded, and also when no security
                    // client is configured, in which case the request goes out without
                    // authorization.
                    authorized = true
                    httpRequestBuilder.takeFrom(requestBuilder)
                }
            }
            if (!authorized) {
                // A recorded authorization error ends the call here, before anything is sent.
                authError?.let { return Result.failure(it) }
            }

            httpRequestBuilder.method = HttpMethod.Get

            val response = HttpStatement(httpRequestBuilder, httpClient).execute()
            val status = response.status

            // A 401 is checked before the expected statuses, so it never reaches the
            // UnexpectedResponse fallback.
            if (status == HttpStatusCode.Unauthorized) {
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(response))
                }

                // Without a security client there is no way to reauthenticate, so the 401 is
                // reported as AuthenticationFailed.
                val securityClient = api.configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(response))

                var reauthenticated = false
                var reauthError: Throwable? = null
                if (!reauthenticated) {
                    securityClient.reauthenticate(
                        response.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user"),
                    ).onFailure { reauthError = it }
                        .onSuccess { reauthenticated = true }
                }
                if (!reauthenticated) {
                    // If reauthentication failed without an error, the 401 response itself is
                    // wrapped as AuthenticationFailed.
                    return Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                }

                // After a successful reauthentication, the whole call is repeated through
                // api.checkTag with the same body and false as its second argument.
                return api.checkTag(
                    requestBody,
                    false,
                )
            }

            // Statuses 200, 400 and 403 all return success, so callers must inspect which status
            // variant they received; only 200 carries a TagCheckResponse.
            if (status == HttpStatusCode.fromValue(200)) {
                return Result.success(
                    MeApi.CheckTagResponseStatus._200(
                        response.body<TagCheckResponse>(),
                    ),
                )
            }

            if (status == HttpStatusCode.fromValue(400)) {
                return Result.success(
                    MeApi.CheckTagResponseStatus._400(
                        response.body<ErrorResponse>(),
                    ),
                )
            }

            if (status == HttpStatusCode.fromValue(403)) {
                return Result.success(
                    MeApi.CheckTagResponseStatus._403(
                        response.body<ErrorResponse>(),
                    ),
                )
            }

            // Any other status, for example 404 or 500, becomes a failure that carries the raw
            // response.
            return Result.failure(APIException.UnexpectedResponse(response))
        } catch (e: Throwable) {
            // Failures while decoding a response body also end here, rather than as an
            // UnexpectedResponse.
            return Result.failure(e)
        }
    }
}
