/*
 * Performs an authorized GET of story/{id} and returns the outcome as a Result instead of
 * throwing. The request is built first, and a copy is handed to the configured security client for
 * OAuth authorization. If that reports NotAuthenticated, it reauthenticates once and authorizes
 * again, and only a successful copy is merged back. The response status then decides the result:
 * 200 and 404 map to typed response cases with decoded bodies, 401 may reauthenticate and call
 * getStory with false, and any other status becomes an UnexpectedResponse failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.Story
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * Gets a story by its id.
 *
 * @param id An identifier.
 * @param allowsReauth Whether a 401 response may trigger one reauthentication and retry.
 */
@Suppress("unchecked_cast", "unused")
public suspend fun StoriesApi.getStoryResult(id: kotlin.String, allowsReauth: kotlin.Boolean = true): Result<StoriesApi.GetStoryResponseStatus> {
    try {

            // create the url
            val localVariableUrl = "story/{id}".replace("{" + "id" + "}", id)

            val client = this.client

            // create the HTTP request
            val localVariableRequest = HttpRequestBuilder()
            localVariableRequest.url(localVariableUrl)

            // authorize request
            var authorized = false
            var authError: Throwable? = null
            if (!authorized) {
                // Authorization writes into this copy, so a failed attempt leaves the real request
                // untouched, and changes reach it only through takeFrom on success.
                val authRequest = HttpRequestBuilder().takeFrom(localVariableRequest)
                val tmpSecurityClient = this.configuration.securityClient
                if (tmpSecurityClient != null) {
                    val authResult = tmpSecurityClient.authorize(
                        requestBuilder = authRequest,
                        securityScheme = SecurityScheme.OAUTH,
                        null
                    )
                    // The failure inside the Result is inspected rather than thrown, so the
                    // branches below can choose between success, one reauthentication, or giving
                    // up.
                    val authFailure = authResult.exceptionOrNull()
                    if (authFailure == null) {
                        authorized = true
                        localVariableRequest.takeFrom(authRequest)
                    } else if (authFailure is APIException.NotAuthenticated) {
                        // reauthenticate once, then authorize again
                        val reauthResult = tmpSecurityClient.reauthenticate(
                            requestData = authRequest.requestData(),
                            securityScheme = SecurityScheme.OAUTH,
                            null
                        )
                        // If reauthentication fails, its error is kept and authorize is not called
                        // a second time.
                        val reauthFailure = reauthResult.exceptionOrNull()
                        if (reauthFailure != null) {
                            authError = reauthFailure
                        } else {
                            val retryResult = tmpSecurityClient.authorize(
                                requestBuilder = authRequest,
                                securityScheme = SecurityScheme.OAUTH,
                                null
                            )
                            val retryFailure = retryResult.exceptionOrNull()
                            if (retryFailure != null) {
                                authError = retryFailure
                            } else {
                                authorized = true
                                localVariableRequest.takeFrom(authRequest)
                            }
                        }
                    } else {
                        authError = authFailure
                    }
                } else {
                    // With no security client configured, the request is sent as built, with no
                    // authorization added.
                    authorized = true
                    localVariableRequest.takeFrom(authRequest)
                }
            }
            // An authorization error is returned here, before any network call is made.
            if (!authorized) {
                val error = authError
                if (error != null) {
                    return Result.failure(error)
                }
            }

            localVariableRequest.method = HttpMethod.Get

            // use the HttpClient to execute the HTTP request
            val localVariableResponse = HttpStatement(localVariableRequest, client).execute()
            when (localVariableResponse.status) {
                HttpStatusCode.Unauthorized -> {
                    // After a successful reauthentication the call is repeated through getStory
                    // with false as its second argument. A failed reauthentication returns its own
                    // error, or AuthenticationFailed when it carries none.
                    if (allowsReauth) {
                        val tmpSecurityClient = configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                        val reauthResult = tmpSecurityClient.reauthenticate(
                            requestData = localVariableResponse.requestData(),
                            securityScheme = SecurityScheme.OAUTH,
                            null
                        )
                        if (reauthResult.isSuccess) {
                            return getStory(id, false)
                        } else {
                            return Result.failure(reauthResult.exceptionOrNull() ?: APIException.AuthenticationFailed(localVariableResponse))
                        }
                    } else {
                        return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                    }
                }
                // Ktor's bodyNullable decodes the body into the type of the matching case. A 404
                // still counts as a success and carries the server's ErrorResponse.
                HttpStatusCode.fromValue(200) -> return Result.success(StoriesApi.GetStoryResponseStatus._200(localVariableResponse.call.bodyNullable(io.ktor.util.reflect.typeInfo<Story>()) as Story))
                HttpStatusCode.fromValue(404) -> return Result.success(StoriesApi.GetStoryResponseStatus._404(localVariableResponse.call.bodyNullable(io.ktor.util.reflect.typeInfo<ErrorResponse>()) as ErrorResponse))
                else -> return Result.failure(APIException.UnexpectedResponse(localVariableResponse))
            }
        } catch (error: Throwable) {
            // Exceptions from building, sending or decoding are returned as failures and never
            // rethrown.
            return Result.failure(error)
        }
}
