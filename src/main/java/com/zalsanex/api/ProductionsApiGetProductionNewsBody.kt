/*
 * Fetches the news for one production with a GET to production/{id}/news and returns the outcome
 * as a Result. Credentials are added to a copy of the request through the configured security
 * client, using the OAUTH scheme and the client:firstparty scope, and the copy is merged back only
 * if authorization fully succeeds. On a 401 reply it reauthenticates and calls getProductionNews
 * once with allowsReauth set to false. A 200 or 404 becomes a status case with a decoded body; any
 * other status, or any thrown exception, becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.NewsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

// region GetProductionNews

internal suspend fun ProductionsApi.getProductionNewsBody(id: String, allowsReauth: Boolean = true): Result<ProductionsApi.GetProductionNewsResponseStatus> {
    // The id is put into the path as given, with no URL encoding, so id "42" gives
    // "production/42/news".
    val path = "production/{id}/news".replace("{id}", id.toString())
    // Exceptions thrown by authorization, the network call or body decoding become Result.failure,
    // while the explicit returns inside leave the function directly.
    return runCatching {
        val builder = HttpRequestBuilder()
        builder.url(path)

        // Authorize a copy of the request; on NotAuthenticated, reauthenticate once and try again.
        var authorized = false
        var authError: Throwable? = null
        // Authorizing a copy means a failed attempt leaves builder unchanged.
        val authBuilder = HttpRequestBuilder().takeFrom(builder)
        val securityClient = configuration.securityClient
        if (securityClient != null) {
            val authFailure = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
            if (authFailure == null) {
                authorized = true
            } else if (authFailure is APIException.NotAuthenticated) {
                val reauthFailure = securityClient.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                if (reauthFailure != null) {
                    authError = reauthFailure
                } else {
                    val retryFailure = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                    if (retryFailure != null) {
                        authError = retryFailure
                    } else {
                        authorized = true
                    }
                }
            } else {
                authError = authFailure
            }
        } else {
            authorized = true
        }
        if (authorized) {
            builder.takeFrom(authBuilder)
        } else {
            // Every branch that leaves authorized false also sets authError, so this path always
            // returns a failure.
            authError?.let { return Result.failure(it) }
        }

        builder.method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
    
        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                // The retry passes false, so it cannot reauthenticate again and loop on repeated
                // 401 replies.
                if (allowsReauth) {
                    val reauthClient = configuration.securityClient
                        ?: return Result.failure(APIException.AuthenticationFailed(response))
                    reauthClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty"))
                        .exceptionOrNull()?.let {
                            return Result.failure(it)
                        }
                    return getProductionNews(id, false)
                } else {
                    return Result.failure(APIException.AuthenticationFailed(response))
                }
            }
    
            HttpStatusCode.fromValue(200) -> {
                // Both 200 and 404 count as successful Results; the 404 case carries an
                // ErrorResponse.
                ProductionsApi.GetProductionNewsResponseStatus._200(response.body<NewsResponse>())
            }
    
            HttpStatusCode.fromValue(404) -> {
                ProductionsApi.GetProductionNewsResponseStatus._404(response.body<ErrorResponse>())
            }
    
            else -> {
                // Any other status, such as 500, becomes an UnexpectedResponse failure.
                return Result.failure(APIException.UnexpectedResponse(response))
            }
        }
    }
}
// endregion
