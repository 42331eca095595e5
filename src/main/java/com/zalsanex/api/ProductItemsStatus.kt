/*
 * Fetches one page of items for a video-store product with a GET request and returns a Result
 * holding a variant for each known status. First the URL and optional paging query are built. A
 * copy of the builder then goes to the security client for OAuth authorization, with one
 * reauthentication attempt if it reports not authenticated, and the authorized copy is merged
 * back. A 401 can trigger reauthentication followed by a productItems call. Other known statuses
 * decode into typed variants, and anything else becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreProductItemsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun VideoStoreApi.productItemsStatus(
    id: String,
    allowsReauth: Boolean,
    cursor: String?,
    perPage: Int?
): Result<VideoStoreApi.ProductItemsResponseStatus> {
    // The id goes into the path exactly as given, so id "abc" yields
    // "video-store/product/abc/items".
    val path = "video-store/product/{id}/items".replace("{id}", id, false)
    return try {
        val method = HttpMethod.Get
        val httpClient = client
        val preparedRequestBuilder = HttpRequestBuilder()
        preparedRequestBuilder.url(path)
        preparedRequestBuilder.url {
            // A null cursor or perPage leaves that query parameter out entirely rather than
            // sending an empty value.
            if (cursor != null) {
                parameters.append("cursor", cursor.toString())
            }
            if (perPage != null) {
                parameters.append("perPage", perPage.toString())
            }
        }

        val preparedAuthRequestBuilder = HttpRequestBuilder().takeFrom(preparedRequestBuilder)
        // With no security client configured, the request goes out without authorization.
        configuration.securityClient?.let {
            it.authorize(
                preparedAuthRequestBuilder,
                SecurityScheme.OAUTH,
                listOf("user", "client:firstparty")
            ).exceptionOrNull()?.let { failure ->
                if (failure is APIException.NotAuthenticated) {
                    // The elvis returns the first error from reauthenticate or the second
                    // authorize, or null when both succeed and the request can proceed.
                    it.reauthenticate(
                        preparedAuthRequestBuilder.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty")
                    ).exceptionOrNull() ?: it.authorize(
                        preparedAuthRequestBuilder,
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty")
                    ).exceptionOrNull()
                } else {
                    // Failures other than NotAuthenticated are returned unchanged, with no retry.
                    failure
                }
            }?.let { return Result.failure(it) }
        }
        preparedRequestBuilder.takeFrom(preparedAuthRequestBuilder)
        val statement = HttpStatement(preparedRequestBuilder.apply {
            this@apply.method = method
        }, httpClient)

        val call = statement.execute()
        if (call.status == HttpStatusCode.Unauthorized) {
            // When allowsReauth is false, a 401 is returned as AuthenticationFailed and no
            // reauthentication is attempted.
            if (!allowsReauth) return Result.failure(
                APIException.AuthenticationFailed(
                    call
                )
            )
            val securityClient = configuration.securityClient
                ?: return Result.failure(
                    APIException.AuthenticationFailed(
                        call
                    )
                )
            // Reauthentication uses the request data of the call that got the 401.
            securityClient.reauthenticate(
                call.requestData(),
                SecurityScheme.OAUTH,
                listOf("user", "client:firstparty")
            ).exceptionOrNull()?.let { return Result.failure(it) }
            // Retry once with the refreshed credentials
            return productItems(
                id,
                cursor,
                perPage,
                allowsReauth = false
            )
        }

        // Statuses 400, 403 and 404 count as successes carrying an ErrorResponse. Any other
        // status, such as 201 or 500, becomes UnexpectedResponse.
        when (call.status) {
            HttpStatusCode.fromValue(200) -> Result.success(
                VideoStoreApi.ProductItemsResponseStatus._200(
                    call.body<VideoStoreProductItemsResponse>()
                )
            )

            HttpStatusCode.fromValue(400) -> Result.success(
                VideoStoreApi.ProductItemsResponseStatus._400(
                    call.body<ErrorResponse>()
                )
            )

            HttpStatusCode.fromValue(403) -> Result.success(
                VideoStoreApi.ProductItemsResponseStatus._403(
                    call.body<ErrorResponse>()
                )
            )

            HttpStatusCode.fromValue(404) -> Result.success(
                VideoStoreApi.ProductItemsResponseStatus._404(
                    call.body<ErrorResponse>()
                )
            )

            else -> Result.failure(
                APIException.UnexpectedResponse(
                    call
                )
            )
        }
    } catch (e: Throwable) {
        // Errors thrown anywhere above, including body decoding, are wrapped here instead of being
        // propagated.
        Result.failure(e)
    }
}
