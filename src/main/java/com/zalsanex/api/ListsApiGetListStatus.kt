/*
 * Sends a GET for one list by ID and turns the response into a Result holding a status variant.
 * Before sending, the request is authorized with OAuth through the configured security client,
 * which may reauthenticate once if it reports not authenticated. The authorized settings are then
 * copied back into the request builder. A 401 reply may trigger one reauthentication and a retry
 * through getList. 200 and 404 replies decode their bodies into matching variants, other statuses
 * become failures, and anything thrown is returned as a failure.
 */
package com.zalsanex.api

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

/**
 * Gets a list
 *
 * @param id The ID of the list
 * @param allowsReauth Whether an unauthorized response may reauthenticate and retry once
 */
internal suspend fun ListsApi.getListRequest(id: kotlin.String, allowsReauth: Boolean): Result<ListsApi.GetListResponseStatus> =
coroutineScope {
    // Substitutes the id into the path template as-is, without escaping, so id "42" gives
    // "list/42".
    val localVariablePath = "list/{id}".replace("{" + "id" + "}", "$id")

    try {
        val localVariableClient = client

        val localVariableBuilder = HttpRequestBuilder()
        localVariableBuilder.url(localVariablePath)

        // localVariableSuccess becomes true only when the authorization block finishes without a
        // failure, and localVariableError holds whatever failure stopped it.
        var localVariableSuccess = false
        var localVariableError: Throwable? = null

        if (!localVariableSuccess) {
            // Authorization works on a copy, so a failed attempt leaves the original builder
            // untouched.
            val localVariableAuthRequestBuilder = HttpRequestBuilder().takeFrom(localVariableBuilder)
            run {
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    // onFailure is inline, so return@run inside these lambdas leaves the whole run
                    // block and skips setting the success flag and copying the builder back.
                    securityClient.authorize(localVariableAuthRequestBuilder, SecurityScheme.OAUTH, null).onFailure { e ->
                        if (e !is APIException.NotAuthenticated) {
                            // Only NotAuthenticated leads to reauthentication, and any other
                            // authorization failure is recorded here and ends the block.
                            localVariableError = e
                            return@run
                        }
                        // Refresh the credentials, then authorize the request again
                        securityClient.reauthenticate(localVariableAuthRequestBuilder.requestData(), SecurityScheme.OAUTH, null).onFailure { ex ->
                            localVariableError = ex
                            return@run
                        }
                        securityClient.authorize(localVariableAuthRequestBuilder, SecurityScheme.OAUTH, null).onFailure { ex ->
                            localVariableError = ex
                            return@run
                        }
                    }
                }
                // Reached when there is no security client or authorization succeeded. With no
                // client the copy matches the original, so copying it back changes nothing.
                localVariableSuccess = true
                localVariableBuilder.takeFrom(localVariableAuthRequestBuilder)
            }
        }
        if (!localVariableSuccess) {
            // Returns the recorded authorization failure without sending any request.
            localVariableError?.let { return@coroutineScope Result.failure(it) }
        }

        localVariableBuilder.method = HttpMethod.Get

        val localVariableRequest = HttpStatement(localVariableBuilder, localVariableClient)

        localVariableRequest.run {
            val localVarResponse = run { this.execute() }
            when {
                localVarResponse.status == HttpStatusCode.Unauthorized -> {
                    // When reauthentication is not allowed, a 401 is reported as
                    // AuthenticationFailed carrying the response.
                    if (!allowsReauth) {
                        Result.failure(APIException.AuthenticationFailed(localVarResponse))
                    } else {
                        val securityClient = configuration.securityClient

                        if (securityClient == null) {
                            Result.failure<ListsApi.GetListResponseStatus>(APIException.AuthenticationFailed(localVarResponse))
                        } else {
                            var reauthenticated = false
                            var error: Throwable? = null
                            if (!reauthenticated) {
                                // Reauthenticates using the request data taken from the 401
                                // response.
                                val reauthenticationError = securityClient
                                    .reauthenticate(localVarResponse.requestData(), SecurityScheme.OAUTH, null)
                                    .exceptionOrNull()
                                if (reauthenticationError != null) {
                                    error = reauthenticationError
                                } else {
                                    reauthenticated = true
                                }
                            }
                            if (!reauthenticated) {
                                Result.failure(error ?: APIException.AuthenticationFailed(localVarResponse))
                            } else {
                                // Retries through getList with allowsReauth set to false, so this
                                // function does not grant the retry another reauthentication.
                                getList(
                                    id,
                                    allowsReauth = false,
                                )
                            }
                        }
                    }
                }
                // A 200 body is decoded as the list model and a 404 body as ErrorResponse. Both
                // are successes, so callers tell them apart by variant.
                localVarResponse.status == HttpStatusCode.fromValue(200) -> {
                    Result.success(ListsApi.GetListResponseStatus._200(localVarResponse.body<com.zalsanex.api.model.List>()))
                }
                localVarResponse.status == HttpStatusCode.fromValue(404) -> {
                    Result.success(ListsApi.GetListResponseStatus._404(localVarResponse.body<com.zalsanex.api.model.ErrorResponse>()))
                }
                else -> {
                    // Any other status, for example 500, becomes UnexpectedResponse.
                    Result.failure(APIException.UnexpectedResponse(localVarResponse))
                }
            }
        }
    } catch (e: Throwable) {
        // Catches everything thrown above, including request and body-decoding errors, and returns
        // it as a failure instead of rethrowing.
        Result.failure(e)
    }
}
