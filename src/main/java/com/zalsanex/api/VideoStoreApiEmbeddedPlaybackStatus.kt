package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreEmbeddedPlaybackResponse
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
 * Returns the embedded playback details for the video store item [id].
 */
internal suspend fun VideoStoreApi.embeddedPlaybackStatus(id: String, allowsReauth: Boolean = true): Result<VideoStoreApi.EmbeddedPlaybackResponseStatus> = runCatching {
    // The raw id is substituted into the path as is, with no encoding, so an id of "abc" gives
    // "video-store/product/item/abc/embeddedPlayback".
    val urlString = "video-store/product/item/{id}/embeddedPlayback".replace("{id}", id.toString())
    val response = client.request {
        url(urlString)

        // These two flags decide, after the cookie step, whether the request goes out or the call
        // ends early with the recorded error.
        var securityError: Throwable? = null
        var securityPassed = false

        // Authenticate with cookie
        if (!securityPassed) {
            // The security client works on a copy, so its changes reach the real request only when
            // authorization succeeds.
            val newRequest = HttpRequestBuilder().takeFrom(this)
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                val securityResult = securityClient.authorize(newRequest, SecurityScheme.COOKIE, null)
                when {
                    securityResult.isSuccess -> {
                        takeFrom(newRequest)
                        securityPassed = true
                    }
                    // A NotAuthenticated result gets exactly one reauthentication, followed by one
                    // more authorize attempt; any failure along the way is kept in securityError.
                    securityResult.exceptionOrNull() is APIException.NotAuthenticated -> {
                        val reauthResult = securityClient.reauthenticate(newRequest.requestData(), SecurityScheme.COOKIE, null)
                        reauthResult.onFailure {
                            securityError = it
                        }
                        if (reauthResult.isSuccess) {
                            // Reauthentication succeeded, so authorize the request again.
                            val result = securityClient.authorize(newRequest, SecurityScheme.COOKIE, null)
                            result.onFailure {
                                securityError = it
                            }
                            if (result.isSuccess) {
                                // Set the request to be used if the security is successful.
                                takeFrom(newRequest)
                                securityPassed = true
                            }
                        }
                    }
                    // Any other failure is stored and never retried.
                    securityResult.isFailure -> {
                        val failure = securityResult.exceptionOrNull()
                        // Any other failure is reported below
                        securityError = failure
                    }
                }
            } else {
                // Without a security client the request is sent unchanged
                takeFrom(newRequest)
                securityPassed = true
            }
        }

        // Because the request block is inline, this return leaves the whole function, so a failed
        // security step sends nothing.
        if (!securityPassed) {
            securityError?.also { return Result.failure(it) }
        }
        // The method is set only after authorization, so the security client sees the request
        // before it is marked as GET.
        method = HttpMethod.Get
    }
    // A 401 is handled here and not by the security step. The listed codes 200, 400, 403, 404 and
    // 441 come back as a successful Result carrying their parsed body. Any other status is a
    // failure.
    when (response.status) {
        HttpStatusCode.Unauthorized -> {
            // When allowsReauth is true, a 401 leads to one reauthentication and then a call to
            // embeddedPlayback with false. If reauthentication fails, that failure is returned.
            if (allowsReauth) {
                // Without a security client there is no way to reauthenticate, so a 401 becomes
                // AuthenticationFailed.
                val securityClient = configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(response))
                val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.COOKIE, null)
                error.onFailure { return Result.failure(it) }
                return embeddedPlayback(id, false)
            } else {
                return Result.failure(APIException.AuthenticationFailed(response))
            }
        }
        HttpStatusCode.fromValue(200) -> {
            // A body that cannot be parsed throws here, and runCatching turns that into a failed
            // Result.
            val body = response.body<VideoStoreEmbeddedPlaybackResponse>()
            return Result.success(VideoStoreApi.EmbeddedPlaybackResponseStatus._200(body))
        }
        HttpStatusCode.fromValue(400) -> {
            val body = response.body<ErrorResponse>()
            return Result.success(VideoStoreApi.EmbeddedPlaybackResponseStatus._400(body))
        }
        HttpStatusCode.fromValue(403) -> {
            val body = response.body<ErrorResponse>()
            return Result.success(VideoStoreApi.EmbeddedPlaybackResponseStatus._403(body))
        }
        HttpStatusCode.fromValue(404) -> {
            val body = response.body<ErrorResponse>()
            return Result.success(VideoStoreApi.EmbeddedPlaybackResponseStatus._404(body))
        }
        HttpStatusCode.fromValue(441) -> {
            val body = response.body<ErrorResponse>()
            return Result.success(VideoStoreApi.EmbeddedPlaybackResponseStatus._441(body))
        }
        else -> return Result.failure(APIException.UnexpectedResponse(response))
    }
}
