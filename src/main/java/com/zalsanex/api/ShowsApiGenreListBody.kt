/*
 * Fetches the show genre list with an authenticated GET to shows/genres and wraps the outcome in a
 * Result. Before sending, an optional security client authorizes a copy of the request under the
 * OAUTH scheme with the client:firstparty scope. If it reports NotAuthenticated, the client
 * reauthenticates and authorizes once more. The response status then picks the outcome: 200
 * decodes a GenresResponse, 401 may trigger one token refresh and a retry through getGenreList,
 * and any other status becomes UnexpectedResponse. Exceptions thrown anywhere in the body are
 * returned as failures rather than propagated.
 */
package com.zalsanex.api

import com.zalsanex.api.model.GenresResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun ShowsApi.getGenreListBody(
        allowsReauth: Boolean,
    ): Result<ShowsApi.GetGenreListResponseStatus> {
        try {
            // Build the request URL
            val builder = HttpRequestBuilder()
            builder.url("shows/genres")

            // Apply authentication
            // Set up a temporary builder for authorization check
            var tempBuilder = HttpRequestBuilder().takeFrom(builder)
            var error: Throwable? = null
            val authSecurityClient = configuration.securityClient
            // With no security client configured, the request is sent without any authorization
            // step.
            var authSuccess = if (authSecurityClient == null) {
                true
            } else {
                authSecurityClient.authorize(tempBuilder, SecurityScheme.OAUTH, listOf("client:firstparty")).fold(
                    onSuccess = { true },
                    onFailure = { err ->
                        if (err is APIException.NotAuthenticated) {
                            // Reauthentication data here comes from the pending request, whereas
                            // the 401 path below derives it from the server response.
                            val reauthData = requestData(tempBuilder)
                            val reauthResult = authSecurityClient.reauthenticate(reauthData, SecurityScheme.OAUTH, listOf("client:firstparty"))
                            reauthResult.fold(
                                onSuccess = {
                                    // Try again after successful reauthentication
                                    authSecurityClient.authorize(tempBuilder, SecurityScheme.OAUTH, listOf("client:firstparty")).fold(
                                        onSuccess = { true },
                                        onFailure = { reauthErr ->
                                            error = reauthErr
                                            false
                                        }
                                    )
                                },
                                onFailure = { reauthErr ->
                                    error = reauthErr
                                    false
                                }
                            )
                        } else {
                            // Errors other than NotAuthenticated fail straight away, with no
                            // reauthentication attempt.
                            error = err
                            false
                        }
                    }
                )
            }
            
            // Every branch above that yields false also records an error, so a failed
            // authorization returns that error before any request is sent.
            if (authSuccess) {
                // Authorization succeeded, update the main builder
                builder.takeFrom(tempBuilder)
            } else if (error != null) {
                // Authorization failed, return the error
                return Result.failure(error!!)
            }
            builder.method = HttpMethod.Get

            val statement = HttpStatement(builder, client)
            val response = statement.execute()

            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // A call made with allowsReauth false maps a 401 directly to
                    // AuthenticationFailed, without contacting the security client.
                    if (allowsReauth) {
                        val securityClient = configuration.securityClient
                        if (securityClient == null) {
                            return Result.failure(APIException.AuthenticationFailed(response))
                        }

                        var succeeded = false
                        var refreshError: Throwable? = null
                        // The refresh is keyed to the rejected response rather than to the request
                        // that produced it.
                        val data = requestData(response)
                        securityClient.reauthenticate(data, SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .onSuccess {
                                succeeded = true
                            }
                            .onFailure {
                                refreshError = it
                            }

                        if (succeeded) {
                            // Retries via getGenreList with allowsReauth set to false. In this
                            // body, that value turns a further 401 into AuthenticationFailed
                            // without another refresh.
                            return getGenreList(allowsReauth = false)
                        } else {
                            return Result.failure(refreshError ?: APIException.AuthenticationFailed(response))
                        }
                    } else {
                        return Result.failure(APIException.AuthenticationFailed(response))
                    }
                }

                HttpStatusCode.OK -> {
                    // A body that cannot be decoded as GenresResponse throws here, and the catch
                    // below returns it as a failure.
                    val body = response.body<GenresResponse>()
                    return Result.success(ShowsApi.GetGenreListResponseStatus._200(body))
                }

                else -> {
                    return Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        } catch (error: Throwable) {
            // Network, decoding and security-client errors all reach the caller as Result.failure
            // instead of being thrown.
            return Result.failure(error)
        }
    }
