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
import kotlinx.coroutines.coroutineScope
import kotlin.Result

class ProductionsApi {

    sealed class ReportReasonsResponseStatus {
        data class _200(val value: ReportReasonMetadataResponse) : ReportReasonsResponseStatus()

    }

  /**
   * Returns Result.success only for a 200 with a decoded ReportReasonMetadataResponse.
   */
  suspend fun reportReasons(allowsReauth: Boolean): Result<ReportReasonsResponseStatus> = coroutineScope {
        try {
            val path = "production/report-reasons"
            val builder = HttpRequestBuilder()
            builder.url(path)

            var authError: Throwable? = null

            // Credentials are applied to a copy first and merged back into builder only once
            // authorization succeeds.
            val requestBuilder = HttpRequestBuilder().takeFrom(builder)

            val securityClient = configuration.securityClient

            val authorized = if (securityClient != null) {
                securityClient.authorize(requestBuilder, SecurityScheme.OAUTH, null).fold(
                    onSuccess = {
                        true
                    },
                    onFailure = { error ->
                        if (error is APIException.NotAuthenticated) {
                            // Refresh the credentials once, then authorize the request again
                            securityClient.reauthenticate(requestBuilder.requestData(), SecurityScheme.OAUTH, null).fold(
                                onSuccess = {
                                    securityClient.authorize(requestBuilder, SecurityScheme.OAUTH, null).fold(
                                        onSuccess = {
                                            true
                                        },
                                        onFailure = { error ->
                                            authError = error
                                            false
                                        }
                                    )
                                },
                                onFailure = { error ->
                                    authError = error
                                    false
                                }
                            )
                        } else {
                            // Errors other than NotAuthenticated are not retried; only an
                            // unauthenticated failure triggers the one refresh above.
                            authError = error
                            false
                        }
                    }
                )
            } else {
                // Without a security client the request is sent with no credentials.
                true
            }

            if (authorized) {
                builder.takeFrom(requestBuilder)
            } else {
                // Authorization failed; authError is set whenever authorized is false, so this
                // returns the failure and the request is never sent unauthorized.
                authError?.let { return@coroutineScope Result.failure(it) }
            }

            builder.method = HttpMethod.Get

            val response = HttpStatement(builder, client).execute()

            when (response.status) {
                HttpStatusCode.fromValue(200) -> {
                    val value = response.body<ReportReasonMetadataResponse>()
                    Result.success(ReportReasonsResponseStatus._200(value = value))
                }
                HttpStatusCode.Unauthorized -> {
                    // A 401 with reauth disallowed, or with no security client, becomes
                    // AuthenticationFailed carrying the response.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                    if (securityClient == null) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }

                    securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).fold(
                            onSuccess = {
                                return@coroutineScope this@ProductionsApi.reportReasons(allowsReauth = false)
                            },
                            onFailure = { error ->
                                return@coroutineScope Result.failure(error)
                            }
                    )

                }
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

}
