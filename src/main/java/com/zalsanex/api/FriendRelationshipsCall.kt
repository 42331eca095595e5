/*
 * Fetches the friend relationships of one production with an authorized HTTP GET and turns the
 * reply into a typed status or a failure. The path is built from the id, and the security client,
 * if configured, authorizes a copy of the request builder with OAuth scope "user". That copy is
 * merged back only after authorization succeeds, and a NotAuthenticated failure gets one
 * reauthentication and a second authorization. A 401 reply may lead to one reauthentication and a
 * fresh call through api.friendRelationships. Thrown errors come back as Result.failure instead of
 * escaping.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FriendProductionRelationshipsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.util.reflect.typeInfo
import kotlin.Result

/**
 * allowsReauth decides whether a 401 reply may trigger reauthentication and a retry, or fails
 * straight away.
 */
class FriendRelationshipsCall(
    private val id: String,
    private val api: ProductionsApi,
    private val allowsReauth: Boolean,
) {
    suspend fun execute(): Result<ProductionsApi.FriendRelationshipsResponseStatus> = try {
        // With id "abc" the path becomes "production/abc/friends"; the replacement is
        // case-sensitive.
        val localVariableResourcePath = "production/{id}/friends".replace("{" + "id" + "}", id.toString(), false)
        val localVariableClient = api.client
        val localVariableConfig = HttpRequestBuilder().apply {
            url(localVariableResourcePath)
        }

        val localVariableRequest = run {
            var prepared = false
            var preparationFailure: Throwable? = null

            if (!prepared) {
                // Authorization is applied to a copy and only merged back once it succeeds
                val localVariableAuthRequest = HttpRequestBuilder().takeFrom(localVariableConfig)
                val securityClient = api.configuration.securityClient
                // Without a security client the copy is merged unchanged, so the request goes out
                // with no authorization applied.
                if (securityClient != null) {
                    var localVariableAuthFailure = securityClient.authorize(
                        requestBuilder = localVariableAuthRequest,
                        securityScheme = SecurityScheme.OAUTH,
                        scopes = listOf("user")
                    ).exceptionOrNull()

                    if (localVariableAuthFailure == null) {
                        prepared = true
                        localVariableConfig.takeFrom(localVariableAuthRequest)
                    } else if (localVariableAuthFailure is APIException.NotAuthenticated) {
                        // Reauthentication uses the request data of the copy that failed, and
                        // authorization is then tried once more on that same copy.
                        localVariableAuthFailure = securityClient.reauthenticate(
                            requestData = localVariableAuthRequest.requestData(),
                            securityScheme = SecurityScheme.OAUTH,
                            scopes = listOf("user")
                        ).exceptionOrNull()

                        if (localVariableAuthFailure == null) {
                            localVariableAuthFailure = securityClient.authorize(
                                requestBuilder = localVariableAuthRequest,
                                securityScheme = SecurityScheme.OAUTH,
                                scopes = listOf("user")
                            ).exceptionOrNull()

                            if (localVariableAuthFailure == null) {
                                prepared = true
                                localVariableConfig.takeFrom(localVariableAuthRequest)
                            }
                        }
                    }

                    // This keeps the last authorization or reauthentication failure, including
                    // failures other than NotAuthenticated, which get no retry.
                    preparationFailure = localVariableAuthFailure
                } else {
                    prepared = true
                    localVariableConfig.takeFrom(localVariableAuthRequest)
                }
            }

            // Any authorization failure ends the call here, so no request is sent.
            if (!prepared && preparationFailure != null) {
                return Result.failure(preparationFailure)
            }
            // The method is set after every merge, so a merge can't replace GET.
            localVariableConfig.method = HttpMethod.Get

            localVariableConfig
        }

        val localVariableResponse = HttpStatement(localVariableRequest, localVariableClient).execute()
        val localVariableResult: ProductionsApi.FriendRelationshipsResponseStatus = when (localVariableResponse.status.value) {
            200 -> {
                // If the body decodes to null, the cast throws and the catch below returns that
                // error as a failure.
                val localVariableResponse_200: FriendProductionRelationshipsResponse = localVariableResponse.call.bodyNullable(typeInfo<FriendProductionRelationshipsResponse>()) as FriendProductionRelationshipsResponse

                ProductionsApi.FriendRelationshipsResponseStatus._200(localVariableResponse_200)
            }
            404 -> {
                // A 404 is a normal typed result carrying the decoded ErrorResponse, not a
                // failure.
                val localVariableResponse_404: ErrorResponse = localVariableResponse.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse

                ProductionsApi.FriendRelationshipsResponseStatus._404(localVariableResponse_404)
            }
            401 -> {
                if (allowsReauth) {
                    // With no security client a 401 can't be recovered and becomes
                    // AuthenticationFailed with the response attached.
                    when (val localVariableReauthSecurityClient = api.configuration.securityClient) {
                        null -> return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                        else -> {
                            var localVariableReauthFailure: Throwable? = null
                            var localVariableReauthAllowsExecute = false
                            // This reauthentication uses the request data taken from the rejected
                            // response.
                            val localVariableReauthError = localVariableReauthSecurityClient.reauthenticate(
                                requestData = localVariableResponse.requestData(),
                                securityScheme = SecurityScheme.OAUTH,
                                scopes = listOf("user")
                            ).exceptionOrNull()

                            if (localVariableReauthError != null) {
                                localVariableReauthFailure = localVariableReauthError
                            } else {
                                localVariableReauthAllowsExecute = true
                            }

                            // If reauthentication failed, its error is returned instead of trying
                            // the request again.
                            if (!localVariableReauthAllowsExecute) {
                                return Result.failure(localVariableReauthFailure ?: APIException.AuthenticationFailed(localVariableResponse))
                            }

                            // Retry once with the refreshed credentials, without allowing another reauthentication
                            return api.friendRelationships(
                                id,
                                false,
                            )
                        }
                    }
                } else {
                    // If reauthentication isn't allowed, a 401 always ends as
                    // AuthenticationFailed.
                    return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                }
            }
            else -> return Result.failure(APIException.UnexpectedResponse(localVariableResponse))
        }

        Result.success(localVariableResult)
    } catch (localVariableError: Throwable) {
        // Network, decoding and cast errors all end up here as a failed Result.
        Result.failure(localVariableError)
    }
}
