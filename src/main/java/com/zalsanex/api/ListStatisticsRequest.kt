/*
 * Fetches the statistics of one list by id with an HTTP GET and returns a typed status wrapped in
 * a Result. Before sending, OAuth authorization is applied through the configured security client
 * to a copy of the request builder, and only a successful result is copied back into the real
 * request. A 401 reply leads to one reauthentication from the response's request data, then a
 * retry with reauthentication turned off. Replies of 200 and 404 map to their response variants,
 * and other statuses and any thrown error become failures.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ListStatistics
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode

internal suspend fun ListsApi.requestListStatistics(id: String, allowsReauth: Boolean = true): Result<ListsApi.GetListStatisticsResponseStatus> {
    // The id is inserted as given, so id "42" yields "list/42/statistics".
    val localVariablePath = "list/{id}/statistics".replace("{id}", "$id")

    return try {
        val localVariableResponse = client.get(localVariablePath) {
            var authResultCaught = false
            var lastException: Throwable? = null

            if (!authResultCaught) {
                // Authorizing a copy keeps a failed or partial authorization out of the outgoing
                // request.
                val requestToAuthenticate = HttpRequestBuilder().takeFrom(this)
                val securityClient = configuration.securityClient
                // Without a security client, lastException stays null and the request goes out
                // unchanged.
                if (securityClient != null) {
                    val error = securityClient.authorize(requestToAuthenticate, SecurityScheme.OAUTH, null).exceptionOrNull()
                    // A rejected session is reauthenticated once and then authorized again
                    lastException = when {
                        error == null -> null
                        error !is APIException.NotAuthenticated -> error
                        else -> securityClient.reauthenticate(requestToAuthenticate.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                            ?: securityClient.authorize(requestToAuthenticate, SecurityScheme.OAUTH, null).exceptionOrNull()
                    }
                }
                if (lastException == null) {
                    authResultCaught = true
                    this.takeFrom(requestToAuthenticate)
                }
            }

            if (!authResultCaught) {
                // This return leaves requestListStatistics itself, so the request is never sent
                // when authorization failed.
                lastException?.let { return Result.failure(it) }
            }
        }

        if (localVariableResponse.status == HttpStatusCode.Unauthorized) {
            // A retry already ran, so a second 401 is reported as an authentication failure.
            if (!allowsReauth) {
                return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
            }
            val securityClient = configuration.securityClient
                ?: return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
            var reauthenticated = false
            var lastException: Throwable? = null
            if (!reauthenticated) {
                val error = securityClient.reauthenticate(
                    localVariableResponse.requestData(),
                    SecurityScheme.OAUTH,
                    null,
                ).exceptionOrNull()
                if (error != null) {
                    lastException = error
                } else {
                    reauthenticated = true
                }
            }
            if (!reauthenticated) {
                return Result.failure(lastException ?: APIException.AuthenticationFailed(localVariableResponse))
            }
            // The retry passes allowsReauth = false.
            return getListStatistics(id, allowsReauth = false)
        }
        when (localVariableResponse.status) {
            HttpStatusCode.fromValue(200) -> Result.success(ListsApi.GetListStatisticsResponseStatus._200(localVariableResponse.body<ListStatistics>()))
            // A 404 is a success variant carrying the decoded error body, not a failure.
            HttpStatusCode.fromValue(404) -> Result.success(ListsApi.GetListStatisticsResponseStatus._404(localVariableResponse.body<ErrorResponse>()))
            else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
        }
    } catch (e: Throwable) {
        // Network errors and body decoding errors both end up here as failures.
        Result.failure(e)
    }
}
