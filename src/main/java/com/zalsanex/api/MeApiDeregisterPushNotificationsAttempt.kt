/*
 * Sends one POST to me/deregister-push-notifications and reports the outcome as a Result instead
 * of throwing. It first builds the request. When the configuration has a security client, it then
 * authorizes a copy of the request for the OAUTH scheme with the client:firstparty scope. If that
 * first authorization reports NotAuthenticated, it reauthenticates and authorizes again. Only a
 * 204 counts as success. A 401 may lead to one reauthentication followed by a call to
 * deregisterPushNotifications with allowsReauth false. Any other status becomes
 * UnexpectedResponse.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package com.zalsanex.api

import com.zalsanex.api.model.DeregisterPushNotificationsRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.reflect.TypeInfo
import kotlin.reflect.typeOf

/**
 * allowsReauth decides whether a 401 response may reauthenticate through the security client; with
 * false, a 401 ends in AuthenticationFailed.
 */
internal suspend fun MeApi.deregisterPushNotificationsAttempt(requestBody: DeregisterPushNotificationsRequest?, allowsReauth: Boolean): Result<MeApi.DeregisterPushNotificationsResponseStatus> {
    try {
        val httpClient = this.client
        val requestBody = requestBody
        val httpRequestBuilder = HttpRequestBuilder()
        httpRequestBuilder.method = HttpMethod.Post
        httpRequestBuilder.url("me/deregister-push-notifications")
        httpRequestBuilder.contentType(ContentType.parse("application/json"))
        // The content type is already application/json whichever branch runs; the branches differ
        // only in the body and the recorded body type.
        if (requestBody == null) {
            httpRequestBuilder.setBody(NullBody)
            @Suppress("DEPRECATION")
            httpRequestBuilder.bodyType = TypeInfo(DeregisterPushNotificationsRequest::class, typeOf<DeregisterPushNotificationsRequest?>())
        } else {
            // The cast to Any allows the check against OutgoingContent; such content is sent as it
            // is, with bodyType cleared instead of a request type.
            if ((requestBody as Any) is OutgoingContent) {
                httpRequestBuilder.setBody(requestBody)
                httpRequestBuilder.bodyType = null
            } else {
                httpRequestBuilder.setBody(requestBody)
                @Suppress("DEPRECATION")
                httpRequestBuilder.bodyType = TypeInfo(DeregisterPushNotificationsRequest::class, typeOf<DeregisterPushNotificationsRequest?>())
            }
        }
        // Authorize a copy of the request; on success its headers are copied back onto the real one
        val authRequest = HttpRequestBuilder().takeFrom(httpRequestBuilder)
        // With no security client, authResult stays null and the request is sent without
        // authorization.
        val authResult = configuration.securityClient?.run {
            var authResult = authorize(authRequest, SecurityScheme.OAUTH, listOf("client:firstparty"))
            val exception = authResult.exceptionOrNull()
            if (exception is APIException.NotAuthenticated) {
                // If reauthentication fails, that failure is the result; otherwise authorization
                // is tried a second time and that outcome stands.
                authResult = reauthenticate(requestData(authRequest), SecurityScheme.OAUTH, listOf("client:firstparty"))
                if (authResult.isFailure) {
                    authResult
                } else {
                    authorize(authRequest, SecurityScheme.OAUTH, listOf("client:firstparty"))
                }
            } else {
                authResult
            }
        }
        authResult?.let {
            if (authResult.isFailure) {
                // For a failed Result, exceptionOrNull is never null, so the !! holds.
                return Result.failure(authResult.exceptionOrNull()!!)
            }
        }
        httpRequestBuilder.takeFrom(authRequest)
        httpRequestBuilder.method = HttpMethod.Post
        val httpResponse = HttpStatement(httpRequestBuilder, httpClient).execute()
        when (httpResponse.status) {
            // fromValue(204) matches only No Content; a 200, for example, falls through to
            // UnexpectedResponse.
            HttpStatusCode.fromValue(204) -> {
                return Result.success(MeApi.DeregisterPushNotificationsResponseStatus._204)
            }
            HttpStatusCode.Unauthorized -> {
                // With allowsReauth false, a 401 fails here without touching the security client.
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(httpResponse))
                }
                val configuration = configuration
                val securityClient = configuration.securityClient
                if (securityClient == null) {
                    return Result.failure(APIException.AuthenticationFailed(httpResponse))
                }
                // This reauthentication draws its data from the 401 response, not from the
                // request; any failure is returned directly.
                securityClient.reauthenticate(requestData(httpResponse), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()?.let {
                    return Result.failure(it)
                }
                // Retry once with the refreshed credentials, without allowing another reauthentication
                return deregisterPushNotifications(requestBody, false)
            }
            else -> {
                return Result.failure(APIException.UnexpectedResponse(httpResponse))
            }
        }
    } catch (ex: Throwable) {
        // Any exception from building, authorizing or executing the request is returned as a
        // failure instead of being thrown.
        return Result.failure(ex)
    }
}
