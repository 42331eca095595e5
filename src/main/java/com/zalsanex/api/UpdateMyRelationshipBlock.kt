/*
 * Sends a JSON PATCH to list/{id}/me and turns the reply into a Result holding a
 * ListsApi.UpdateMyRelationshipResponseStatus. The request is first built, then authorized for the
 * OAUTH scheme with the "user" and "content:modify" scopes when a security client is configured.
 * On a 401 reply it reauthenticates and calls api.updateMyRelationship again with reauth turned
 * off. Any thrown error ends up as a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ListRelationshipUpdateRequest
import com.zalsanex.api.model.ListRelationshipUpdateResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateMyRelationshipBlock(
    id: kotlin.String,
    api: ListsApi,
    allowsReauth: Boolean,
    requestBody: ListRelationshipUpdateRequest?
): Result<ListsApi.UpdateMyRelationshipResponseStatus> {
    try {
        // The placeholder is replaced with id as given, so id "abc" gives "list/abc/me".
        val url = "list/{id}/me"
            .replace("{" + "id" + "}", "$id")
        val builder = HttpRequestBuilder().apply {
            method = HttpMethod.Patch
            url(url)
            contentType(ContentType.parse("application/json"))
            setBody(requestBody)
        }

        var handled = false
        var failure: Throwable? = null
        if (!handled) {
            // Authorize a copy of the request; on NotAuthenticated, reauthenticate once and authorize again.
            val authBuilder = HttpRequestBuilder().takeFrom(builder)
            run authorize@{
                val securityClient = api.configuration.securityClient
                if (securityClient != null) {
                    val error = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (error != null) {
                        if (error !is APIException.NotAuthenticated) {
                            failure = error
                            return@authorize
                        }
                        securityClient.reauthenticate(requestData(authBuilder), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()?.let {
                            failure = it
                            return@authorize
                        }
                        securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()?.let {
                            failure = it
                            return@authorize
                        }
                    }
                }
                // Only reached when there is no security client or authorization succeeded; a
                // failure exits the run block first and leaves handled false.
                handled = true
                // Copies the authorized request, with whatever the security client added, back
                // onto builder before sending.
                builder.takeFrom(authBuilder)
            }
        }
        if (!handled) {
            // This returns the authorization or reauthentication error without sending the
            // request.
            failure?.let { return Result.failure(it) }
        }

        return api.client.patch(builder).let { response ->
        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                // With reauth turned off, a 401 fails at once, which stops a retried call from
                // reauthenticating again.
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(response))
                }
                val securityClient = api.configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(response))
                var reauthenticated = false
                var reauthFailure: Throwable? = null
                if (!reauthenticated) {
                    // The reauthentication uses data taken from the 401 response rather than from
                    // the outgoing request.
                    val error = securityClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (error != null) {
                        reauthFailure = error
                    } else {
                        reauthenticated = true
                    }
                }
                if (!reauthenticated) {
                    return Result.failure(reauthFailure ?: APIException.AuthenticationFailed(response))
                }
                // The retry goes back through the public entry point with allowsReauth = false, so
                // the same request is sent again after reauthenticating.
                return api.updateMyRelationship(id, requestBody, allowsReauth = false)
            }
            HttpStatusCode.fromValue(200) -> {
                // A 403 or 404 reply is still a successful Result, carrying the ErrorResponse in
                // its own variant, so callers must check which variant they got.
                Result.success(ListsApi.UpdateMyRelationshipResponseStatus._200(response.call.body<ListRelationshipUpdateResponse>()))
            }
            HttpStatusCode.fromValue(403) -> {
                Result.success(ListsApi.UpdateMyRelationshipResponseStatus._403(response.call.body<ErrorResponse>()))
            }
            HttpStatusCode.fromValue(404) -> {
                Result.success(ListsApi.UpdateMyRelationshipResponseStatus._404(response.call.body<ErrorResponse>()))
            }
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    }

    } catch (error: Throwable) {
        // Errors thrown while sending or decoding a body are returned here as failures rather than
        // thrown to the caller.
        return Result.failure(error)
    }
}
