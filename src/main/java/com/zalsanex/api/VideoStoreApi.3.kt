package com.zalsanex.api

import com.zalsanex.api.VideoStoreApi.VideoStoreProductResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

class VideoStoreApi internal constructor(
    private val client: HttpClient,
    val configuration: API.Configuration,
) {
    /**
     * Shortcut that allows one reauthentication and retry after a 401 response.
     */
    suspend fun videoStoreProduct(
        id: String,
        country: String?,
    ): Result<VideoStoreProductResponseStatus> = videoStoreProduct(id, country, true)

    suspend fun videoStoreProduct(
        id: String,
        country: String?,
        allowsReauth: Boolean,
    ): Result<VideoStoreProductResponseStatus> = coroutineScope {
        // Every thrown exception, including transport and body decoding errors, is caught and
        // returned as Result.failure, so callers only need to inspect the Result.
        runCatching<Result<VideoStoreProductResponseStatus>> {
            // The id is substituted without encoding, so it must already be safe as a path
            // segment.
            val path = "video-store/product/{id}"
                .replace("{id}", id)

            val builder = HttpRequestBuilder()
            builder.url(path)
            builder.url {
                // The country query parameter is added only when non-null; null sends no parameter
                // at all.
                country?.let { parameters.append("country", it) }
            }

            // Authorize a copy of the request; on success the copy is taken back into the request.
            var authorized = false
            var authorizationError: Throwable? = null
            // Signing works on a copy so a failed or partial authorize leaves builder untouched;
            // the copy is taken back only when authorization succeeded.
            val authorizedRequest = HttpRequestBuilder().takeFrom(builder)
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                val authorizeError = securityClient.authorize(
                    authorizedRequest,
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty"),
                ).exceptionOrNull()
                if (authorizeError == null) {
                    authorized = true
                } else if (authorizeError !is APIException.NotAuthenticated) {
                    authorizationError = authorizeError
                } else {
                    // A NotAuthenticated error from authorize triggers one reauthentication and
                    // one more authorize attempt; any other error, or a failure in either step,
                    // ends the call before a request is sent.
                    val reauthError = securityClient.reauthenticate(
                        authorizedRequest.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty"),
                    ).exceptionOrNull()
                    if (reauthError != null) {
                        authorizationError = reauthError
                    } else {
                        val retryError = securityClient.authorize(
                            authorizedRequest,
                            SecurityScheme.OAUTH,
                            listOf("user", "client:firstparty"),
                        ).exceptionOrNull()
                        if (retryError != null) {
                            authorizationError = retryError
                        } else {
                            authorized = true
                        }
                    }
                }
            } else {
                authorized = true
            }
            if (authorized) {
                builder.takeFrom(authorizedRequest)
            }
            if (!authorized) {
                // A null authorizationError with authorized false cannot arise here, so a request
                // only goes out unsigned when no securityClient is configured.
                authorizationError?.let { return@runCatching Result.failure(it) }
            }

            builder.method = HttpMethod.Get
            val response = client.request(builder)
            when (response.status) {
                // Documented error statuses 400, 403 and 404 are returned as success values
                // carrying the decoded ErrorResponse; only other statuses become
                // UnexpectedResponse failures.
                HttpStatusCode.fromValue(200) ->
                    response
                        .body<VideoStoreProduct>()
                        .successResult()

                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@runCatching Result.failure(APIException.AuthenticationFailed(response))
                    }
                    // With no securityClient configured there is no way to reauthenticate, so a
                    // 401 fails immediately.
                    val responseSecurityClient = configuration.securityClient
                        ?: return@runCatching Result.failure(APIException.AuthenticationFailed(response))
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    val reauthFailure = responseSecurityClient.reauthenticate(
                        response.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty"),
                    ).exceptionOrNull()
                    if (reauthFailure != null) {
                        reauthError = reauthFailure
                    } else {
                        reauthenticated = true
                    }
                    if (!reauthenticated) {
                        return@runCatching Result.failure(
                            reauthError ?: APIException.AuthenticationFailed(response),
                        )
                    }
                    // The retry passes allowsReauth = false, so a second 401 becomes
                    // AuthenticationFailed and the call never loops more than once.
                    return@runCatching videoStoreProduct(id, country, false)
                }
                HttpStatusCode.fromValue(400) ->
                    response
                        .body<ErrorResponse>()
                        .badRequestResult()
                HttpStatusCode.fromValue(403) ->
                    response
                        .body<ErrorResponse>()
                        .forbiddenResult()
                HttpStatusCode.fromValue(404) ->
                    response
                        .body<ErrorResponse>()
                        .notFoundResult()
                else ->
                    return@runCatching Result.failure(APIException.UnexpectedResponse(response))
            }
        }.getOrElse { Result.failure(it) }
    }

    /**
     * Each case wraps the decoded body of the HTTP status named by its class.
     */
    sealed interface VideoStoreProductResponseStatus {
        data class _200(val value: VideoStoreProduct) : VideoStoreProductResponseStatus

        data class _400(val value: ErrorResponse) : VideoStoreProductResponseStatus

        data class _403(val value: ErrorResponse) : VideoStoreProductResponseStatus

        data class _404(val value: ErrorResponse) : VideoStoreProductResponseStatus
    }
}

private fun VideoStoreProduct.successResult() =
    Result.success(VideoStoreProductResponseStatus._200(value = this))

private fun ErrorResponse.badRequestResult() =
    Result.success(VideoStoreProductResponseStatus._400(value = this))

private fun ErrorResponse.forbiddenResult() =
    Result.success(VideoStoreProductResponseStatus._403(value = this))

private fun ErrorResponse.notFoundResult() =
    Result.success(VideoStoreProductResponseStatus._404(value = this))
