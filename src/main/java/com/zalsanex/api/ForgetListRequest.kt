/*
 * Sends a POST that forgets the list with the given id and maps the reply to a forget-list status,
 * with any thrown error returned as a failed Result. Credentials are tried first with the OAuth
 * scheme and scopes "user" and "content:modify", then with the cookie scheme only if OAuth loaded
 * no token. Each attempt edits a copy of the request builder, which is copied back only on
 * success. A 401 reply leads to reauthentication (OAuth, then cookie) and one more call to
 * api.forgetList with allowsReauth set to false.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun forgetListRequest(
    id: String,
    api: ListsApi,
    allowsReauth: Boolean = true,
): Result<ListsApi.ForgetListResponseStatus> {
    // runCatching turns every exception thrown below, including the APIException cases, into
    // Result.failure, so this function never throws to its caller.
    return kotlin.runCatching {
        // For example, id "abc" gives the relative path "list/abc/forget", which the client
        // resolves against its own base URL.
        val path = "list/{id}/forget".replace("{id}", id)

        val httpClient = api.client

        val httpRequestBuilder =
            HttpRequestBuilder()
                .apply {
                    method = HttpMethod.Post
                    url(path)
                }

        // tokenLoaded becomes true once any scheme authorizes the request; authLoadError keeps the
        // latest failure so it can be thrown if no scheme succeeds.
        var tokenLoaded = false
        var authLoadError: Throwable? = null

        // Authorizing a fresh copy keeps a failed attempt from leaving partial credentials on
        // httpRequestBuilder, so the cookie attempt starts from the plain request.
        HttpRequestBuilder().takeFrom(httpRequestBuilder).apply {
            api.configuration.securityClient?.let { securityClient ->
                val scheme = SecurityScheme.OAUTH
                val scopes = listOf("user", "content:modify")
                securityClient.authorize(this, scheme, scopes).onSuccess {
                    tokenLoaded = true
                }.onFailure { error ->
                    when (error) {
                        is APIException.NotAuthenticated -> {
                            // On NotAuthenticated, the copy's request data goes to reauthenticate,
                            // and authorize runs once more; a failure in either step is stored in
                            // authLoadError.
                            val data = requestData()
                            securityClient.reauthenticate(data, scheme, scopes)
                                    .mapCatching {
                                        securityClient.authorize(this, scheme, scopes).onSuccess {
                                            tokenLoaded = true
                                        }.onFailure {
                                            authLoadError = it
                                        }
                                    }.onFailure {
                                        authLoadError = it
                                    }
                        }

                        else -> authLoadError = error
                    }
                }
            } ?: run {
                // Without a security client the request is sent unauthenticated.
                tokenLoaded = true
            }
        }.also { loadingBuilder ->
                if (tokenLoaded) {
                    // Only a successfully authorized copy is merged back into the request that
                    // will be sent.
                    httpRequestBuilder.takeFrom(loadingBuilder)
                }
            }

        // The cookie fallback runs only when the OAuth attempt loaded no token; it passes null
        // scopes.
        if (!tokenLoaded) {
            HttpRequestBuilder().takeFrom(httpRequestBuilder).apply {
                api.configuration.securityClient?.let { securityClient ->
                    val scheme = SecurityScheme.COOKIE
                    val scopes: List<String>? = null
                    securityClient.authorize(this, scheme, scopes).onSuccess {
                        tokenLoaded = true
                    }.onFailure { error ->
                        when (error) {
                            is APIException.NotAuthenticated -> {
                                val data = requestData()
                                securityClient.reauthenticate(data, scheme, scopes)
                                        .mapCatching {
                                            securityClient.authorize(this, scheme, scopes).onSuccess {
                                                tokenLoaded = true
                                            }.onFailure {
                                                authLoadError = it
                                            }
                                        }.onFailure {
                                            authLoadError = it
                                        }
                            }

                            else -> authLoadError = error
                        }
                    }
                } ?: run {
                    // Without a security client the request is sent unauthenticated.
                    tokenLoaded = true
                }
            }.also { loadingBuilder ->
                    if (tokenLoaded) {
                        httpRequestBuilder.takeFrom(loadingBuilder)
                    }
                }
        }

        // When neither scheme authorized the request, the stored error is thrown here and becomes
        // the returned failure.
        if (tokenLoaded.not()) {
            authLoadError?.let { throw it }
        }

        httpRequestBuilder.method = HttpMethod.Post

        val response = HttpStatement(httpRequestBuilder, httpClient).execute()

        when (response.status) {
            // With allowsReauth false or no security client, a 401 fails at once with
            // AuthenticationFailed.
            HttpStatusCode.Unauthorized -> {
                if (allowsReauth.not()) throw APIException.AuthenticationFailed(response)
                val securityClient = api.configuration.securityClient ?: throw APIException.AuthenticationFailed(response)
                var reauthError: Throwable? = null
                var reauthorized = false

                securityClient.reauthenticate(
                        requestData = response.requestData(),
                        securityScheme = SecurityScheme.OAUTH,
                        scopes = listOf("user", "content:modify"),
                ).onSuccess {
                    reauthorized = true
                }.onFailure {
                    reauthError = it
                }

                // The cookie scheme is tried only if OAuth reauthentication failed; in that case
                // reauthError ends up holding the cookie failure.
                if (reauthorized.not()) {
                    securityClient.reauthenticate(
                            requestData = response.requestData(),
                            securityScheme = SecurityScheme.COOKIE,
                            scopes = null,
                    ).onSuccess {
                        reauthorized = true
                    }.onFailure {
                        reauthError = it
                    }
                }

                // The retry passes false, which in this function makes a 401 throw
                // AuthenticationFailed instead of reauthenticating again.
                if (reauthorized) return api.forgetList(id, /* allowsReauth = */ false)

                reauthError?.let { throw it }

                // Reached only if no reauthentication succeeded and none reported an error.
                throw APIException.AuthenticationFailed(response)
            }

            // A 204 reply carries no body, so none is read.
            HttpStatusCode.fromValue(204) -> {

                return Result.success(ListsApi.ForgetListResponseStatus._204)
            }

            HttpStatusCode.fromValue(404) -> {
                // A 404 body is decoded as ErrorResponse and returned as a successful status, not
                // a failure; a body that cannot be decoded throws and becomes a failed Result.
                val responseBody: ErrorResponse = response.body()

                return Result.success(ListsApi.ForgetListResponseStatus._404(responseBody))
            }

            else -> throw APIException.UnexpectedResponse(response)
        }
    }
}
