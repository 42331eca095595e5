package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreProductPurchase
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

class VideoStoreApi {

    /**
     * Purchases a video store product and returns the purchase on success.
     *
     * Responses:
     *  - 200: Success
     *  - 400: Error response
     *  - 403: Error response
     *  - 404: Error response
     *
     * @param id The product ID
     * @param allowsReauth Whether a 401 response may trigger reauthentication and one retry
     */
    suspend fun purchaseProduct(id: String, allowsReauth: Boolean = true): Result<PurchaseProductResponseStatus> = coroutineScope {
        try {
            // Create the request
            val request = HttpRequestBuilder().apply {
                method = HttpMethod.Post
                // Path parameters
                url("video-store/product/{id}/purchase".replace("{id}", id.toString()))
            }

            // Apply security on a copy of the request; changes are applied only if authorization succeeds
            var pendingAuthError: Throwable? = null
            var performedPreAuth = false
            // Authorization writes to this copy, so a failed authorize leaves the outgoing request
            // without partial security changes.
            val authRequest = HttpRequestBuilder().takeFrom(request)
            configuration.securityClient?.let { client ->
                val schemes = listOf("user", "client:firstparty")
                val authResult = client.authorize(authRequest, SecurityScheme.OAUTH, schemes)
                authResult.exceptionOrNull()?.let { error ->
                    // Only handle authentication errors for reauthentication
                    if (error is APIException.NotAuthenticated) {
                        val requestData = authRequest.requestData()
                        val reauthResult = client.reauthenticate(
                            requestData,
                            SecurityScheme.OAUTH,
                            schemes
                        )
                        reauthResult.exceptionOrNull()?.let {
                            return@coroutineScope Result.failure(it)
                        }
                        // Authorize again after successful reauthentication
                        val retryAuthResult = client.authorize(authRequest, SecurityScheme.OAUTH, schemes)
                        retryAuthResult.exceptionOrNull()?.let {
                            return@coroutineScope Result.failure(it)
                        }
                    } else {
                        pendingAuthError = error
                    }
                }
            }
            // A null pendingAuthError covers both a successful authorize and a successful
            // reauthorize-then-authorize, as well as the case with no security client; only then
            // is the authorized copy merged back.
            if (pendingAuthError == null) {
                performedPreAuth = true
                request.takeFrom(authRequest) // Apply any changes made during pre-auth
            }
            // performedPreAuth is true exactly when pendingAuthError is null, so this returns only
            // a non-authentication authorize error, without sending the request.
            if (!performedPreAuth) {
                pendingAuthError?.let { return@coroutineScope Result.failure(it) }
            }

            request.method = HttpMethod.Post
            val response = HttpStatement(request, client).execute()
            val status = response.status
            // Handle 401 responses with reauthentication
            when {
                status == HttpStatusCode.Unauthorized -> {
                    // With reauth disabled, as on the retry, a 401 is a final failure.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(
                            APIException.AuthenticationFailed(response)
                        )
                    }
                    val securityClient = configuration.securityClient
                    if (securityClient == null) {
                        return@coroutineScope Result.failure(
                            APIException.AuthenticationFailed(response)
                        )
                    }
                    val schemes = listOf("user", "client:firstparty")
                    val responseData = response.requestData()
                    val reauthResult = securityClient.reauthenticate(
                        responseData,
                        SecurityScheme.OAUTH,
                        schemes
                    )
                    reauthResult.exceptionOrNull()?.let {
                        return@coroutineScope Result.failure(it)
                    }
                    // Retry the request after successful reauthentication
                    val retryResult = purchaseProduct(id, allowsReauth = false)
                    return@coroutineScope retryResult
                }
                // Handle specific status codes
                status == HttpStatusCode.fromValue(200) -> {
                    val body = response.body<VideoStoreProductPurchase>()
                    return@coroutineScope Result.success(PurchaseProductResponseStatus._200(body))
                }
                status == HttpStatusCode.fromValue(400) -> {
                    val body = response.body<ErrorResponse>()
                    return@coroutineScope Result.success(PurchaseProductResponseStatus._400(body))
                }
                status == HttpStatusCode.fromValue(403) -> {
                    val body = response.body<ErrorResponse>()
                    return@coroutineScope Result.success(PurchaseProductResponseStatus._403(body))
                }
                status == HttpStatusCode.fromValue(404) -> {
                    val body = response.body<ErrorResponse>()
                    return@coroutineScope Result.success(PurchaseProductResponseStatus._404(body))
                }
                else -> Result.failure(
                    APIException.UnexpectedResponse(response)
                )
            }
        } catch (e: Throwable) {
            // Every exception here, including body parsing and network errors, comes back as a
            // failed Result rather than being thrown.
            Result.failure(e)
        }
    }
}
