package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ProductionAvailabilityResponse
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

@Suppress(
    "RedundantExplicitType",
    "DEPRECATION_ERROR",
)
class ProductionsApi {
    /**
     * Returns a failure Result instead of throwing for errors raised inside the block; a 401
     * triggers at most one reauthenticate-and-retry, since the retry passes allowsReauth = false.
     */
    suspend fun getProductionAvailability(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<GetProductionAvailabilityResponseStatus> =
        coroutineScope {
            runCatching {
                val url = "production/{id}/availability".replace("{id}", "$id")
                val requestBuilder =
                    HttpRequestBuilder().apply {
                        url(url)
                    }
                configuration
                    .securityClient
                    ?.let { security ->
                        val originalRequestBuilder = HttpRequestBuilder().takeFrom(requestBuilder)
                        // If authorize fails with NotAuthenticated, reauthenticate and authorize
                        // once more; any other failure, or a second failure, propagates out of
                        // runCatching.
                        security
                            .authorize(originalRequestBuilder, SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .recoverCatching { cause ->
                                when (cause) {
                                    is APIException.NotAuthenticated -> {
                                        security
                                            .reauthenticate(requestData(originalRequestBuilder), SecurityScheme.OAUTH, listOf("client:firstparty"))
                                            .getOrThrow()
                                        security
                                            .authorize(originalRequestBuilder, SecurityScheme.OAUTH, listOf("client:firstparty"))
                                            .getOrThrow()
                                    }
                                    else ->
                                        throw cause
                                }
                            }.getOrThrow()
                        requestBuilder.takeFrom(originalRequestBuilder)
                    }
                // Set after authorization because takeFrom copies the method along with the other
                // request fields.
                requestBuilder.method = HttpMethod.Get
                val httpResponse = client.request(requestBuilder)
                when (httpResponse.status) {
                    HttpStatusCode.Unauthorized -> {
                        // The retried call arrives here with allowsReauth false, so a second 401
                        // fails rather than looping.
                        if (!allowsReauth) {
                            throw APIException.AuthenticationFailed(httpResponse)
                        }
                        // Without a security client there is no way to refresh credentials, so a
                        // 401 is final.
                        val security =
                            configuration.securityClient
                                ?: throw APIException.AuthenticationFailed(httpResponse)
                        // A failed refresh returns its own failure directly instead of the 401
                        // error.
                        security
                            .reauthenticate(requestData(httpResponse), SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .onFailure { return@coroutineScope Result.failure(it) }
                        // Retry once with the refreshed credentials
                        return@coroutineScope getProductionAvailability(id = id, allowsReauth = false)
                    }
                    // Only 200 and 404 have typed bodies; every other status becomes
                    // UnexpectedResponse.
                    HttpStatusCode.fromValue(200)
                    -> GetProductionAvailabilityResponseStatus._200(httpResponse.body<ProductionAvailabilityResponse>())
                    HttpStatusCode.fromValue(404)
                    -> GetProductionAvailabilityResponseStatus._404(httpResponse.body<ErrorResponse>())
                    else ->
                        throw APIException.UnexpectedResponse(httpResponse)
                }
            }
        }
}
