/*
 * Fetches a page of video store products with a GET to video-store/products, adding cursor,
 * perPage, filmId and collectionId as query parameters only when they are non-null. Before
 * sending, the request is authorized through the configured security client with the OAUTH scheme
 * and the user and client:firstparty scopes. If authorization reports NotAuthenticated, it
 * reauthenticates and tries authorizing once more. The response status picks a
 * ProductsResponseStatus variant, and a 401 triggers one reauthentication and a recursive call
 * with allowsReauth set to false. Errors thrown along the way are caught by runCatching and
 * returned as a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreProductsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

internal suspend fun VideoStoreApi.products(cursor: String?, perPage: Int?, filmId: String?, collectionId: String?, allowsReauth: Boolean): Result<VideoStoreApi.ProductsResponseStatus> = coroutineScope {
    runCatching {
        val builder = HttpRequestBuilder()
        builder.url("video-store/products")
        builder.url {
            cursor
                ?.let { parameters.append("cursor", it.toString()) }

            perPage
                ?.let { parameters.append("perPage", it.toString()) }

            filmId
                ?.let { parameters.append("filmId", it.toString()) }

            collectionId
                ?.let { parameters.append("collectionId", it.toString()) }
        }

        var authorized = false
        var authError: Throwable? = null
        // Authorization writes to this copy, so the real builder only takes the credentials once
        // authorization has succeeded.
        val authorizedBuilder = HttpRequestBuilder().takeFrom(builder)
        val securityClient = configuration.securityClient
        if (securityClient != null) {
            val error = securityClient.authorize(
                authorizedBuilder,
                SecurityScheme.OAUTH,
                listOf("user", "client:firstparty"),
            ).exceptionOrNull()
            // Errors other than NotAuthenticated are kept and end the call without any
            // reauthentication attempt.
            if (error == null) {
                authorized = true
            } else if (error !is APIException.NotAuthenticated) {
                authError = error
            } else {
                // Re-authenticate, then try authorizing the request once more
                val reauthError = securityClient.reauthenticate(
                    authorizedBuilder.requestData(),
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty"),
                ).exceptionOrNull()
                if (reauthError != null) {
                    authError = reauthError
                } else {
                    val retryError = securityClient.authorize(
                        authorizedBuilder,
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty"),
                    ).exceptionOrNull()
                    if (retryError != null) {
                        authError = retryError
                    } else {
                        authorized = true
                    }
                }
            }
        } else {
            // Without a security client the request is sent without authorization.
            authorized = true
        }
        if (authorized) {
            builder.takeFrom(authorizedBuilder)
        } else {
            // An authorization failure is thrown here and becomes the Result's failure before any
            // request is sent.
            authError?.let { throw it }
        }

        val call = client.get(builder)
        val status = call.status
        when (status) {
            HttpStatusCode.Unauthorized -> {
                // allowsReauth bounds the 401 handling: the first call passes the caller's value
                // and the retry passes false, so a second 401 throws AuthenticationFailed instead
                // of recursing again.
                if (!allowsReauth) throw APIException.AuthenticationFailed(call)

                val reauthClient = configuration.securityClient ?: throw APIException.AuthenticationFailed(call)
                val reauthError = reauthClient.reauthenticate(
                    call.requestData(),
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty"),
                ).exceptionOrNull()
                if (reauthError != null) throw reauthError
                // getOrThrow rethrows a failed retry so that the outer runCatching reports it as
                // this call's failure.
                products(cursor, perPage, filmId, collectionId, false).getOrThrow()
            }
            HttpStatusCode.fromValue(200) -> VideoStoreApi.ProductsResponseStatus._200(call.body<VideoStoreProductsResponse>())
            HttpStatusCode.fromValue(400) -> VideoStoreApi.ProductsResponseStatus._400(call.body<ErrorResponse>())
            HttpStatusCode.fromValue(403) -> VideoStoreApi.ProductsResponseStatus._403(call.body<ErrorResponse>())
            else -> throw APIException.UnexpectedResponse(call)
        }
    }
}
