/*
 * Sends an in-app subscription receipt as a JSON POST to "apple-iap/subscription" and maps the
 * reply onto a sealed status type. The request is built once, copied into a separate builder so
 * the configured security client can attach OAuth credentials for the "user:owner" and
 * "client:firstparty" scopes, then copied back before it is sent. A 401 reply triggers one
 * reauthentication and a single retry. Bodies for 200, 400 and 555 are decoded into
 * ProcessReceiptResponseStatus cases, and any other status or thrown error becomes a failed
 * Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.AppleIAPSubscriptionRequest
import com.zalsanex.api.model.AppleIAPSubscriptionResponse
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class AppleiapApi(
    val configuration: Configuration,
) {

    private val client: HttpClient = configuration.client

    /**
     * Runs on Dispatchers.IO. The retry passes allowsReauth = false, so a second 401 returns
     * AuthenticationFailed instead of recursing, which caps each call at two requests.
     */
    public open suspend fun processReceipt(requestBody: AppleIAPSubscriptionRequest? = null, allowsReauth: Boolean = true): Result<ProcessReceiptResponseStatus> = withContext(Dispatchers.IO) {
        try {
            val request = HttpRequestBuilder(
            ).apply {
                method = HttpMethod.Post
                url("apple-iap/subscription")
                contentType(ContentType.parse("application/json"))
                setBody(requestBody)
            }

            var unauthorizedError: Throwable? = null
            // The do-while(false) runs its body exactly once; it exists so break@authorize can
            // leave the authorization step early.
            authorize@ do {
                // Credentials go onto a copy, so a failed attempt leaves request untouched; the
                // copy is merged back only when no error occurred.
                val authorizationRequest = HttpRequestBuilder().takeFrom(request)
                val securityClient = configuration.securityClient
                // Without a security client the request is sent with no credentials added.
                if (securityClient != null) {
                    val error = securityClient.authorize(authorizationRequest, SecurityScheme.OAUTH, listOf("user:owner", "client:firstparty")).exceptionOrNull()
                    when (error) {
                        null -> {}
                        is APIException.NotAuthenticated -> {
                            // After NotAuthenticated, authorization is retried only if
                            // reauthentication succeeds, because the elvis branch runs only when
                            // reauthenticate returned no error; the first error from either step
                            // is kept.
                            val reauthenticationError: Throwable? = securityClient.reauthenticate(authorizationRequest.requestData(), SecurityScheme.OAUTH, listOf("user:owner", "client:firstparty")).exceptionOrNull() ?: let {
                                securityClient.authorize(authorizationRequest, SecurityScheme.OAUTH, listOf("user:owner", "client:firstparty")).exceptionOrNull()
                            }
                            if (reauthenticationError != null) {
                                unauthorizedError = reauthenticationError
                                break@authorize
                            }
                        }
                        else -> {
                            unauthorizedError = error
                            break@authorize
                        }
                    }
                }
                request.takeFrom(authorizationRequest)
            } while (false)
            
            // An authorization failure is returned before any network call is made.
            unauthorizedError?.let { authorizationError ->
                return@withContext Result.failure(authorizationError)
            }

            val response = HttpStatement(request.apply { 
                method = HttpMethod.Post 
            }, client).execute()

            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (allowsReauth == false) return@withContext Result.failure(APIException.AuthenticationFailed(response))
                    val securityClient = configuration.securityClient ?: return@withContext Result.failure(APIException.AuthenticationFailed(response))
                    // Reauthentication uses request data taken from the 401 response; if it fails,
                    // its error is returned and no retry happens.
                    securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user:owner", "client:firstparty")).exceptionOrNull()?.let { error ->
                        return@withContext Result.failure(error)
                    }
                    return@withContext processReceipt(requestBody, allowsReauth = false)
                }
                // The 400 and 555 replies are still successful Results that carry an
                // ErrorResponse; only statuses not listed here fail with UnexpectedResponse.
                HttpStatusCode.fromValue(200) -> return@withContext Result.success(ProcessReceiptResponseStatus._200(value = response.body<AppleIAPSubscriptionResponse>()))
                HttpStatusCode.fromValue(400) -> return@withContext Result.success(ProcessReceiptResponseStatus._400(value = response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(555) -> return@withContext Result.success(ProcessReceiptResponseStatus._555(value = response.body<ErrorResponse>()))
                else -> return@withContext Result.failure(com.zalsanex.api.support.APIException.UnexpectedResponse(response))
            }
        } catch (error: Throwable) {
            // Any exception, including one from decoding a response body, is returned as a failure
            // instead of being thrown.
            return@withContext Result.failure(error)
        }
    }

    /**
     * Each case wraps the decoded body for one status code, and toString drops the leading
     * underscore, so a success prints as "200(value=...)".
     */
    public sealed class ProcessReceiptResponseStatus {
        public data class _200(val value: AppleIAPSubscriptionResponse) : ProcessReceiptResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        public data class _400(val value: ErrorResponse) : ProcessReceiptResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        public data class _555(val value: ErrorResponse) : ProcessReceiptResponseStatus() {
            override fun toString(): String = "555(value=$value)"
        }
    }

}
