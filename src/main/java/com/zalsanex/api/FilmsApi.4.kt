package com.zalsanex.api

import com.zalsanex.api.model.FilmServicesResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.takeFrom
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

class FilmsApi(
    private val client: HttpClient,
    val configuration: Configuration,
) {
    suspend fun getFilmServiceList(
        allowsReauth: Boolean = true,
    ): Result<GetFilmServiceListResponseStatus> {
        // Every exception, including the ones thrown below for 401 and unexpected status, is
        // caught and returned as a failed Result rather than propagated.
        return runCatching {
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url("films/film-services")
            // Authorization writes into this copy and only a successful result is copied back, so
            // a failed authorize never leaves partial changes on requestBuilder.
            val preparedRequest = HttpRequestBuilder().takeFrom(requestBuilder)
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                val result = securityClient.authorize(
                    preparedRequest,
                    com.zalsanex.api.security.SecurityScheme.OAUTH,
                    null
                )
                result.onSuccess {
                    requestBuilder.takeFrom(preparedRequest)
                }.onFailure {
                    // Only NotAuthenticated triggers a reauthenticate and a second authorize; any
                    // other authorization failure is rethrown and becomes the failed Result.
                    if (it is APIException.NotAuthenticated) {
                        // Reauthenticate, then authorize the prepared request once more
                        securityClient.reauthenticate(
                            requestData = preparedRequest.requestData(),
                            securityScheme =  com.zalsanex.api.security.SecurityScheme.OAUTH,
                            context = null
                        ).getOrThrow()
                        securityClient.authorize(
                            preparedRequest,
                            com.zalsanex.api.security.SecurityScheme.OAUTH,
                            null
                        ).getOrThrow()
                        requestBuilder.takeFrom(preparedRequest)
                    } else {
                        throw it
                    }
                }
            } else {
                requestBuilder.takeFrom(preparedRequest)
            }
            // The method is set after takeFrom so that copying the prepared request cannot
            // overwrite it.
            requestBuilder.method = HttpMethod.Get
            val response = client.request(requestBuilder)
            
            when (response.status) {
                HttpStatusCode.OK -> {
                    val typedBody = response.body<FilmServicesResponse>()
                    GetFilmServiceListResponseStatus._200(typedBody)
                }
                else -> {
                    when {
                        // A 401 can still arrive after a successful authorize, for example when
                        // the server rejects the credentials; this path reauthenticates using the
                        // response's request data.
                        response.status.value == 401 && allowsReauth -> {
                            val reauthClient = configuration.securityClient
                            when {
                                reauthClient != null -> {
                                    reauthClient.reauthenticate(
                                        requestData = response.requestData(),
                                        securityScheme =  com.zalsanex.api.security.SecurityScheme.OAUTH,
                                        context = null
                                    ).getOrThrow()
                                    // Retries once with allowsReauth = false, so a second 401 ends
                                    // in AuthenticationFailed instead of another reauthentication
                                    // and recursion.
                                    getFilmServiceList(allowsReauth = false).getOrThrow()
                                }
                                else -> throw APIException.AuthenticationFailed(response)
                            }
                        }
                        // Reached when reauthentication is disabled, which is the case on the
                        // retried call.
                        response.status.value == 401 -> throw APIException.AuthenticationFailed(response)
                        else -> throw APIException.UnexpectedResponse(response)
                    }
                }
            }
        }
    }
}
