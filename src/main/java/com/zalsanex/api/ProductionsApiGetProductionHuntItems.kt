/*
 * Fetches a production's hunt items with a GET request and wraps the outcome, including any thrown
 * error, in a Result. Before sending, the request is authorized through the configured security
 * client using OAuth with the "client:firstparty" scope, reauthenticating once when authorization
 * reports NotAuthenticated. A 200 or 404 status becomes a response case. A 401 triggers one
 * reauthentication and a call to getProductionHuntItems with allowsReauth set to false.
 */
package com.zalsanex.api

import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode

internal suspend fun ProductionsApi.getProductionHuntItemsResult(id: kotlin.String, allowsReauth: kotlin.Boolean): Result<ProductionsApi.GetProductionHuntItemsResponseStatus> = runCatching<ProductionsApi.GetProductionHuntItemsResponseStatus> {
    // The id is inserted without encoding, so "42" gives "production/42/hunt-items".
    val path = "production/{id}/hunt-items".replace("{id}", id)

    val localReq = HttpRequestBuilder().apply {
        url(path)
    }

    var securityIsAuthorized = false
    var reauthError: Throwable? = null

    // Authorize the request; on a NotAuthenticated failure, reauthenticate once and authorize again.
    if (!securityIsAuthorized) run security@{
        // Authorization works on a copy, so a failed attempt leaves localReq unchanged; the copy
        // is merged back only on success.
        val securityRequest = HttpRequestBuilder().takeFrom(localReq)

        // With no security client configured, authorization is skipped and the request still
        // counts as authorized.
        configuration.securityClient?.let { securityClient ->
            var _checkScopes = listOf("client:firstparty")

            securityClient.authorize(securityRequest, SecurityScheme.OAUTH, _checkScopes).onFailure { authorizeError ->
                if (authorizeError !is APIException.NotAuthenticated) {
                    reauthError = authorizeError
                    return@security
                }
                securityClient.reauthenticate(securityRequest.requestData(), SecurityScheme.OAUTH, _checkScopes).onFailure { error ->
                    reauthError = error
                    return@security
                }
                securityClient.authorize(securityRequest, SecurityScheme.OAUTH, _checkScopes).onFailure { error ->
                    reauthError = error
                    return@security
                }
            }
        }
        securityIsAuthorized = true
        localReq.takeFrom(securityRequest)
    }

    if (!securityIsAuthorized) {
        // Any authorization or reauthentication error stops the call here, and runCatching turns
        // it into a failed Result.
        reauthError?.let { throw it }
    }

    localReq.method = io.ktor.http.HttpMethod.Get


    val response = client.request(localReq)

    // The value of this when is the Result's success value.
    when (response.status) {
        HttpStatusCode.OK -> ProductionsApi.GetProductionHuntItemsResponseStatus._200(response.body())
        HttpStatusCode.NotFound -> ProductionsApi.GetProductionHuntItemsResponseStatus._404(response.body())
        HttpStatusCode.Unauthorized -> {
            if (!allowsReauth) {
                throw APIException.AuthenticationFailed(response)
            }

            val securityClient = configuration.securityClient ?: throw APIException.AuthenticationFailed(response)

            var isReauthenticated = false
            reauthError = null

            // Reauthentication uses the data of the request that received the 401.
            val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
            if (error != null) {
                reauthError = error
            } else {
                isReauthenticated = true
            }

            if (!isReauthenticated) {
                throw reauthError ?: APIException.AuthenticationFailed(response)
            }



            // getOrThrow rethrows a failure from the second call, and the outer runCatching
            // captures it.
            getProductionHuntItems(id, false).getOrThrow()

        }
        else -> throw APIException.UnexpectedResponse(response)
    }
}
