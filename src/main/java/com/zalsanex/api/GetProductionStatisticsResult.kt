/*
 * Sends a GET request for one production's statistics and turns the outcome into a Result instead
 * of throwing. The request is built first, with the id in the path and an optional member query
 * parameter. Next comes optional OAuth authorization, with one renewal attempt on
 * NotAuthenticated. Then the request runs, and a 401 can trigger one reauthentication and a retry.
 * The status codes 200 and 404 are decoded into typed variants, and anything else becomes a
 * failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ProductionStatistics
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun ProductionsApi.getProductionStatisticsResult(
    id: String,
    member: String?,
    allowsReauth: Boolean,
): Result<ProductionsApi.GetProductionStatisticsResponseStatus> = try {
    val transport = client
    val request = HttpRequestBuilder()
    val pathParams = mutableMapOf<String, Any>()

    pathParams["id"] = id

    val pathTemplate = "production/{id}/statistics"
    // Each {key} in the template is replaced by its value, so id "abc" gives
    // "production/abc/statistics".
    val path = pathParams.entries.fold(pathTemplate) { acc, (key, value) ->
        acc.replace("{$key}", value.toString())
    }

    request.url(path)

    request.url {
        // The member parameter is added only when a value is given, so a null member leaves the
        // query empty.
        if (member != null) parameters.append("member", member)
    }

    val securityClient = configuration.securityClient
    if (securityClient != null) {
        var secured = false
        var securityError: Throwable? = null

        // Authorization works on a copy so that a failed attempt leaves the real request
        // untouched. Only a successful attempt is copied back into the request.
        val authAttempt = HttpRequestBuilder().takeFrom(request)

        securityClient.authorize(
            authAttempt,
            SecurityScheme.OAUTH,
            listOf("client:firstparty")
        ).fold(
            onSuccess = {
                request.takeFrom(authAttempt)
                secured = true
            },
            onFailure = { error ->
                when (error) {
                    is APIException.NotAuthenticated -> {
                        // Try to renew the credentials
                        securityClient.reauthenticate(
                            authAttempt.requestData(),
                            SecurityScheme.OAUTH,
                            listOf("client:firstparty")
                        ).fold(
                            onSuccess = {
                                // Try the authorization again
                                securityClient.authorize(
                                    authAttempt,
                                    SecurityScheme.OAUTH,
                                    listOf("client:firstparty")
                                ).fold(
                                    onSuccess = {
                                        request.takeFrom(authAttempt)
                                        secured = true
                                    },
                                    onFailure = { error -> securityError = error }
                                )
                            },
                            onFailure = { error -> securityError = error }
                        )
                    }

                    else -> {
                        // Any failure other than NotAuthenticated is kept without trying to renew
                        // credentials.
                        securityError = error
                    }
                }
            }
        )

        // When authorization fails, the function returns early and never sends the request.
        if (!secured && securityError != null) return Result.failure(securityError!!)
    }

    request.method = HttpMethod.Get
    val response = HttpStatement(request, transport).execute()
    val responseStatus = response.status

    if (responseStatus == HttpStatusCode.Unauthorized) {
        // With allowsReauth false, a 401 fails at once, which limits the whole call to one
        // reauthentication round.
        if (!allowsReauth) {
            return Result.failure(APIException.AuthenticationFailed(response))
        }
        val securityClient = configuration.securityClient
            ?: return Result.failure(APIException.AuthenticationFailed(response))
        var reauthenticated = false
        var reauthenticationError: Throwable? = null
        // This round renews credentials from the response's request data rather than from the
        // pre-send copy.
        securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty"))
            .fold(
                onSuccess = { reauthenticated = true },
                onFailure = { error -> reauthenticationError = error }
            )
        if (!reauthenticated) {
            // If renewal fails without an error, a generic AuthenticationFailed built from the
            // response is returned instead.
            return Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(response))
        }
        // The retry passes allowsReauth = false, and its Result is returned unchanged.
        return getProductionStatistics(id, member, allowsReauth = false)
    }

    when (responseStatus) {
        // A 404 with an ErrorResponse body also counts as a success, so callers must check which
        // status variant they got.
        HttpStatusCode.fromValue(200) -> {
            val typedBody: ProductionStatistics = response.body()
            Result.success(ProductionsApi.GetProductionStatisticsResponseStatus._200(typedBody))
        }

        HttpStatusCode.fromValue(404) -> {
            val typedBody: ErrorResponse = response.body()
            Result.success(ProductionsApi.GetProductionStatisticsResponseStatus._404(typedBody))
        }

        else -> Result.failure(APIException.UnexpectedResponse(response))
    }
    
} catch (e: Throwable) {
    // Any Throwable from building, authorizing, sending or decoding is returned as a failure
    // rather than rethrown.
    Result.failure(e)
}
