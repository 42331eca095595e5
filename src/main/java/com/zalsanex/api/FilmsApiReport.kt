/*
 * Sends a POST that reports a film, attaching OAuth credentials through the configured security
 * client before the request goes out. If authorization fails with NotAuthenticated, the client
 * reauthenticates once and authorizes again; any other authorization failure ends the call as a
 * failed Result. A 401 reply leads to one reauthentication and a call to report with allowsReauth
 * set to false, so the retry cannot loop. Statuses 204, 400 and 404 map to ReportResponseStatus
 * cases, and any other status or thrown error becomes a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ReportProductionRequest
import io.ktor.client.call.body
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.contentType

/**
 * Report a film
 @param id The film's Zalsanex Id (required)
 @param requestBody  (optional)
 @param allowsReauth Whether a 401 response may trigger one reauthentication and retry
 @return [FilmsApi.ReportResponseStatus]
 */
internal suspend fun FilmsApi.reportRequest(
    id: kotlin.String, 
    requestBody: ReportProductionRequest?,
    allowsReauth: kotlin.Boolean
) : kotlin.Result<FilmsApi.ReportResponseStatus> = kotlinx.coroutines.coroutineScope {
    // Example: id "42" gives the relative path "film/42/report".
    val urlPath = "film/{id}/report"
        .replace("{" + "id" + "}", "$id")

    try {
        val client = this@reportRequest.client
        val httpRequest = io.ktor.client.request.HttpRequestBuilder()
        httpRequest.method = io.ktor.http.HttpMethod.Post
        httpRequest.url(urlPath)

        httpRequest.contentType(io.ktor.http.ContentType.parse("application/json"))
        httpRequest.setBody(requestBody)

        // Authenticate
        var authError: Throwable? = null
        var didAuthenticate = false
        if (!didAuthenticate) {
            // Credentials are applied to a copy, so the outgoing request only receives them after
            // authorization has fully succeeded.
            val authRequest = io.ktor.client.request.HttpRequestBuilder()
                .takeFrom(httpRequest)
            // Each return@authenticate leaves this block before didAuthenticate is set, so the
            // recorded authError is returned as a failure just after the block.
            run authenticate@{
                val securityClient = configuration.securityClient
                // With no security client, the block still marks the request as authenticated and
                // it is sent without credentials.
                if (securityClient != null) {
                    securityClient.authorize(authRequest, com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user", "content:modify"))
                        .onFailure { error ->
                            if (error !is com.zalsanex.api.support.APIException.NotAuthenticated) {
                                authError = error
                                return@authenticate
                            }
                            securityClient.reauthenticate(com.zalsanex.api.security.requestData(authRequest), com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user", "content:modify"))
                                .onFailure {
                                    authError = it
                                    return@authenticate
                                }
                            securityClient.authorize(authRequest, com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user", "content:modify"))
                                .onFailure { retryError ->
                                    authError = retryError
                                    return@authenticate
                                }
                        }
                }
                didAuthenticate = true
                httpRequest.takeFrom(authRequest)
            }
        }
        if (!didAuthenticate) authError?.let { return@coroutineScope kotlin.Result.failure(it) }

        // Copying from authRequest also carries over its method, so the method is set to POST
        // again right before sending.
        httpRequest.method = io.ktor.http.HttpMethod.Post
        val httpResponse: io.ktor.client.statement.HttpResponse = io.ktor.client.statement.HttpStatement(httpRequest, client).execute()

        when (httpResponse.status) {
            // Reauthenticate once, then retry without allowing a further reauthentication
            io.ktor.http.HttpStatusCode.Unauthorized ->
                if (allowsReauth) {
                    val securityClient = configuration.securityClient
                    if (securityClient == null) {
                        kotlin.Result.failure(com.zalsanex.api.support.APIException.AuthenticationFailed(httpResponse))
                    } else {
                        securityClient.reauthenticate(com.zalsanex.api.security.requestData(httpResponse), com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .fold(
                                onSuccess = { _info -> report(id = id, requestBody = requestBody, allowsReauth = false) },
                                onFailure = { kotlin.Result.failure(it) }
                            )
                    }
                } else {
                    kotlin.Result.failure(com.zalsanex.api.support.APIException.AuthenticationFailed(httpResponse))
                }
            io.ktor.http.HttpStatusCode.fromValue(204) ->
                kotlin.Result.success(FilmsApi.ReportResponseStatus._204)
            // 400 and 404 are returned as successful Results carrying the decoded body, so callers
            // must check which status case they received.
            io.ktor.http.HttpStatusCode.fromValue(400) ->
                kotlin.Result.success(FilmsApi.ReportResponseStatus._400(httpResponse.call.body()))
            io.ktor.http.HttpStatusCode.fromValue(404) ->
                kotlin.Result.success(FilmsApi.ReportResponseStatus._404(httpResponse.call.body()))
            else ->
                kotlin.Result.failure(com.zalsanex.api.support.APIException.UnexpectedResponse(httpResponse))
        }
    } catch (e: Throwable) {
        // Any error thrown while building, sending or decoding, including decoding the 400 or 404
        // body, is returned as a failure instead of propagating.
        kotlin.Result.failure(e)
    }
}
