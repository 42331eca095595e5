package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FriendFilmRelationshipsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class FilmsApi {
    @Suppress("EnumEntryName")
    suspend fun friendRelationships(id: kotlin.String, allowsReauth: Boolean): Result<FriendRelationshipsResponseStatus> = withContext(Dispatchers.IO) {
        val localVariablePath = "film/{id}/friends".replace("{" + "id" + "}", "$id")
        try {
            val localVariableRequest = HttpRequestBuilder().apply {
                url(localVariablePath)
            }
            var authenticated = false
            var attemptError: Throwable? = null

            // Authorization writes into this copy. It goes back into the real request only on
            // success, so a failed attempt leaves the request unchanged.
            val requestData = HttpRequestBuilder().takeFrom(localVariableRequest)
            configuration.securityClient?.also { s ->
                val oAuthAttemptResult = s.authorize(
                    requestData = requestData,
                    schemeKey = SecurityScheme.OAUTH,
                    scopes = listOf("user")
                )
                oAuthAttemptResult.onSuccess {
                    authenticated = true
                    localVariableRequest.takeFrom(requestData)
                }.onFailure {
                    // Only NotAuthenticated gets one reauthenticate-then-authorize pass. Any other
                    // failure is recorded and ends the call at the check below.
                    if (it is APIException.NotAuthenticated) {
                        s.reauthenticate(
                            requestData = requestData.requestData(),
                            schemeKey = SecurityScheme.OAUTH,
                            scopes = listOf("user")
                        ).onSuccess {
                            s.authorize(
                                requestData = requestData,
                                schemeKey = SecurityScheme.OAUTH,
                                scopes = listOf("user")
                            ).onSuccess {
                                authenticated = true
                                localVariableRequest.takeFrom(requestData)
                            }.onFailure { error ->
                                attemptError = error
                            }
                        }.onFailure { error ->
                            attemptError = error
                        }
                    } else {
                        attemptError = it
                    }
                }
            }
            // Authorization failure aborts the call only when no attempt succeeded. Without a
            // security client, the request is sent without credentials.
            attemptError?.takeUnless { authenticated }?.let { return@withContext Result.failure(it) }

            localVariableRequest.method = HttpMethod.Get
            val localVariableResponse = HttpStatement(localVariableRequest, client).execute()
            when (localVariableResponse.status) {
                HttpStatusCode.Unauthorized -> {
                    // The retry below passes allowsReauth = false, so a second 401 stops here.
                    // This caps each call at one reauthentication and one retry.
                    if (!allowsReauth) {
                        return@withContext Result.failure(APIException.AuthenticationFailed(response = localVariableResponse))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@withContext Result.failure(APIException.AuthenticationFailed(response = localVariableResponse))
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    // Reauthentication uses the data of the request that got the 401. The retry
                    // then rebuilds the request and authorizes it again from scratch.
                    securityClient.reauthenticate(
                        requestData = localVariableResponse.requestData(),
                        schemeKey = SecurityScheme.OAUTH,
                        scopes = listOf("user")
                    ).onSuccess {
                        reauthenticated = true
                    }.onFailure {
                        reauthError = it
                    }
                    if (!reauthenticated) {
                        // If reauthentication reported no error, this falls back to
                        // AuthenticationFailed so the result always carries a cause.
                        return@withContext Result.failure(reauthError ?: APIException.AuthenticationFailed(response = localVariableResponse))
                    }
                    // Retry once with the refreshed credentials
                    friendRelationships(
                        id = id,
                        allowsReauth = false
                    )
                }
                HttpStatusCode.fromValue(200) -> {
                    val localVariableBody: FriendFilmRelationshipsResponse = localVariableResponse.body()
                    Result.success(FriendRelationshipsResponseStatus._200(localVariableBody))
                }
                // A 404 is a success result holding the error body. Callers must check the _404
                // variant rather than rely on Result.isFailure.
                HttpStatusCode.fromValue(404) -> {
                    val localVariableErrors: ErrorResponse = localVariableResponse.body()
                    Result.success(FriendRelationshipsResponseStatus._404(localVariableErrors))
                }
                else -> {
                    // Any status other than 200, 401 or 404 is a failure that keeps the response
                    // for inspection.
                    Result.failure(APIException.UnexpectedResponse(localVariableResponse))
                }
            }
        } catch (e: Throwable) {
            // Errors from building the request, network I/O or body decoding come back as
            // Result.failure instead of being thrown.
            Result.failure(e)
        }
    }
}
