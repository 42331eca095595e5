/*
 * Fetches the user's sale-sharing choice with a GET to me/sale-sharing and returns any thrown
 * failure inside the Result. It first authorizes the request under the OAUTH scheme,
 * reauthenticating once if that reports NotAuthenticated. A 401 reply triggers reauthentication
 * and another attempt, and only a 200 reply is decoded into a SaleSharingChoiceResponse.
 */
package com.zalsanex.api

import com.zalsanex.api.model.SaleSharingChoiceResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun MeApi.getSaleSharingChoiceResult(allowsReauth: Boolean): Result<MeApi.GetSaleSharingChoiceResponseStatus> = runCatching {
    // -- operationPath --

    val _pathBuilder = HttpRequestBuilder()
    _pathBuilder.url("me/sale-sharing")

    // -- security; OAUTH --

    val _requestBuilder = HttpRequestBuilder().takeFrom(_pathBuilder)
    val _securityClient = configuration.securityClient
    // With no security client the safe-call chain yields null, so the request is sent without
    // authorization.
    when (val _authError = _securityClient?.authorize(_requestBuilder, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))?.exceptionOrNull()) {
        null -> _pathBuilder.takeFrom(_requestBuilder)
        is APIException.NotAuthenticated -> {
            // A failure of either the reauthentication or the second authorize is thrown, which
            // ends in the Result's failure.
            _securityClient
                ?.reauthenticate(_requestBuilder.requestData(), SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                ?.exceptionOrNull()?.let { throw it }
            _securityClient
                ?.authorize(_requestBuilder, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                ?.exceptionOrNull()?.let { throw it }
            _pathBuilder.takeFrom(_requestBuilder)
        }
        else -> throw _authError
    }

    // -- operation --

    _pathBuilder.method = HttpMethod.Get
    val _response = HttpStatement(_pathBuilder, client).execute()
    if (_response.status == HttpStatusCode.Unauthorized) {
        // The retry below passes false here, so a second 401 on that call fails instead of
        // reauthenticating again.
        if (!allowsReauth) throw APIException.AuthenticationFailed(_response)
        val _reauthClient = configuration.securityClient ?: throw APIException.AuthenticationFailed(_response)
        _reauthClient.reauthenticate(_response.requestData(), SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
            .exceptionOrNull()?.let { throw it }
        return@runCatching getSaleSharingChoice(allowsReauth = false).getOrThrow()
    }

    // -- handler 200 --

    if (_response.status != HttpStatusCode.OK) throw APIException.UnexpectedResponse(_response)
    return@runCatching _response.body<SaleSharingChoiceResponse>().let { it -> MeApi.GetSaleSharingChoiceResponseStatus._200(it) }
}
