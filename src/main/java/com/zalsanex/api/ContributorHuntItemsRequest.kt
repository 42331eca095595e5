/*
 * Fetches a contributor's hunt items with a GET request and maps the HTTP status to a typed
 * result. If the configuration has a security client, the request is first authorized with OAuth.
 * When that fails because the client is not authenticated, it reauthenticates once and tries
 * authorization again. On a 401 response, when reauthentication is allowed, it reauthenticates and
 * calls contributorHuntItems(id, false), so a second 401 cannot repeat the cycle. Exceptions
 * become a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.HuntItems
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.Result

internal suspend fun ContributorsApi.contributorHuntItemsRequest(id: String, allowsReauth: Boolean): Result<ContributorsApi.ContributorHuntItemsResponseStatus> {
    try {
        // The id is substituted into the template, so id 42 yields contributor/42/hunt-items.
        val path = "contributor/{id}/hunt-items".replace("{" + "id" + "}", "$id")
        val client = client
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.url(path)
        var pendingAuthError: Throwable? = null
        var authorized = false
        configuration.securityClient?.let { client ->
            val builder = HttpRequestBuilder().takeFrom(requestBuilder)
            // Authorization works on a copy, and only a success copies its state back, so a failed
            // attempt leaves requestBuilder unchanged.
            client.authorize(builder, SecurityScheme.OAUTH).fold(
            onSuccess = {
                authorized = true
                requestBuilder.takeFrom(builder)
            },
            onFailure = { thrown ->
                // An unauthenticated client gets one reauthentication and a second authorization attempt.
                if (thrown is APIException.NotAuthenticated) {
                    client.reauthenticate(builder.requestData(), SecurityScheme.OAUTH).onFailure {
                        // If reauthentication fails, mapCatching is skipped and the fold's
                        // onFailure stores the same error again.
                        pendingAuthError = it
                    }.mapCatching {
                        client.authorize(builder, SecurityScheme.OAUTH).getOrThrow()
                    }.fold(
                    onSuccess = {
                        authorized = true
                        requestBuilder.takeFrom(builder)
                    },
                    onFailure = {
                        pendingAuthError = it
                    },
                )
    } else {
                    pendingAuthError = thrown
    }
            },
        )
        }
        // A local val is needed because a var captured and changed inside lambdas cannot be
        // smart-cast after the null check.
        val authError = pendingAuthError
        // With no security client, both flags stay unset and the request goes out without
        // authorization.
        if (!authorized && authError != null) {
            return Result.failure(authError)
        }
        requestBuilder.method = HttpMethod.Get
        val response = HttpStatement(requestBuilder, client).execute()
        when (response.status.value) {
            200 -> {
                return Result.success(ContributorsApi.ContributorHuntItemsResponseStatus._200(response.body<HuntItems>()))
            }

            404 -> {
                return Result.success(ContributorsApi.ContributorHuntItemsResponseStatus._404(response.body<ErrorResponse>()))
            }
            HttpStatusCode.Unauthorized.value -> {
                if(!allowsReauth) return Result.failure(APIException.AuthenticationFailed(response))
                return configuration.securityClient?.reauthenticate(
                    response.requestData(),
                    SecurityScheme.OAUTH
                )?.fold(
                    onSuccess = { contributorHuntItems(id, false)},
                    onFailure = { Result.failure(it) }
                ) ?: Result.failure(APIException.AuthenticationFailed(response))
                            }
            else -> {
                // Any status other than 200, 404 or 401 becomes a failure that carries the
                // response.
                return Result.failure(APIException.UnexpectedResponse(response))
            }
        }
    } catch (e: Throwable) {
        return Result.failure(e)
    }
}
