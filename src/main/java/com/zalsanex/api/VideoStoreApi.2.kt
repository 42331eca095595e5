package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreMeResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

/**
 *  Client class for the `VideoStore` controller.
 */
public open class VideoStoreApi(response: APIClient) : APIClient by response {

    /**
     * Requests `video-store/me` for the current user.
     *
     * @return ``200`` with [VideoStoreMeResponse]<br>``400`` with [ErrorResponse]<br>
     */
    public suspend fun videoStoreMe(
        allowsReauth: Boolean = true
    ): Result<VideoStoreMeResponseStatus> = coroutineScope {
        val path = "video-store/me"
        try {
            val httpRequestBuilder = HttpRequestBuilder()
            httpRequestBuilder.url(path)

            var authorized = false
            var authorizationError: Throwable? = null
            // Authorization writes into a copy, so a failed or half-applied attempt never touches
            // the request that is sent; only a successful one is merged back.
            val securedBuilder = HttpRequestBuilder().takeFrom(httpRequestBuilder)
            val securityClient = configuration.securityClient
            // With no security client the request goes out without credentials and is treated as
            // authorized.
            if (securityClient == null) {
                authorized = true
            } else {
                val authorizeError = securityClient.authorize(
                    securedBuilder,
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty")
                ).exceptionOrNull()
                if (authorizeError == null) {
                    authorized = true
                } else if (authorizeError !is APIException.NotAuthenticated) {
                    authorizationError = authorizeError
                } else {
                    // Not authenticated yet: reauthenticate once, then authorize again.
                    val reauthError = securityClient.reauthenticate(
                        securedBuilder.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty")
                    ).exceptionOrNull()
                    if (reauthError != null) {
                        authorizationError = reauthError
                    } else {
                        val retryError = securityClient.authorize(
                            securedBuilder,
                            SecurityScheme.OAUTH,
                            listOf("user", "client:firstparty")
                        ).exceptionOrNull()
                        if (retryError != null) {
                            authorizationError = retryError
                        } else {
                            authorized = true
                        }
                    }
                }
            }
            if (authorized) {
                httpRequestBuilder.takeFrom(securedBuilder)
            } else {
                // If authorization failed without an error to report, the request is still sent,
                // unauthenticated.
                authorizationError?.let { return@coroutineScope Result.failure(it) }
            }

            httpRequestBuilder.method = HttpMethod.Get
            val response = HttpStatement(httpRequestBuilder, client).execute()

            when (response.status) {
                // A 401 reauthenticates with the data of the failed request and then repeats the
                // whole call, reauthorizing from scratch.
                HttpStatusCode.Unauthorized -> {
                    // This guard stops the repeat from looping: the retry passes false, so a
                    // second 401 fails instead of reauthenticating again.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }

                    val client = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    val data = response.requestData()

                    // Retry the original operation only if reauthentication was successful.
                    val reauthError = client.reauthenticate(
                        data,
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty")
                    ).exceptionOrNull()
                    if (reauthError != null) {
                        return@coroutineScope Result.failure(reauthError)
                    }
                    // The retry's Result is the value of this branch and so is returned unchanged,
                    // success or failure.
                    videoStoreMe(false)
                }
                HttpStatusCode.fromValue(200) -> Result.success(
                    VideoStoreMeResponseStatus._200(response.call.body<VideoStoreMeResponse>())
                )
                // A 400 is a success at the Result level; the caller gets the ErrorResponse body
                // as a status case, not as an exception.
                HttpStatusCode.fromValue(400) -> Result.success(
                    VideoStoreMeResponseStatus._400(response.call.body<ErrorResponse>())
                )
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Any thrown error, including network and body decoding failures, is returned as a
            // failure rather than propagated.
            Result.failure(e)
        }
    }
}
