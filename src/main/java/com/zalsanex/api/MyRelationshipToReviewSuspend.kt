/*
 * Sends a GET to log-entry/{id}/me and turns the reply into a Result of
 * LogEntriesApi.MyRelationshipToReviewResponseStatus. Before sending, OAuth with the "user" scope
 * is applied through the configured security client, which reauthenticates once if it reports
 * NotAuthenticated. A 401 reply can cause one more reauthentication and a call to
 * myRelationshipToReview with allowsReauth set to false. 200, 403 and 404 become successes that
 * carry their decoded bodies, while other statuses and thrown errors become failures.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReviewRelationship
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * allowsReauth decides whether a 401 reply may trigger reauthentication and a retry.
 */
internal suspend fun LogEntriesApi.myRelationshipToReviewBody(
    id: String
,   allowsReauth: Boolean,
): Result<LogEntriesApi.MyRelationshipToReviewResponseStatus> {
    // The id is inserted as given, so "abc" gives "log-entry/abc/me".
    val path = "log-entry/{id}/me".replace("{id}", "$id")
    return try {
        val client = this.client
        val builder = HttpRequestBuilder()
        builder.url(path)
        
        run {
            var authSuccessful = false
            var authError: Throwable? = null
            
            // Try to apply authorization for each requirement
            val authBuilder = HttpRequestBuilder().apply { takeFrom(builder) }
            
            // The loop body runs only once, because every path ends in a break; the label lets the
            // nested failure branches leave early.
            security@ while (true) {
                // Without a security client the request is sent as it is
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    // Try OAuth if required
                    val error = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                    if (error != null) {
                        when (error) {
                            is APIException.NotAuthenticated -> {
                                // Attempt reauthentication
                                val data = requestData(authBuilder)
                                val reauthError = securityClient.reauthenticate(data, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                                if (reauthError != null) {
                                    // Authorization stops here with the reauthentication error,
                                    // and builder is left unchanged.
                                    authError = reauthError
                                    break@security
                                }
                                
                                // Retry with refreshed credentials
                                val retry = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                                if (retry != null) {
                                    authError = retry
                                    break@security
                                }
                                // Reauthorized successfully
                            }
                            else -> {
                                authError = error
                                break@security
                            }
                        }
                    }
                }
                // Reached when there is no security client, when the first authorize succeeds, or
                // when reauthentication and the second authorize both succeed.
                authSuccessful = true
                // Apply the auth result to the request
                builder.takeFrom(authBuilder)
                break
            }

            // If authorization failed for all options, return error
            if (!authSuccessful) {
                // This return leaves the whole function, so no request is sent when authorization
                // fails.
                authError?.let { return Result.failure(it) }
            }

        }
        builder.method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                // On a retried call allowsReauth is false, so a second 401 returns
                // AuthenticationFailed here.
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(response))
                }
                
                val securityClient = configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(response))
            
                // Retrieve request information for retry
                val requestData = requestData(response)
                
                // Attempt reauthentication
                val reauthError = securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                if (reauthError != null) {
                    return Result.failure(reauthError)
                }
                // Retry the request with fresh credentials
                return myRelationshipToReview(id, false)
            }
            // 200, 403 and 404 all become successes, so callers must check the variant to tell an
            // allowed result from an ErrorResponse.
            HttpStatusCode.fromValue(200) -> {
                val entity = response.body<ReviewRelationship>()
                Result.success(LogEntriesApi.MyRelationshipToReviewResponseStatus._200(entity))
            }
            HttpStatusCode.fromValue(403) -> {
                val entity = response.body<ErrorResponse>()
                Result.success(LogEntriesApi.MyRelationshipToReviewResponseStatus._403(entity))
            }
            HttpStatusCode.fromValue(404) -> {
                val entity = response.body<ErrorResponse>()
                Result.success(LogEntriesApi.MyRelationshipToReviewResponseStatus._404(entity))
            }
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch(error: Throwable) {
        // Network errors, body decoding errors and any other throwable raised above are returned
        // as failures instead of being thrown.
        return Result.failure(error)
    }
}
