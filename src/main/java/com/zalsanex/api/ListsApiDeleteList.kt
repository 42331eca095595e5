/*
 * Sends an HTTP DELETE for one list by id, authorizing it through the configured security client
 * with the OAuth scopes user and content:modify, and maps the response status to a
 * DeleteListResponseStatus result. Authorization runs on a copy of the request builder, and the
 * copy is taken back only when it succeeds. A NotAuthenticated outcome triggers one
 * reauthenticate-then-authorize round. A 401 response, when allowsReauth is true and a security
 * client exists, reauthenticates from the response's request data and then calls deleteList with
 * allowsReauth false. Errors come back as Result failures instead of being thrown.
 */
package com.zalsanex.api

import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * allowsReauth only governs the 401 branch; an authorization failure before sending is returned
 * whatever its value.
 */
internal suspend fun ListsApi.deleteListRequest(id: String, allowsReauth: Boolean): Result<ListsApi.DeleteListResponseStatus> {
    // The id is inserted as given, so id "42" yields the relative path "list/42".
    val path = "list/{id}".replace("{id}", id)
    return try {
        val client = client
        val baseRequestBuilder = HttpRequestBuilder()
        baseRequestBuilder.method = HttpMethod.Delete
        baseRequestBuilder.url(path)

        var authorized = false
        var authError: Throwable? = null
        if (!authorized) {
            // Authorizing a copy leaves the base builder unchanged if authorization fails partway.
            val authRequestBuilder = HttpRequestBuilder().takeFrom(baseRequestBuilder)
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                val authResult = securityClient.authorize(authRequestBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))

                when (val verificationError = authResult.exceptionOrNull()) {
                    null -> {
                        authorized = true
                        baseRequestBuilder.takeFrom(authRequestBuilder)
                    }

                    is APIException.NotAuthenticated -> {
                        // Refresh the credentials once, then authorize again
                        val requestData = authRequestBuilder.requestData()
                        // The scheme and scopes here match the first authorize call, so the second
                        // attempt asks for the same grants.
                        val reauthenticationResult = securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, listOf("user", "content:modify"))

                        val throwable = reauthenticationResult.exceptionOrNull()
                        if (throwable != null) {
                            authError = throwable
                        } else {
                            val secondAuthResult = securityClient.authorize(authRequestBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            val secondVerificationError = secondAuthResult.exceptionOrNull()
                            if (secondVerificationError != null) {
                                authError = secondVerificationError
                            } else {
                                authorized = true
                                baseRequestBuilder.takeFrom(authRequestBuilder)
                            }
                        }
                    }

                    else -> {
                        // Any other authorization error is kept and returned without a retry.
                        authError = verificationError
                    }
                }
            } else {
                // Without a security client the request is sent as built
                authorized = true
                baseRequestBuilder.takeFrom(authRequestBuilder)
            }
        }
        // Each path that leaves authorized false has stored an error, so this returns it before
        // any network call.
        if (!authorized) {
            authError?.let { firstError ->
                return Result.failure(firstError)
            }
        }

        // Set again after the takeFrom copies so the request goes out as DELETE.
        baseRequestBuilder.method = HttpMethod.Delete
        val response = HttpStatement(baseRequestBuilder, client).execute()

        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(response))
                }
                val securityClient = configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(response))

                var reauthenticated = false
                var reauthError: Throwable? = null
                if (!reauthenticated) {
                    // This reauthentication takes its request data from the response rather than
                    // from the builder.
                    val requestData = response.requestData()
                    val reauthResult = securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, listOf("user", "content:modify"))

                    val verificationError = reauthResult.exceptionOrNull()
                    if (verificationError != null) {
                        reauthError = verificationError
                    } else {
                        reauthenticated = true
                    }
                }
                if (!reauthenticated) {
                    return Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                }
                // Retry once with the refreshed credentials
                deleteList(id, false)
            }
            // Statuses 400, 403 and 404 are successes carrying decoded bodies, so a 404 yields
            // _404 with its body, not a failure; callers must check the variant.
            HttpStatusCode.NoContent -> Result.success(ListsApi.DeleteListResponseStatus._204)
            HttpStatusCode.BadRequest -> Result.success(ListsApi.DeleteListResponseStatus._400(response.body()))
            HttpStatusCode.Forbidden -> Result.success(ListsApi.DeleteListResponseStatus._403(response.body()))
            HttpStatusCode.NotFound -> Result.success(ListsApi.DeleteListResponseStatus._404(response.body()))
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (e: Throwable) {
        // Every throwable, whether from the network, body decoding or the security client, becomes
        // a failure.
        Result.failure(e)
    }
}
