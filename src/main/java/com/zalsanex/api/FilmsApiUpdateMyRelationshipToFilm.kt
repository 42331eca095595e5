/*
 * Sends a PATCH to film/{id}/me with a JSON body and turns the outcome into a Result of
 * FilmsApi.UpdateMyRelationshipToFilmResponseStatus. Before sending, a copy of the request is
 * authorized through the configured security client with the OAUTH scheme and the user and
 * content:modify scopes. If that authorization reports NotAuthenticated, the client
 * reauthenticates and authorizes once more. A 401 response triggers one reauthentication followed
 * by a retry with allowsReauth false, so a repeated 401 fails instead of looping. Statuses 200 and
 * 404 map to typed success variants, and any other status or thrown exception becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmRelationshipUpdateRequest
import com.zalsanex.api.model.FilmRelationshipUpdateResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * Update relationship to a film
 */
@Suppress("ktlint")
internal suspend fun FilmsApi.updateMyRelationshipToFilmRequest(id: String,requestBody: FilmRelationshipUpdateRequest?,allowsReauth: Boolean): Result<FilmsApi.UpdateMyRelationshipToFilmResponseStatus> = withContext(coroutineContext) {

    // The id is substituted verbatim, so id "42" yields "film/42/me".
    val localVariablePath = "film/{id}/me".replace("{id}", "$id")
    try {
        val localVariableRequest = HttpRequestBuilder().apply {
            method = HttpMethod.Patch
            url(localVariablePath)
            contentType(ContentType.parse("application/json"))
            setBody(requestBody)
        }

        var authorized = false
        var authorizationError: Throwable? = null
        if (!authorized) {
            // authorize a copy of this request and apply it only once authorization succeeded
            val securedRequest = HttpRequestBuilder().takeFrom(localVariableRequest)
            val securityClient = configuration.securityClient
            run authorize@{
                if (securityClient != null) {
                    // authorize this request
                    securityClient.authorize(securedRequest, SecurityScheme.OAUTH, listOf("user", "content:modify")).onFailure {
                        // Only NotAuthenticated leads to reauthentication; any other authorization
                        // error is recorded and leaves the block before the request is marked
                        // authorized.
                        if (it !is APIException.NotAuthenticated) {
                            authorizationError = it
                            return@authorize
                        }
                        // the request can't be authorized yet, so authenticate again and retry once
                        securityClient.reauthenticate(securedRequest.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify")).onFailure { e ->
                            authorizationError = e
                            return@authorize
                        }
                        securityClient.authorize(securedRequest, SecurityScheme.OAUTH, listOf("user", "content:modify")).onFailure { e ->
                            authorizationError = e
                            return@authorize
                        }
                    }
                }
                // Reached when there is no security client, or when authorization succeeded either
                // directly or after the retry.
                authorized = true
                // Copies the authorized copy back onto the request that is actually sent.
                localVariableRequest.takeFrom(securedRequest)
            }
        }
        if (!authorized) {
            val error = authorizationError
            if (error != null) {
                // An authorization failure ends the call before any network request is made.
                return@withContext Result.failure(error)
            }
        }

        val response = client.patch(localVariableRequest)
        when (response.status) {

            HttpStatusCode.Unauthorized -> {
                if (!allowsReauth) {
                    // request was already retried once; failing here prevents reauthenticating endlessly
                    return@withContext Result.failure(APIException.AuthenticationFailed(response))
                }
                // Without a security client a 401 cannot be recovered from, so the call fails at
                // once.
                val securityClient = configuration.securityClient
                    ?: return@withContext Result.failure(APIException.AuthenticationFailed(response))
                var reauthenticated = false
                var reauthenticationError: Throwable? = null
                if (!reauthenticated) {
                    // Reauthentication is driven by the request data taken from the failed
                    // response, not from the builder.
                    val failure = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (failure != null) {
                        reauthenticationError = failure
                    } else {
                        reauthenticated = true
                    }
                }
                if (!reauthenticated) {
                    // Falls back to AuthenticationFailed when no reauthentication error was
                    // captured.
                    return@withContext Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(response))
                }
                // Retries with allowsReauth false, so a second 401 stops at the check above, and
                // the retry's Result becomes this call's result.
                updateMyRelationshipToFilm(id, requestBody, false)
            }
            HttpStatusCode.fromValue(200) -> {
                Result.success(FilmsApi.UpdateMyRelationshipToFilmResponseStatus._200(response.body<FilmRelationshipUpdateResponse>()))
            }
            HttpStatusCode.fromValue(404) -> {
                // A 404 still counts as a success that carries the decoded ErrorResponse, so
                // callers must check which variant they received.
                Result.success(FilmsApi.UpdateMyRelationshipToFilmResponseStatus._404(response.body<ErrorResponse>()))
            }

            else -> {
                // Any other status, including other 4xx and 5xx codes, becomes a failure that
                // wraps the response.
                Result.failure(APIException.UnexpectedResponse(response))
            }
        }
    } catch (e: Throwable) {
        // Errors from building, authorizing, sending or decoding the body all end up here as a
        // failed Result instead of propagating.
        Result.failure(e)
    }

}
