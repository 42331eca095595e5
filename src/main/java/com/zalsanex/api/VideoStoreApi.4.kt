package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

class VideoStoreApi(
    private val client: HttpClient,
    val configuration: APIConfiguration,
) {
    sealed class VideoStoreProductItemResponseStatus {
        data class _200(val body: VideoStoreProductItem) : VideoStoreProductItemResponseStatus()
        data class _400(val body: ErrorResponse) : VideoStoreProductItemResponseStatus()
        data class _403(val body: ErrorResponse) : VideoStoreProductItemResponseStatus()
        data class _404(val body: ErrorResponse) : VideoStoreProductItemResponseStatus()
    }

    /**
     * Wraps every outcome in a Result. 200, 400, 403 and 404 count as success and carry their
     * decoded body. Any other status, and any thrown error, becomes a failure.
     */
    suspend fun videoStoreProductItem(id: String, allowsReauth: Boolean = true): Result<VideoStoreProductItemResponseStatus> = coroutineScope {
        val path = "video-store/product/item/{id}".replace("{id}", id.toString())
        try {
            val request = HttpRequestBuilder()
            request.url(path)
            var authorized = false
            var authError: Throwable? = null
            if (!authorized) run authorize@{
                // Authorization writes into a copy. Its headers reach the real request only at the
                // end of this block, once authorization has succeeded.
                val authRequest = HttpRequestBuilder().takeFrom(request)
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    val failure = securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user", "client:firstparty")).exceptionOrNull()
                    if (failure != null) {
                        // Only NotAuthenticated leads to reauthentication. Any other authorize
                        // failure ends the block with that error.
                        if (failure !is APIException.NotAuthenticated) {
                            authError = failure
                            return@authorize
                        }
                        // Not signed in yet: reauthenticate, then try authorizing once more
                        securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                            .onFailure {
                                authError = it
                                return@authorize
                            }
                        // A failure on this second authorize attempt is final. No further
                        // reauthentication is tried here.
                        securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                            .onFailure {
                                authError = it
                                return@authorize
                            }
                    }
                }
                authorized = true
                request.takeFrom(authRequest)
            }
            // When authorization did not complete, the call returns the recorded error and sends
            // no request.
            if (!authorized) {
                val error = authError
                if (error != null) return@coroutineScope Result.failure(error)
            }
            request.method = HttpMethod.Get
            val response = HttpStatement(request, client).execute()
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // On a 401, allowsReauth caps the recovery at one retry. The retry passes
                    // false, so a second 401 fails here instead of recursing again.
                    if (!allowsReauth) return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    if (!reauthenticated) {
                        securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                            .onSuccess { reauthenticated = true }
                            .onFailure { reauthError = it }
                    }
                    if (!reauthenticated) {
                        // Falls back to AuthenticationFailed when reauthentication reported no
                        // error.
                        return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                    }
                    // Retry once without allowing another reauthentication
                    videoStoreProductItem(id, allowsReauth = false)
                }
                // Each status decodes its own body type. A body that does not match throws, and
                // the catch below turns that into a failure.
                HttpStatusCode.fromValue(200) -> Result.success(VideoStoreProductItemResponseStatus._200(response.body<VideoStoreProductItem>()))
                HttpStatusCode.fromValue(400) -> Result.success(VideoStoreProductItemResponseStatus._400(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(403) -> Result.success(VideoStoreProductItemResponseStatus._403(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(VideoStoreProductItemResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Catches network, authorization and decoding errors alike and returns them as a
            // failed Result instead of throwing.
            Result.failure(e)
        }
    }
}
