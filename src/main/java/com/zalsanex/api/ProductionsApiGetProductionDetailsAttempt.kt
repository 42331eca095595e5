/*
 * Fetches one production by id with a GET request and maps the reply to a
 * GetProductionDetailsResponseStatus inside a Result. Inside the client.request block, the
 * optional type filter is added first. Authorization is then tried with the OAuth scheme and, if
 * that does not complete, with the cookie scheme, each on a copy of the request. A 401 reply
 * starts reauthentication from the response in the same scheme order, followed by one call to
 * getProductionDetails with allowsReauth false. Other statuses are decoded by their code, and any
 * thrown error becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.Production
import com.zalsanex.api.model.ProductionType
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * Retrieves the details of a specific production identified by its ID.
 * Supports: cookieScheme, oauthScheme
 *
 * @param id the production's ID
 * @param type (optional)
 * @param allowsReauth whether a 401 response may trigger reauthentication and one retry
 */
internal suspend fun ProductionsApi.getProductionDetailsAttempt(id: kotlin.String, type: ProductionType?, allowsReauth: Boolean): Result<ProductionsApi.GetProductionDetailsResponseStatus> {

    // The id is interpolated as is, e.g. "abc" gives "production/abc". The template holds a single
    // "{id}" placeholder, so exactly one segment is filled.
    val localVariablePath = "production/{id}".replace("{id}", "$id")

    return try {
        // request is an inline Ktor function that runs this block and then sends the request. A
        // return inside the block therefore leaves the whole function before anything goes over
        // the network.
        val localVariableResponse = client.request {
            url(localVariablePath)
            url {
                // The type query parameter is appended only when a type is given; a null type
                // omits it entirely.
                if (type != null) {
                    parameters.append("type", type.toString())
                }
            }
            var authorized = false
            var authError: Throwable? = null
            // OAuth is tried first; the cookie scheme below runs only if OAuth did not complete,
            // so a working OAuth session always wins over a cookie.
            if (!authorized) run tryOauth@{
                // Authorization works on a copy, and the copy is written back only on success, so
                // a failed attempt leaves no partial headers on the real request.
                val _reqData = HttpRequestBuilder().takeFrom(this)
                val _sec = this@getProductionDetailsAttempt.configuration.securityClient
                // a missing security client counts as authorized
                if (_sec != null) {
                    // The OAuth attempt asks for the "client:firstparty" scope on every authorize
                    // and reauthenticate call. The cookie attempt below passes null scopes.
                    val te = _sec.authorize(_reqData, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                    if (te != null) {
                        // Only a NotAuthenticated error is worth a reauthenticate-then-authorize
                        // retry; any other error ends this scheme and is kept in authError.
                        if (te !is APIException.NotAuthenticated) {
                            authError = te
                            return@tryOauth
                        }
                        val re = _sec.reauthenticate(requestData(_reqData), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                        if (re != null) {
                            authError = re
                            return@tryOauth
                        }
                        val ae = _sec.authorize(_reqData, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                        if (ae != null) {
                            authError = ae
                            return@tryOauth
                        }
                    }
                }
                // Reaching this point means authorize succeeded, either directly or after
                // reauthentication, or that no security client exists. In every case the request
                // is marked authorized and the copy's state is written back.
                authorized = true
                this.takeFrom(_reqData)
            }
            // This block runs only when the OAuth block returned early. It repeats the same
            // authorize, reauthenticate, authorize sequence with SecurityScheme.COOKIE and writes
            // into the same authError.
            if (!authorized) run tryCookie@{
                val _reqData = HttpRequestBuilder().takeFrom(this)
                val _sec = this@getProductionDetailsAttempt.configuration.securityClient
                if (_sec != null) {
                    val te = _sec.authorize(_reqData, SecurityScheme.COOKIE, null).exceptionOrNull()
                    if (te != null) {
                        if (te !is APIException.NotAuthenticated) {
                            authError = te
                            return@tryCookie
                        }
                        val re = _sec.reauthenticate(requestData(_reqData), SecurityScheme.COOKIE, null).exceptionOrNull()
                        if (re != null) {
                            authError = re
                            return@tryCookie
                        }
                        val ae = _sec.authorize(_reqData, SecurityScheme.COOKIE, null).exceptionOrNull()
                        if (ae != null) {
                            authError = ae
                            return@tryCookie
                        }
                    }
                }
                authorized = true
                this.takeFrom(_reqData)
            }
            // authError holds the last scheme's error, so when both schemes fail the cookie error
            // is the one reported.
            val raw = authError
            // The request is never sent unless some scheme authorized it or no security client is
            // configured.
            if (!authorized && raw != null) {
                return Result.failure(raw)
            }
            // GET is assigned after any takeFrom write-back, so it is the method actually sent.
            method = HttpMethod.Get
        }

        // A 401 is handled before the status mapping below, which has no case for it.
        if (localVariableResponse.status == HttpStatusCode.Unauthorized) {
            if (!allowsReauth) {
                return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
            }
            // Without a security client nothing can reauthenticate, so the 401 becomes
            // AuthenticationFailed.
            val _sec = this@getProductionDetailsAttempt.configuration.securityClient
                ?: return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
            // These two flags play the same roles as authorized and authError above, but for
            // reauthentication driven by the 401 response.
            var __sec_done = false
            var __sec_err: Throwable? = null
            // The same OAuth-then-cookie order applies here; the first scheme that reauthenticates
            // stops the sequence.
            if (!__sec_done) {
                // Reauthentication here takes its data from the 401 response, not from a request
                // builder. If OAuth succeeds, the cookie call is skipped.
                _sec.reauthenticate(requestData(localVariableResponse), SecurityScheme.OAUTH, listOf("client:firstparty"))
                    .onSuccess { __sec_done = true }
                    .onFailure { te -> __sec_err = te }
            }
            if (!__sec_done) {
                _sec.reauthenticate(requestData(localVariableResponse), SecurityScheme.COOKIE, null)
                    .onSuccess { __sec_done = true }
                    .onFailure { te -> __sec_err = te }
            }
            if (!__sec_done) {
                // The most recent reauthentication error is preferred; AuthenticationFailed is the
                // fallback only if none was recorded.
                return Result.failure(__sec_err ?: APIException.AuthenticationFailed(localVariableResponse))
            }
            // The retry passes allowsReauth = false, so a second 401 fails with
            // AuthenticationFailed instead of starting another reauthentication round.
            return this@getProductionDetailsAttempt.getProductionDetails(id = id, type = type, allowsReauth = false)
        }

        // Ranges cover a single code each, so only 200, 400 and 404 have typed bodies; any other
        // status, including other 2xx codes, is a failure.
        when (localVariableResponse.status.value) {
            in 200..200 -> return Result.success(ProductionsApi.GetProductionDetailsResponseStatus._200(localVariableResponse.body<Production>()))
            in 400..400 -> return Result.success(ProductionsApi.GetProductionDetailsResponseStatus._400(localVariableResponse.body<ErrorResponse>()))
            in 404..404 -> return Result.success(ProductionsApi.GetProductionDetailsResponseStatus._404(localVariableResponse.body<ErrorResponse>()))

            else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
        }
    } catch (e: Throwable) {
        // Network, serialization and authorization exceptions all come back as Result.failure
        // instead of being thrown.
        Result.failure(e)
    }
}
