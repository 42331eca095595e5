/*
 * Sends a PATCH to me/favorite-shows with an optional favorite-shows update as JSON, and maps the
 * reply to a MeApi status. Before sending, a copy of the request is authorized through the
 * configured security client with the OAuth scheme. If that client reports the caller is not
 * authenticated, it reauthenticates once and tries again. After the reply, a 401 triggers one more
 * reauthentication and a resend through updateFavoriteShows. Errors thrown while authorizing or
 * decoding a body come back as a failed Result instead of escaping.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FavoriteShowsUpdateRequest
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
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo

internal suspend fun MeApi.updateFavoriteShowsRequest(requestBody: FavoriteShowsUpdateRequest?, allowsReauth: Boolean): Result<MeApi.UpdateFavoriteShowsResponseStatus> {
    val apiPath = "me/favorite-shows"
    val httpMethod = HttpMethod.Patch
    val requestContentType = ContentType.parse("application/json")
    // The same requirement list goes to every authorize and reauthenticate call below.
    val authRequirements = listOf("user", "client:firstparty", "content:modify")
    // runCatching is inline, so the returns inside the when exit this function directly, and
    // getOrElse turns anything thrown into Result.failure.
    return runCatching {
        val response = client.patch {
            method = httpMethod
            url(apiPath)
            contentType(requestContentType)
            if (requestBody == null) {
                setBody(body = null as Unit?, bodyType = typeInfo<FavoriteShowsUpdateRequest?>())
            } else if (requestBody is OutgoingContent) {
                setBody<OutgoingContent>(requestBody)
            } else {
                setBody(requestBody, typeInfo<FavoriteShowsUpdateRequest?>())
            }
            // Authorize a copy of the request, reauthenticating once if the client is not authenticated
            var lastAuthError: Throwable? = null
            var authorized = false
            // Authorization works on a copy, so a failed attempt leaves the real builder
            // untouched; takeFrom copies the result back only on success.
            val requestToAuthorize = HttpRequestBuilder().apply { takeFrom(this@patch) }
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                lastAuthError = securityClient.authorize(
                    requestToAuthorize,
                    SecurityScheme.OAUTH,
                    authRequirements,
                ).exceptionOrNull()
                if (lastAuthError == null) {
                    authorized = true
                    takeFrom(requestToAuthorize)
                } else if (lastAuthError is APIException.NotAuthenticated) {
                    val reauthError = securityClient.reauthenticate(
                        requestData(requestToAuthorize),
                        SecurityScheme.OAUTH,
                        authRequirements,
                    ).exceptionOrNull()
                    if (reauthError != null) {
                        lastAuthError = reauthError
                    } else {
                        lastAuthError = securityClient.authorize(
                            requestToAuthorize,
                            SecurityScheme.OAUTH,
                            authRequirements,
                        ).exceptionOrNull()
                        if (lastAuthError == null) {
                            authorized = true
                            takeFrom(requestToAuthorize)
                        }
                    }
                }
            } else {
                // Without a security client the request goes out with no authorization applied.
                authorized = true
                takeFrom(requestToAuthorize)
            }
            // Throwing here leaves the patch builder before anything is sent, and the surrounding
            // runCatching turns it into the returned failure.
            if (authorized == false && lastAuthError != null) throw lastAuthError
        }
        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                // With reauth disallowed or no security client configured, a 401 becomes
                // AuthenticationFailed carrying the response.
                if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(response))
                val securityClient = configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(response))
                val reauthError = securityClient.reauthenticate(
                    requestData(response),
                    SecurityScheme.OAUTH,
                    authRequirements,
                ).exceptionOrNull()
                if (reauthError != null) return Result.failure(reauthError)

                // Resends the same body after a successful reauthentication, passing false as the
                // reauth flag.
                return updateFavoriteShows(requestBody, false)
            }
            HttpStatusCode.fromValue(204) -> Result.success(MeApi.UpdateFavoriteShowsResponseStatus._204)
            // A 400 or 403 yields a successful Result holding the decoded ErrorResponse, so
            // callers must check the status instead of relying on failure.
            HttpStatusCode.fromValue(400) -> Result.success(MeApi.UpdateFavoriteShowsResponseStatus._400(response.call.body<ErrorResponse>()))
            // Codes not matched here, such as 200 or 500, fall to the else branch and fail with
            // UnexpectedResponse.
            HttpStatusCode.fromValue(403) -> Result.success(MeApi.UpdateFavoriteShowsResponseStatus._403(response.call.body<ErrorResponse>()))
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    }.getOrElse { Result.failure(it) }
}
