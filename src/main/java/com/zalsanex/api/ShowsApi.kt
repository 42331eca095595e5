package com.zalsanex.api

import com.zalsanex.api.model.CountriesResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.coroutineScope

class ShowsApi(
    private val client: HttpClient,
    val configuration: APIConfiguration
) {
    suspend fun getCountryList(allowsReauth: Boolean): Result<GetCountryListResponseStatus> = coroutineScope {
        try {
            val request = HttpRequestBuilder()
            request.url("shows/countries")
            var authError: Throwable? = null
            var reauthed = false
            // Authorize a copy of the request; on NotAuthenticated reauthenticate once and retry.
            if (!reauthed) {
                run authorize@{
                    // Authorization writes into a copy so a partial failure cannot leave
                    // half-applied credentials on the request.
                    val request2 = HttpRequestBuilder().takeFrom(request)
                    val securityClient = configuration.securityClient
                    if (securityClient != null) {
                        val error = securityClient
                            .authorize(request2, SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .exceptionOrNull()
                        if (error != null) {
                            // Only NotAuthenticated triggers one reauthenticate-and-retry; any
                            // other authorization error is returned as is.
                            if (error !is APIException.NotAuthenticated) {
                                authError = error
                                return@authorize
                            }
                            val reauthError = securityClient
                                .reauthenticate(request2.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty"))
                                .exceptionOrNull()
                            if (reauthError != null) {
                                authError = reauthError
                                return@authorize
                            }
                            val retryError = securityClient
                                .authorize(request2, SecurityScheme.OAUTH, listOf("client:firstparty"))
                                .exceptionOrNull()
                            if (retryError != null) {
                                authError = retryError
                                return@authorize
                            }
                        }
                    }
                    // Set even when no securityClient is configured, so the request is then sent
                    // unauthorized rather than failing.
                    reauthed = true
                    // Credentials are copied back only after authorization succeeded; on any
                    // failure the original request stays untouched.
                    request.takeFrom(request2)
                }
            }
            // authError is only set on paths that leave reauthed false, so reaching the request
            // implies authorization passed or was skipped.
            if (!reauthed) {
                authError?.let { return@coroutineScope Result.failure(it) }
            }
            request.method = HttpMethod.Get
            val statement = HttpStatement(request, client)
            val response = statement.execute()
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    var reauthError: Throwable? = null
                    var reauthenticated = false
                    if (!reauthenticated) {
                        val error = securityClient
                            .reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .exceptionOrNull()
                        if (error != null) {
                            reauthError = error
                        } else {
                            reauthenticated = true
                        }
                    }
                    if (!reauthenticated) {
                        // Falls back to AuthenticationFailed only if reauthentication reported no
                        // error of its own.
                        return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                    }
                    // Recursion runs with allowsReauth = false, so a second 401 returns
                    // AuthenticationFailed instead of reauthenticating again.
                    getCountryList(false)
                }
                // Only status 200 is decoded as CountriesResponse; every other non-401 status
                // becomes UnexpectedResponse.
                HttpStatusCode.fromValue(200) ->
                    Result.success(GetCountryListResponseStatus._200(response.call.body<CountriesResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Network, decoding and security-client exceptions are all returned as a failed Result
            // rather than thrown.
            Result.failure(e)
        }
    }

}
