/*
 * Fetches the viewer's relationship to one film with a GET on film/{id}/me and wraps the outcome
 * in a Result. The request builder first applies OAuth authorization with the "user" scope through
 * the configured security client, reauthenticating once if that client reports NotAuthenticated.
 * The response status then picks the result: 200 and 404 become success variants with decoded
 * bodies, 401 may trigger reauthentication and a retry, and any other status or thrown exception
 * becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

// Requests the viewer's relationship to a film; on a 401 it reauthenticates and retries once.
internal suspend fun FilmsApi.myRelationshipToFilmRequest(
    id: String,
    allowsReauth: Boolean,
): Result<FilmsApi.MyRelationshipToFilmResponseStatus> = coroutineScope {
    // The id is inserted as it stands, so "abc" gives "film/abc/me".
    val _url = "film/{id}/me".replace("{id}", id.toString())

    try {
        val _response = client.request {
            url(_url)

            var authorized = false
            var securityError: Throwable? = null

            if (!authorized) {
                // authorize a copy of the request and copy it back once authorization succeeded
                val authorizationBuilder = HttpRequestBuilder().takeFrom(this)
                val securityClientValue = configuration.securityClient
                if (securityClientValue != null) {
                    // first try to authorize
                    val throwable = securityClientValue.authorize(authorizationBuilder, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                    // A failure other than NotAuthenticated is kept as the error without any
                    // reauthentication attempt.
                    if (throwable == null) {
                        authorized = true
                        takeFrom(authorizationBuilder)
                    } else if (throwable is APIException.NotAuthenticated) {
                        // try to reauthenticate, then authorize again
                        securityClientValue.reauthenticate(requestData(authorizationBuilder), SecurityScheme.OAUTH, listOf("user")).onFailure {
                            securityError = it
                        }.onSuccess {
                            securityClientValue.authorize(authorizationBuilder, SecurityScheme.OAUTH, listOf("user")).onFailure {
                                securityError = it
                            }.onSuccess {
                                authorized = true
                                takeFrom(authorizationBuilder)
                            }
                        }
                    } else {
                        securityError = throwable
                    }
                } else {
                    // With no security client, the request goes out without authorization and a
                    // 401 is left to the status handling below.
                    authorized = true
                    takeFrom(authorizationBuilder)
                }
            }

            // Authorized is false only when a failure was recorded, so the request is never sent
            // after a failed authorization.
            if (!authorized) {
                securityError?.let { return@coroutineScope Result.failure(it) }
            }

            method = HttpMethod.Get
        }

        when (_response.status) {
            HttpStatusCode.Unauthorized -> {
                // A caller passing false gets AuthenticationFailed straight away, with no
                // reauthentication.
                if (!allowsReauth) {
                    return@coroutineScope Result.failure(APIException.AuthenticationFailed(_response))
                }

                // There is no security client, so the request cannot be reauthenticated
                val securityClientValue = configuration.securityClient
                    ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(_response))

                var reauthenticated = false
                var reauthenticationError: Throwable? = null

                if (!reauthenticated) {
                    // try to reauthenticate with the data of the rejected response
                    securityClientValue.reauthenticate(
                        requestData(_response),
                        SecurityScheme.OAUTH,
                        listOf("user")
                    ).onFailure {
                        reauthenticationError = it
                    }.onSuccess {
                        reauthenticated = true
                    }
                }

                // If the reauthenticate call recorded no error, AuthenticationFailed carrying the
                // response is used instead.
                if (!reauthenticated) {
                    return@coroutineScope Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(_response))
                }

                // reauthentication was successful, so we can try the operation again.
                // recursively call the same function
                myRelationshipToFilm(
                    id,
                    allowsReauth = false
                )
            }

            HttpStatusCode.fromValue(200) -> {
                // 200: A relationship object containing information about the viewer's relationship to the specified film.
                Result.success(FilmsApi.MyRelationshipToFilmResponseStatus._200(
                    _response.body()
                ))
            }

            // A 404 counts as a success, so callers must check which variant they got rather than
            // relying on isSuccess.
            HttpStatusCode.fromValue(404) -> {
                // 404: The requested entity was not found.
                Result.success(FilmsApi.MyRelationshipToFilmResponseStatus._404(
                    _response.body()
                ))
            }

            else -> {
                // Statuses without a case, such as 500, give UnexpectedResponse carrying the
                // response.
                Result.failure(APIException.UnexpectedResponse(_response))
            }
        }
    } catch (e: Throwable) {
        // Errors from sending, authorization or body decoding all come back as failures instead of
        // propagating.
        Result.failure(e)
    }
}
