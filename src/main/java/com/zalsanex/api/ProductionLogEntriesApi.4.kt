package com.zalsanex.api

import com.zalsanex.api.model.ReportReasonMetadataResponse
import com.zalsanex.api.security.SecurityClient
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.coroutineScope

class ProductionLogEntriesApi internal constructor(val configuration: Configuration) {
    class Configuration(
        private val client: HttpClient,
        val securityClient: SecurityClient?
    ) {
        fun getClient(): HttpClient = client
    }

    private val client: HttpClient = configuration.getClient()

    sealed class ReportReasonsResponseStatus {
        class _200(val content: ReportReasonMetadataResponse) : ReportReasonsResponseStatus()
    }

    suspend fun reportReasons(allowsReauth: Boolean = true): Result<ReportReasonsResponseStatus> = coroutineScope {
        runCatching {
            val response: HttpStatement = run {
                val client = client
                val requestBuilder = HttpRequestBuilder()
                requestBuilder.url("production-log-entry/report-reasons")
                var authSucceeded = false
                var authFailure: Throwable? = null
                if (!authSucceeded) {
                    // Auth is tried on a copy so a failed or partial authorize never leaves
                    // half-applied credentials on the real request; only a successful attempt is
                    // copied back.
                    val authAttempt = HttpRequestBuilder().takeFrom(requestBuilder)
                    val security = configuration.securityClient
                    if (security != null) {
                        val primaryAuth: Result<Unit> = security.authorize(authAttempt, SecurityScheme.OAUTH, null)
                        val primaryError = primaryAuth.exceptionOrNull()
                        if (primaryError == null) {
                            authSucceeded = true
                            requestBuilder.takeFrom(authAttempt)
                        } else if (primaryError is APIException.NotAuthenticated) {
                            val requestData = authAttempt.requestData()
                            val reauth: Result<Unit> = security.reauthenticate(requestData, SecurityScheme.OAUTH, null)
                            val reauthError = reauth.exceptionOrNull()
                            if (reauthError == null) {
                                val retried: Result<Unit> = security.authorize(authAttempt, SecurityScheme.OAUTH, null)
                                val retriedError = retried.exceptionOrNull()
                                if (retriedError == null) {
                                    authSucceeded = true
                                    requestBuilder.takeFrom(authAttempt)
                                } else {
                                    authFailure = retriedError
                                }
                            } else {
                                authFailure = reauthError
                            }
                        } else {
                            authFailure = primaryError
                        }
                    } else {
                        // With no security client the request goes out without credentials rather
                        // than failing here.
                        authSucceeded = true
                        requestBuilder.takeFrom(authAttempt)
                    }
                }
                // A failure here is thrown inside runCatching, so the caller gets it as a failed
                // Result and no request is sent.
                if (!authSucceeded && authFailure != null) {
                    throw authFailure as Throwable
                }
                requestBuilder.method = HttpMethod.Get
                HttpStatement(requestBuilder, client)
            }
            // Runs the request; each status below either maps to a typed result or throws, which
            // runCatching turns into a failure.
            val statusResponse = response.execute()
            when (statusResponse.status) {
                HttpStatusCode.fromValue(200) -> {
                    ReportReasonsResponseStatus._200(
                        statusResponse.call.body()
                    )
                }
                HttpStatusCode.Unauthorized -> {
                    // Reauthenticate once, then retry without allowing another reauthentication.
                    if (allowsReauth) {
                        val security = configuration.securityClient
                            ?: throw APIException.AuthenticationFailed(statusResponse)
                        var reauthSucceeded = false
                        var reauthError: Throwable? = null
                        // Reauthenticates from the data of the request that got the 401, so the
                        // security client can tell which credentials were refused.
                        val reauth: Result<Unit> = security.reauthenticate(statusResponse.requestData(), SecurityScheme.OAUTH, null)
                        reauth
                            .onSuccess {
                                reauthSucceeded = true
                            }
                            .onFailure {
                                reauthError = it
                            }
                        if (reauthSucceeded) {
                            // The retry passes false, so a second 401 throws AuthenticationFailed
                            // instead of looping; getOrThrow rethrows its failure into this
                            // Result.
                            reportReasons(false).getOrThrow()
                        } else {
                            // Falls back to AuthenticationFailed when reauthentication failed
                            // without an error.
                            throw reauthError ?: APIException.AuthenticationFailed(statusResponse)
                        }
                    } else {
                        throw APIException.AuthenticationFailed(statusResponse)
                    }
                }
                else -> {
                    // Any status other than 200 or 401, including other 2xx codes, is treated as
                    // unexpected.
                    throw APIException.UnexpectedResponse(statusResponse)
                }
            }
        }
    }
}
