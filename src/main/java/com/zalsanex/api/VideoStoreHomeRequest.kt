/*
 * Sends an authorized GET to video-store/home and turns the HTTP status into a typed result. First
 * the request is authorized through the configured security client, using the OAUTH scheme and the
 * client:firstparty scope. After the response arrives, a 401 can lead to one reauthentication
 * followed by a call to videoStoreHome(false). Status 200 decodes a home response, 400 and 403
 * decode an error response, and any other status throws. Every thrown error, including
 * authorization failures, comes back as a failed Result because the whole body runs inside
 * runCatching.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreHomeResponse
import com.zalsanex.api.security.SecurityClient
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

public suspend fun VideoStoreApi.videoStoreHomeRequest(allowsReauth: Boolean): Result<VideoStoreApi.VideoStoreHomeResponseStatus> = runCatching {
    val httpClient = client
    val requestBuilder = HttpRequestBuilder()
    requestBuilder.url("video-store/home")
    // Authorizes a copy of the request; on NotAuthenticated it reauthenticates once and authorizes again.
    kotlin.run {
        val authenticatableHttpRequestBuilder: HttpRequestBuilder = requestBuilder
        val httpRequestBuilder: HttpRequestBuilder = HttpRequestBuilder().takeFrom(requestBuilder)
        val securityClient: SecurityClient? = this@videoStoreHomeRequest.configuration.securityClient
        // With no security client the copy is applied untouched, so the request is sent without
        // authorization and no error is raised.
        var shouldApply: Boolean = securityClient == null
        val err: Throwable? = if (securityClient != null) {
            val authorization = securityClient.authorize(httpRequestBuilder, SecurityScheme.OAUTH, listOf("client:firstparty"))
            val authorizationError: Throwable? = authorization.exceptionOrNull()
            if (authorizationError == null) {
                shouldApply = true
                null
            } else if (authorizationError !is APIException.NotAuthenticated) {
                authorizationError
            } else {
                // Reauthentication uses the request data of the copy, and a later authorize
                // retries on that same copy.
                val reauthentication = securityClient.reauthenticate(httpRequestBuilder.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty"))
                val reauthenticationError: Throwable? = reauthentication.exceptionOrNull()
                if (reauthenticationError == null) {
                    val reauthorization = securityClient.authorize(httpRequestBuilder, SecurityScheme.OAUTH, listOf("client:firstparty"))
                    val reauthorizationError: Throwable? = reauthorization.exceptionOrNull()
                    if (reauthorizationError == null) {
                        shouldApply = true
                    }
                    reauthorizationError
                } else {
                    reauthenticationError
                }
            }
        } else {
            null
        }
        if (shouldApply) {
            authenticatableHttpRequestBuilder.takeFrom(httpRequestBuilder)
        } else if (err != null) {
            throw err
        }
    }
    requestBuilder.method = HttpMethod.Get
    val httpStatement = HttpStatement(requestBuilder, httpClient)
    val response = httpStatement.execute()
    // A 401 is checked first. If allowsReauth is false, or no security client is configured, the
    // call fails with AuthenticationFailed holding the response.
    if (response.status == HttpStatusCode.Unauthorized) {
        if (!allowsReauth) {
            throw APIException.AuthenticationFailed(response)
        } else {
            val securityClient = this.configuration.securityClient ?: throw APIException.AuthenticationFailed(response)
            // getOrThrow turns a failed reauthentication into a failure of this whole call.
            securityClient.reauthenticate(
                response.requestData(),
                SecurityScheme.OAUTH,
                listOf("client:firstparty"),
            ).getOrThrow()
            // The nested call gets false; its result, or its failure rethrown by getOrThrow,
            // becomes this call's result.
            videoStoreHome(false).getOrThrow()
        }
    } else if (response.status == HttpStatusCode.fromValue(200)) {
        val responseDto = response.body<VideoStoreHomeResponse>()
        VideoStoreApi.VideoStoreHomeResponseStatus._200(responseDto)
    } else if (response.status == HttpStatusCode.fromValue(400)) {
        val responseDto = response.body<ErrorResponse>()
        VideoStoreApi.VideoStoreHomeResponseStatus._400(responseDto)
    } else if (response.status == HttpStatusCode.fromValue(403)) {
        val responseDto = response.body<ErrorResponse>()
        VideoStoreApi.VideoStoreHomeResponseStatus._403(responseDto)
    } else {
        // Any other status, such as 404 or 500, fails with UnexpectedResponse carrying the
        // response.
        throw APIException.UnexpectedResponse(response)
    }
}
