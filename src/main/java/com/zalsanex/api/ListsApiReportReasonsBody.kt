/*
 * Fetches report reasons with a GET to list/report-reasons, authorizing first and mapping the
 * status to a result. Authorization runs on a copy of the builder, which is copied back only if
 * authorize, or reauthenticate then authorize, succeeds. A 200 decodes into the _200 case, a 401
 * may reauthenticate and call reportReasons once, and other statuses throw, which runCatching
 * turns into a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ReportReasonMetadataResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * @param allowsReauth Recursively retry this operation once after reauthenticating, in the case
 * of the first unauthorized response
 */
internal suspend fun ListsApi.reportReasonsBody(allowsReauth: Boolean): Result<ListsApi.ReportReasonsResponseStatus> = runCatching {
    val theClient = client
    val builder = HttpRequestBuilder().apply {
        url("list/report-reasons")
    }

// authorize request
run {
    var failure: Throwable? = null
    var succeeded = false
    // Working on a copy keeps a partly applied authorization off the real request.
    val tmpBuilder = HttpRequestBuilder().apply { takeFrom(builder) }
    configuration.securityClient?.also { securityClient ->
        securityClient.authorize(tmpBuilder, SecurityScheme.OAUTH, null).onFailure { failure = it }
        // Only NotAuthenticated leads to reauthenticate; other authorize errors stay as the
        // failure.
        if (failure is APIException.NotAuthenticated) {
            securityClient.reauthenticate(tmpBuilder.requestData(), SecurityScheme.OAUTH, null)
                .onFailure { failure = it }
                .onSuccess {
                    failure = null
                    securityClient.authorize(tmpBuilder, SecurityScheme.OAUTH, null)
                        .onSuccess { failure = null }
                        .onFailure { failure = it }
                }
        }
        if (failure == null) {
            succeeded = true
            builder.takeFrom(tmpBuilder)
        }
    }
    // With no security client, succeeded stays false but failure stays null, so the request is
    // sent without authorization.
    if (!succeeded) {
        failure?.also {
            return Result.failure(it)
        }
    }
}
        builder.method = HttpMethod.Get
        
    val statement = HttpStatement(builder, theClient)
    val response = statement.execute()
    
    when (response.status) {
        HttpStatusCode.fromValue(200) -> {
            val body: ReportReasonMetadataResponse = response.call.body<ReportReasonMetadataResponse>()
            ListsApi.ReportReasonsResponseStatus._200(body)
        }
        
        HttpStatusCode.Unauthorized -> {
            if (allowsReauth) {
                configuration.securityClient?.run {
                    // Passing false lets a second 401 throw instead of retrying again, and
                    // getOrThrow rethrows so runCatching wraps it.
                    reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).fold(
                        onSuccess = { reportReasons(false) },
                        onFailure = { Result.failure(it) },
                    )
                        .getOrThrow()
                } ?: throw APIException.AuthenticationFailed(response)
            } else {
                throw APIException.AuthenticationFailed(response)
            }
        }
        else -> throw APIException.UnexpectedResponse(response)
    }
}
