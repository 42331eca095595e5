package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReportListRequest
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

import kotlinx.coroutines.coroutineScope

class ListsApi : BaseApi() {
    /**
     * Submit a report for a list
     *
     * @param id Lists Unique Identifier
     * @param reportListRequest the report to submit, or null for an empty body
     * @param allowsReauth whether a 401 response may trigger one reauthentication and retry
     * @return A &#x60;ReportListResponseStatus&#x60;
     */
     public suspend fun reportList(id: kotlin.String, reportListRequest: ReportListRequest?, allowsReauth: Boolean): kotlin.Result<ReportListResponseStatus> = coroutineScope {
        // The id is substituted as given, without URL encoding, so it must already be a valid path
        // segment.
        val path = "list/{id}/report".replace("{id}", id)
        try {
            val builder = HttpRequestBuilder()
            builder.apply {
                method = HttpMethod.Post
                url(path)
                contentType(ContentType.parse("application/json"))
                // A null reportListRequest is passed straight to setBody for an empty body.
                setBody(reportListRequest)
            }
            val scopes = listOf<String>("user", "content:modify")

            var authenticated = false
            var authError: Throwable? = null
            if (!authenticated) {
                // Credentials go onto a copy first and are copied back only after authorize
                // succeeds, so a failed attempt leaves builder unchanged.
                val securityRequestBuilder = HttpRequestBuilder().takeFrom(builder)
                configuration.securityClient?.let { securityClient ->
                    securityClient.authorize(securityRequestBuilder, SecurityScheme.OAUTH, scopes)
                        .fold(
                            onSuccess = {
                                authenticated = true
                                builder.takeFrom(securityRequestBuilder)
                            },
                            onFailure = { securityError ->
                                when (securityError) {
                                    is APIException.NotAuthenticated -> {
                                        // A NotAuthenticated result from authorize triggers one
                                        // reauthenticate and one more authorize before giving up;
                                        // any other failure is returned as is.
                                        val requestData = securityRequestBuilder.requestData()
                                        securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, scopes)
                                            .fold(
                                                onSuccess = {
                                                    securityClient.authorize(securityRequestBuilder, SecurityScheme.OAUTH, scopes)
                                                        .fold(
                                                            onSuccess = {
                                                                authenticated = true
                                                                builder.takeFrom(securityRequestBuilder)
                                                            },
                                                            onFailure = {
                                                                authError = it
                                                            }
                                                        )
                                                },
                                                onFailure = {
                                                    authError = it
                                                }
                                            )
                                    }
                                    else -> {
                                        authError = securityError
                                    }
                                }
                            }
                        )
                }
            }
            // If no securityClient is configured, authError stays null and the request is sent
            // without credentials rather than failing here.
            if (!authenticated) {
                authError?.let { error ->
                    return@coroutineScope Result.failure(error)
                }
            }
            // Set again because takeFrom(securityRequestBuilder) replaces the builder's fields,
            // method included.
            builder.method = HttpMethod.Post
            val statement = HttpStatement(builder, client)

            val response = statement.execute()
            // Documented statuses 204, 400 and 404 are all successful Results; callers must
            // inspect the ReportListResponseStatus to tell an error response from success.
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    var reauthenticated = false
                    var reauthenticationError: Throwable? = null
                    if (!reauthenticated) {
                        // Reauthentication data is taken from the 401 response here, whereas the
                        // pre-request path takes it from the request builder.
                        val requestData = response.requestData()
                        // Uses the same scopes as the initial authorization; keep the two lists in
                        // step.
                        securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, listOf<String>("user", "content:modify")).fold(
                            onSuccess = {
                                reauthenticated = true
                            },
                            onFailure = {
                                reauthenticationError = it
                            }
                        )
                    }
                    // A failure without a recorded error still yields AuthenticationFailed, so
                    // this path always returns a failure and never falls through.
                    if (!reauthenticated) {
                        return@coroutineScope Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(response))
                    }
                    // Retries with allowsReauth false, so a second 401 returns
                    // AuthenticationFailed instead of recursing again; at most two requests are
                    // sent.
                    return@coroutineScope reportList(id, reportListRequest, false)
                }
                HttpStatusCode.fromValue(204) -> {
                    Result.success(ReportListResponseStatus._204)
                }
                HttpStatusCode.fromValue(400) -> {
                    // 400 and 404 bodies are decoded as ErrorResponse; a body that fails to decode
                    // throws and is returned as a failure by the catch.
                    val result: ErrorResponse = response.body()
                    Result.success(ReportListResponseStatus._400(result))
                }
                HttpStatusCode.fromValue(404) -> {
                    val result: ErrorResponse = response.body()
                    Result.success(ReportListResponseStatus._404(result))
                }
                else -> {
                    // Any status not listed, including other 2xx codes, is treated as unexpected.
                    Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        } catch (e: Throwable) {
            // Every exception, including network and serialization errors, is wrapped in a failure
            // Result instead of being thrown to the caller.
            Result.failure(e)
        }
    }
}
