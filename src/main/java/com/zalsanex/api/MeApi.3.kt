package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.SubscribeUpdateRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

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

import kotlinx.coroutines.coroutineScope

class MeApi(
    override val configuration: APIConfiguration,
    private val client: HttpClient
): APIBase() {

    /**
     * Update a member's subscriptions.
     * @param id the request id
     * @param requestBody subscription details
     * @param allowsReauth whether the operation should support reauth or should fail when unauthorized
     * @return Result&lt;SubscribeResponseStatus&gt;
     * */
    suspend fun subscribe(id: kotlin.String, requestBody: SubscribeUpdateRequest?, allowsReauth: Boolean = true): Result<SubscribeResponseStatus> = coroutineScope {
        // id is inserted unencoded, so a value containing '/' or '?' changes the path.
        val path = "me/subscribe/{id}".replace("{" + "id" + "}", "$id")
        try {
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.method = HttpMethod.Patch
            requestBuilder.url(path)
            requestBuilder.contentType(ContentType.parse("application/json"))
            requestBuilder.setBody(requestBody)

            // Authorize a copy of the request; copy it back only once authorized
            var authorized = false
            var authError: Throwable? = null
            // Authorization is applied to this copy so a failed or partial attempt never leaves
            // headers on the real request.
            val authBuilder = HttpRequestBuilder().takeFrom(requestBuilder)
            val securityClient = configuration.securityClient
            if (securityClient == null) {
                authorized = true
            } else {
                val authException = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                if (authException == null) {
                    authorized = true
                } else if (authException is APIException.NotAuthenticated) {
                    // A NotAuthenticated result from authorize gets one reauthentication and one
                    // more authorize; any other error fails the call without a retry.
                    val reauthException = securityClient.reauthenticate(requestData(authBuilder), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (reauthException != null) {
                        authError = reauthException
                    } else {
                        val retryException = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                        if (retryException != null) {
                            authError = retryException
                        } else {
                            authorized = true
                        }
                    }
                } else {
                    authError = authException
                }
            }
            if (authorized) {
                requestBuilder.takeFrom(authBuilder)
            }
            // Once authorized is false, authError has always been set above, so this returns the
            // auth error instead of sending an unauthorized request.
            if (!authorized && authError != null) {
                return@coroutineScope Result.failure(authError)
            }

            requestBuilder.method = HttpMethod.Patch
            val response = HttpStatement(requestBuilder, client).execute()

            if (response.status == HttpStatusCode.Unauthorized) {
                // With reauth disabled, which is the state of the recursive retry, a 401 is a
                // plain failure.
                if (!allowsReauth) return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))

                val reauthClient = configuration.securityClient
                    ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))

                var reauthenticated = false
                var reauthError: Throwable? = null
                val reauthException = reauthClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                if (reauthException != null) {
                    reauthError = reauthException
                } else {
                    reauthenticated = true
                }
                if (!reauthenticated) {
                    // reauthError is never null here, since reauthenticated is false only when an
                    // exception was recorded; the fallback only satisfies the type.
                    return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                }

                // The retry passes allowsReauth = false, so a second 401 returns
                // AuthenticationFailed instead of recursing again; at most two requests are sent.
                return@coroutineScope subscribe(id, requestBody, false)
            }

            when (response.status) {
                HttpStatusCode.fromValue(204) -> Result.success(SubscribeResponseStatus._204)
                // 403 and 404 are documented outcomes, so they come back as success values
                // carrying the decoded ErrorResponse, not as failures.
                HttpStatusCode.fromValue(403) -> Result.success(SubscribeResponseStatus._403(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(SubscribeResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Every throw, including network errors, body decoding errors and auth exceptions,
            // ends up as Result.failure; callers never see an exception. This also catches
            // coroutine cancellation.
            Result.failure(e)
        }
    }

}
