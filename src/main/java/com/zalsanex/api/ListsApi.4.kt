package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ListRelationship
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

public class ListsApi {
    /**
     * Each documented status code maps to one subclass, so callers can match exhaustively with
     * when.
     */
    public sealed class MyRelationshipToListResponseStatus {
        /**
         * List relationship for the authenticated member
         */
        public data class _200(public val response: ListRelationship) : MyRelationshipToListResponseStatus()
        /**
         * The authenticated member is blocked from any interaction with list
         */
        public data class _403(public val response: ErrorResponse) : MyRelationshipToListResponseStatus()
        /**
         * List not found
         */
        public data class _404(public val response: ErrorResponse) : MyRelationshipToListResponseStatus()
    }

    /**
     * Get the authenticated member\&#39;s relationship to the list if any
     *
     * Scopes: user
     *
     * @param [id] The list id
     * @param [allowsReauth] Whether a 401 response may trigger one reauthentication and retry
     */
    public suspend fun myRelationshipToList(id: String, allowsReauth: Boolean = true): Result<MyRelationshipToListResponseStatus> = coroutineScope {
        // For id "abc" the path is "list/abc/me". The id is inserted without encoding.
        val localVariablePath = "list/{id}/me".replace("{id}", "$id")
        try {
            val localVariableClient = client
            val localVarRequest = HttpRequestBuilder()
            localVarRequest.url(localVariablePath)
            var authorized = false
            var authorizationError: Throwable? = null
            if (!authorized) {
                val authorizedRequest = HttpRequestBuilder().takeFrom(localVarRequest)
                run authorize@{
                    val securityClient = configuration.securityClient
                    if (securityClient != null) {
                        // Only NotAuthenticated triggers a reauthenticate-then-authorize attempt.
                        // Any other authorization error is kept and returned before the request is
                        // sent.
                        securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("user")).onFailure { error ->
                            if (error !is APIException.NotAuthenticated) {
                                authorizationError = error
                                return@authorize
                            }
                            // Reauthenticate once, then authorize again
                            securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, listOf("user")).onFailure {
                                authorizationError = it
                                return@authorize
                            }
                            securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("user")).onFailure {
                                authorizationError = it
                                return@authorize
                            }
                        }
                    }
                    authorized = true
                    // The authorized copy replaces the request only when authorization succeeded.
                    // On any failure the early return skips this, so the original request is left
                    // without credentials.
                    localVarRequest.takeFrom(authorizedRequest)
                }
            }
            // When no securityClient is configured, authorized becomes true without credentials
            // being added, and the request is sent as is.
            if (!authorized) {
                authorizationError?.let { return@coroutineScope Result.failure(it) }
            }
            localVarRequest.method = HttpMethod.Get
            val localVariableResponse = HttpStatement(localVarRequest, localVariableClient).execute()
            when (localVariableResponse.status) {
                HttpStatusCode.Unauthorized -> {
                    // With reauthentication disallowed, a 401 fails immediately with the response
                    // attached.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                    var reauthenticated = false
                    var reauthenticationError: Throwable? = null
                    if (!reauthenticated) {
                        // Reauthentication is driven by the request data carried on the 401
                        // response, not by the builder used to send it.
                        val error = securityClient.reauthenticate(localVariableResponse.requestData(), SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                        if (error != null) {
                            reauthenticationError = error
                        } else {
                            reauthenticated = true
                        }
                    }
                    if (!reauthenticated) {
                        return@coroutineScope Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(localVariableResponse))
                    }
                    // Retry once without allowing a further reauthentication
                    myRelationshipToList(id, false)
                }
                // 403 and 404 are documented outcomes, so they come back as Result.success with
                // the decoded ErrorResponse. Any other status is a failure.
                HttpStatusCode.fromValue(200) -> Result.success(MyRelationshipToListResponseStatus._200(localVariableResponse.body()))
                HttpStatusCode.fromValue(403) -> Result.success(MyRelationshipToListResponseStatus._403(localVariableResponse.body()))
                HttpStatusCode.fromValue(404) -> Result.success(MyRelationshipToListResponseStatus._404(localVariableResponse.body()))
                else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
            }
        } catch (e: Throwable) {
            // Any throwable, including a body decoding error, is returned as Result.failure rather
            // than propagated.
            Result.failure(e)
        }
    }
}
