/*
 * Sends a POST to the "cache/hibernate" endpoint through the configuration's HTTP client and turns
 * the reply into a sealed status wrapped in a Result. When a security client is configured, the
 * request is first authorized for the OAUTH scheme with scope "cache:modify". Authorization is
 * retried once after reauthentication if it reports NotAuthenticated. A 401 reply leads to one
 * reauthentication and one repeat call, and thrown errors come back as a failed Result instead of
 * propagating.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ClearHibernateCacheRequest
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class CacheApi(val configuration: Configuration) {

    private val client: HttpClient = configuration.client
    
	/**
	 * Only 204 and 400 count as successful Results; a 400 carries the decoded ErrorResponse, so
	 * callers must branch on the subtype even when the Result succeeds.
	 */
	sealed class ClearHibernateCacheResponseStatus {
		// 204 No Content
		data object _204: ClearHibernateCacheResponseStatus() {
			override fun toString(): String = "204"
		}
		// 400 Bad Request
		data class _400(val value: ErrorResponse) : ClearHibernateCacheResponseStatus() {
			override fun toString(): String = "400(value=$value)"
		}
	}

    /**
     * allowsReauth limits recursion: the repeat call passes false, so one invocation sends at most
     * two requests.
     */
    open suspend fun clearHibernateCache(requestBody: ClearHibernateCacheRequest? = null, allowsReauth: kotlin.Boolean = true): Result<ClearHibernateCacheResponseStatus> {
        return withContext(Dispatchers.IO) {
            try {
                val response = client.request {
                    method = HttpMethod.Post
                    url("cache/hibernate")
                    contentType(ContentType.parse("application/json"))
                    setBody(requestBody)

                    // If security client is present, run scope validation
                    var error: Throwable? = null
                    var securedRequest: HttpRequestBuilder? = null
                    configuration.securityClient?.let { securityClient ->
                        val newRequest = HttpRequestBuilder().takeFrom(this@request)
                        securityClient.authorize(newRequest, SecurityScheme.OAUTH, listOf("cache:modify")).onFailure {
                            when (it) {
                                is APIException.NotAuthenticated -> {
                                    // Reauthentication is followed by a second authorize; a
                                    // failure at either step lands in error, so the request is
                                    // abandoned instead of being sent unsigned.
                                    securityClient.reauthenticate(requestData(newRequest), SecurityScheme.OAUTH, listOf("cache:modify")).onFailure {
                                        error = it
                                    }.onSuccess {
                                        securityClient.authorize(newRequest, SecurityScheme.OAUTH, listOf("cache:modify")).onFailure {
                                            error = it
                                        }.onSuccess {
                                            securedRequest = newRequest
                                        }
                                    }
                                }
                                else -> error = it
                            }
                        }.onSuccess {
                            securedRequest = newRequest
                        }
                    }
                    // With no security client both variables stay null and the request goes out
                    // unauthenticated; a recorded error returns from withContext before anything
                    // is sent.
                    if (securedRequest != null) {
                        // Auth was successful, proceed with request to take new headers and params
                        takeFrom(securedRequest)
                    } else if (error != null) {
                        // Auth was unsuccessful, bail
                        return@withContext Result.failure(error)
                    }
                    // Else auth was not run, proceed with request

                    // Default to POST
                    method = HttpMethod.Post
                }

                when (response.status) {
                    HttpStatusCode.Unauthorized -> {
                        if (allowsReauth) {
                            // If reauth is allowed but no security client exists, control falls
                            // through to AuthenticationFailed.
                            configuration.securityClient?.let { client ->
                                client.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("cache:modify")).onFailure {
                                    return@withContext Result.failure(it)
                                }.onSuccess {
                                    // For example, 401 → reauthenticate succeeds → repeat call
                                    // gets 401 again → that call skips reauth and returns
                                    // AuthenticationFailed.
                                    return@withContext clearHibernateCache(requestBody, allowsReauth = false)
                                }
                            }
                        }
                        return@withContext Result.failure(APIException.AuthenticationFailed(response))
                    }
                    
                    HttpStatusCode.fromValue(204) -> Result.success(ClearHibernateCacheResponseStatus._204)
                    // If the body cannot be decoded as ErrorResponse, the exception is caught
                    // below and returned as a failure.
                    HttpStatusCode.fromValue(400) -> Result.success(ClearHibernateCacheResponseStatus._400(response.call.body<ErrorResponse>()))
                    else -> Result.failure(APIException.UnexpectedResponse(response))
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }

}
