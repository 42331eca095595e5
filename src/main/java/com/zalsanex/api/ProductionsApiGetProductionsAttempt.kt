package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ProductionsResponse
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
 * Sends GET "productions" with one "ids" query parameter per element, in list order, and maps the
 * status to GetProductionsResponseStatus. Failures inside runCatching become Result.failure,
 * including the throw for an unlisted status.
 */
public suspend fun ProductionsApi.getProductionsAttempt(ids: List<kotlin.String>, allowsReauth: Boolean):
        Result<ProductionsApi.GetProductionsResponseStatus> = runCatching {
    val requestConfig = HttpRequestBuilder().apply {
        url("productions")
        url {
            for (id in ids) {
                // Appending rather than setting keeps duplicates, so ["1","2"] gives ids=1&ids=2.
                // An empty list sends no ids parameter.
                parameters.append("ids", id.toString())
            }
        }
    }
    // OAUTH is tried first and COOKIE only if OAUTH did not authorize. Once a scheme succeeds,
    // later blocks are skipped.
    var didAuthorize = false
    var firstError: Throwable? = null
    if (!didAuthorize) {
        // Authorization works on a copy, so a failed attempt leaves requestConfig untouched for
        // the next scheme.
        val authorized = HttpRequestBuilder().apply { takeFrom(requestConfig) }
        configuration.securityClient?.let { securityClient ->
            securityClient.authorize(authorized, SecurityScheme.OAUTH, listOf("client:firstparty")).fold(onSuccess = {
                // We got authorized, try to execute the request
                requestConfig.takeFrom(authorized)
                didAuthorize = true
            }, onFailure = { err ->
                if (err is APIException.NotAuthenticated) {
                    // Try to reauthenticate and request another token
                    securityClient.reauthenticate(authorized.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty")).fold(onSuccess = {
                        securityClient.authorize(authorized, SecurityScheme.OAUTH, listOf("client:firstparty")).fold(onSuccess = {
                            // We got reauthed and now got another auth token, try to execute the request
                            requestConfig.takeFrom(authorized)
                            didAuthorize = true
                        }, onFailure = { err ->
                            firstError = err
                        })
                    }, onFailure = { err ->
                        firstError = err
                    })
                } else {
                    // Something else failed
                    firstError = err
                }
            })
        } ?: run {
            // No security client configured, send the request as is
            requestConfig.takeFrom(authorized)
            didAuthorize = true
        }
    }
    // firstError may already hold the OAUTH failure. A COOKIE failure overwrites it, so the last
    // failure is the one reported.
    if (!didAuthorize) {
        val authorized = HttpRequestBuilder().apply { takeFrom(requestConfig) }
        configuration.securityClient?.let { securityClient ->
            securityClient.authorize(authorized, SecurityScheme.COOKIE, null).fold(onSuccess = {
                // We got authorized, try to execute the request
                requestConfig.takeFrom(authorized)
                didAuthorize = true
            }, onFailure = { err ->
                if (err is APIException.NotAuthenticated) {
                    // Try to reauthenticate and request another token
                    securityClient.reauthenticate(authorized.requestData(), SecurityScheme.COOKIE, null).fold(onSuccess = {
                        securityClient.authorize(authorized, SecurityScheme.COOKIE, null).fold(onSuccess = {
                            // We got reauthed and now got another auth token, try to execute the request
                            requestConfig.takeFrom(authorized)
                            didAuthorize = true
                        }, onFailure = { err ->
                            firstError = err
                        })
                    }, onFailure = { err ->
                        firstError = err
                    })
                } else {
                    // Something else failed
                    firstError = err
                }
            })
        } ?: run {
            // No security client configured, send the request as is
            requestConfig.takeFrom(authorized)
            didAuthorize = true
        }
    }
    // With neither scheme authorized, the request is still sent when no error was recorded. It is
    // abandoned only when a recorded error exists.
    if (!didAuthorize) {
        firstError?.let { error ->
            // We failed to authorize, bail out
            return Result.failure(error)
        }
    }
    // The method is set after authorization because takeFrom copies the authorized builder back
    // over requestConfig.
    requestConfig.method = HttpMethod.Get
    val response = HttpStatement(requestConfig, client).execute()
    when (response.status) {
        HttpStatusCode.Unauthorized -> {
            // The retry passes false, so a second 401 after reauthentication returns
            // AuthenticationFailed instead of retrying again.
            if (allowsReauth) {
                // Reauthentication is allowed, so let the security client try each scheme and retry once
                configuration.securityClient?.let { securityClient ->
                    var didAuthorize = false
                    // These shadow the outer flags, so the retry decision depends only on this
                    // reauthentication round.
                    var firstError: Throwable? = null
                    // This is always true here. It mirrors the later blocks so each scheme runs
                    // only until one succeeds.
                    if (!didAuthorize) {
                        securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty")).fold(onSuccess = {
                            // We got reauthenticated successfully, retry the request
                            didAuthorize = true
                        }, onFailure = { err -> firstError = err })
                    }
                    if (!didAuthorize) {
                        securityClient.reauthenticate(response.requestData(), SecurityScheme.COOKIE, null).fold(onSuccess = {
                            // We got reauthenticated successfully, retry the request
                            didAuthorize = true
                        }, onFailure = { err -> firstError = err })
                    }
                    // Either scheme succeeding triggers a full new request, which runs the
                    // authorization steps again with the refreshed credentials.
                    if (didAuthorize) {
                        // We got reauthenticated successfully, retry the request
                        return getProductions(ids, false)
                    }
                    // The security client failed to reauthenticate, so report its error
                    return Result.failure(firstError ?: APIException.AuthenticationFailed(response))
                }
            }
            // This is reached when reauth is disallowed or no security client is configured.
            return Result.failure(APIException.AuthenticationFailed(response))
        }
        HttpStatusCode.OK -> {
            // The body is decoded as ProductionsResponse only on 200. A decoding failure is caught
            // by runCatching and becomes a failure result.
            val value = response.body<ProductionsResponse>()
            ProductionsApi.GetProductionsResponseStatus._200(value)
        }
        // 400 and 404 are expected outcomes wrapped as success values holding ErrorResponse, not
        // failures.
        HttpStatusCode.BadRequest -> {
            val value = response.body<ErrorResponse>()
            ProductionsApi.GetProductionsResponseStatus._400(value)
        }
        HttpStatusCode.NotFound -> {
            val value = response.body<ErrorResponse>()
            ProductionsApi.GetProductionsResponseStatus._404(value)
        }
        else -> throw APIException.UnexpectedResponse(response)
    }
}
