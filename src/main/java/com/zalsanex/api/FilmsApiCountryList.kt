/*
 * Fetches the film country list with a GET to films/countries and returns it as a Result, since
 * runCatching turns any thrown error into a failure. When a security client is configured, OAuth
 * authorization is first tried on a probe copy of the request, with one reauthentication if it
 * reports NotAuthenticated. Only a successful probe is copied into the real request. A 401
 * response leads to reauthentication from the response data and one more call through
 * getCountryList with allowsReauth set to false. Only status 200 is decoded, as a
 * CountriesResponse inside _200.
 */
package com.zalsanex.api

import com.zalsanex.api.model.CountriesResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun FilmsApi.fetchCountryList(allowsReauth: Boolean): Result<FilmsApi.GetCountryListResponseStatus> = runCatching {
    val capturedClient = client
    val requestBuilder = HttpRequestBuilder().apply {
        url("films/countries")
    }
    // Authorization is applied to a copy first and only taken over by the real request on success.
    val probeRequestBuilder = HttpRequestBuilder().takeFrom(requestBuilder)

    var authenticationFailure: Throwable? = null
    // Without a security client this evaluates to true, so the request goes out with no
    // authorization applied.
    val authenticationSuccess = configuration.securityClient?.let { securityClient ->
        securityClient.authorize(probeRequestBuilder, SecurityScheme.OAUTH, null).fold(
            onSuccess = { true },
            onFailure = {
                if (it !is APIException.NotAuthenticated) {
                    // Any error other than NotAuthenticated fails at once, without trying
                    // reauthentication.
                    authenticationFailure = it
                    false
                } else {
                    // For NotAuthenticated, reauthenticate once from the probe's request data,
                    // then authorize the same probe again; a failure at either step is kept for
                    // the throw below.
                    securityClient.reauthenticate(requestData(probeRequestBuilder), SecurityScheme.OAUTH, null).fold(
                        onSuccess = {
                            securityClient.authorize(probeRequestBuilder, SecurityScheme.OAUTH, null).fold(
                                onSuccess = { true },
                                onFailure = {
                                    authenticationFailure = it
                                    false
                                },
                            )
                        },
                        onFailure = {
                            authenticationFailure = it
                            false
                        }
                    )
                }
            }
        )
    } ?: true
    if (!authenticationSuccess) {
        authenticationFailure?.let { throw it }
    }
    if (authenticationSuccess) {
        // Copies the authorized probe, with what authorize set on it, back into the request that
        // is actually sent.
        requestBuilder.takeFrom(probeRequestBuilder)
    }
    requestBuilder.apply {
        method = HttpMethod.Get
    }
    val httpStatement = HttpStatement(requestBuilder, capturedClient)
    val httpResponse = httpStatement.execute()
    if (httpResponse.status == HttpStatusCode.Unauthorized) {
        if (!allowsReauth) {
            throw APIException.AuthenticationFailed(httpResponse)
        }
        configuration.securityClient?.let { securityClient ->
            var reauthenticationFailure: Throwable? = null
            val reauthenticationSuccess = securityClient.reauthenticate(requestData(httpResponse), SecurityScheme.OAUTH, null).fold(
                onSuccess = { true },
                onFailure = {
                    reauthenticationFailure = it
                    false
                },
            )
            if (!reauthenticationSuccess) {
                // Falls back to AuthenticationFailed for the 401 response when no failure value
                // was recorded.
                throw reauthenticationFailure ?: APIException.AuthenticationFailed(httpResponse)
            }
        } ?: run {
            throw APIException.AuthenticationFailed(httpResponse)
        }
        // Retry once; a second 401 is reported instead of reauthenticating again.
        return getCountryList(false)
    }
    // Any status besides 200, such as 404 or 500, becomes UnexpectedResponse carrying the
    // response.
    when (httpResponse.status) {
        HttpStatusCode.fromValue(200) -> FilmsApi.GetCountryListResponseStatus._200(httpResponse.call.body<CountriesResponse>())
        else -> throw APIException.UnexpectedResponse(httpResponse)
    }
}
