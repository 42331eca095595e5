/*
 * Fetches the comment report reasons with a GET request, attaching OAuth credentials when a
 * security client is configured. Authorization runs on a copy of the request. A NotAuthenticated
 * failure triggers one reauthentication and a second authorize before the copy's settings are
 * merged back. A 200 response decodes into the _200 status. A 401 may refresh credentials and call
 * the API again with reauthentication disabled, and any other status becomes an UnexpectedResponse
 * failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ReportReasonMetadataResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * allowsReauth limits the 401 path to a single refresh and retry. The retry passes false, so a
 * second 401 ends in AuthenticationFailed instead of looping.
 */
internal class ReportReasonsFetch(
    private val api: CommentsApi,
    private val allowsReauth: Boolean,
) {
    suspend operator fun invoke(): Result<CommentsApi.ReportReasonsResponseStatus> =
        runCatching {
            val client = api.client
            val request =
                HttpRequestBuilder().apply {
                    url("comment/report-reasons")
                }
            // Authorization mutates this copy, so request only receives the credentials once
            // authorize succeeds.
            val mutableRequest = HttpRequestBuilder().takeFrom(request)
            val securityClient = api.configuration.securityClient
            val authResult =
                if (securityClient == null) {
                    // With no security client, the request is sent without any credentials.
                    Result.success(Unit)
                } else {
                    val scheme = SecurityScheme.OAUTH
                    securityClient.authorize(mutableRequest, scheme, null).recoverCatching { failure ->
                        if (failure is APIException.NotAuthenticated) {
                            securityClient.reauthenticate(requestData(mutableRequest), scheme, null).getOrThrow()
                            securityClient.authorize(mutableRequest, scheme, null).getOrThrow()
                            Unit
                        } else {
                            throw failure
                        }
                    }
                }
            // The non-local return inside onFailure exits invoke with the authorization error
            // before any network call is made.
            authResult.fold(
                onSuccess = {
                    request.takeFrom(mutableRequest)
                },
                onFailure = { error ->
                    return Result.failure(error)
                },
            )
            request.method = HttpMethod.Get

            val httpResponse = client.prepareRequest(request).execute()

            when (httpResponse.status) {
                HttpStatusCode.fromValue(200) -> {
                    val response = httpResponse.body<ReportReasonMetadataResponse>()
                    CommentsApi.ReportReasonsResponseStatus._200(response)
                }

                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return Result.failure(APIException.AuthenticationFailed(httpResponse))
                    }
                    val refreshClient = api.configuration.securityClient
                    if (refreshClient == null) {
                        return Result.failure(APIException.AuthenticationFailed(httpResponse))
                    }
                    // The refresh uses request data taken from the failed response. Mapping to
                    // Unit discards the refreshed value and keeps only success or failure.
                    val result =
                        refreshClient.reauthenticate(requestData(httpResponse), SecurityScheme.OAUTH, null)
                            .map { Unit }
                    if (result.isFailure) {
                        return Result.failure(result.exceptionOrNull() ?: APIException.AuthenticationFailed(httpResponse))
                    }

                    // Retry once with the refreshed credentials, without allowing another reauthentication.
                    return api.reportReasons(allowsReauth = false)
                }

                else -> return Result.failure(APIException.UnexpectedResponse(httpResponse))
            }
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { failure -> Result.failure(failure) },
        )
}
