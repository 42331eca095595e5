/*
 * Sends a GET to video-store/library and turns the HTTP status into a typed result. Only non-null
 * arguments become query parameters. Before sending, the function authorizes a copy of the request
 * through the configured security client and copies it back only on success. After the call, a 401
 * can lead to one reauthentication and a repeat call through api.library. Exceptions thrown
 * anywhere are caught and returned as Result.failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreLibraryResponse
import com.zalsanex.api.model.VideoStoreLibrarySort
import com.zalsanex.api.security.SecurityClient
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope

/**
 * allowsReauth decides whether a 401 gets a reauthentication and a repeat call, or fails at once
 * with AuthenticationFailed.
 */
@Suppress("DEPRECATION")
public suspend fun CoroutineScope.libraryStatus(
    api: VideoStoreApi,
    allowsReauth: Boolean,
    refresh: Boolean?,
    cursor: String?,
    perPage: Int?,
    sort: VideoStoreLibrarySort?,
): Result<VideoStoreApi.LibraryResponseStatus> {
    try {
        val `client`: HttpClient = api.client
        val builder: HttpRequestBuilder = HttpRequestBuilder()
        builder.url("video-store/library")
        // Null arguments are left out, not sent empty: perPage = 20 with the rest null adds only
        // perPage=20.
        builder.url {
            if (refresh != null) {
                parameters.append("refresh",
                        refresh.toString())
            }
            if (cursor != null) {
                parameters.append("cursor",
                        cursor.toString())
            }
            if (perPage != null) {
                parameters.append("perPage",
                        perPage.toString())
            }
            if (sort != null) {
                parameters.append("sort",
                        sort.toString())
            }
        }
        // These flags start unset, so the block below always runs once; requestModifiedAuth
        // becomes true only when no authorization error came back.
        var requestModifiedAuth: Boolean = false
        var authFailure: Throwable? = null
        if (!requestModifiedAuth) {
            // Authorizing a copy leaves builder untouched if authorization fails.
            val authBuilder: HttpRequestBuilder = HttpRequestBuilder().takeFrom(builder)
            // With no security client, authError is null, so the unchanged copy is taken back and
            // the request goes out without authorization.
            val base: SecurityClient? = api.configuration.securityClient
            // A NotAuthenticated failure triggers one reauthentication and a second authorize attempt
            val authError: Throwable? = base?.let { security ->
                val firstError = security.authorize(authBuilder, SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty")).exceptionOrNull()
                // Errors other than NotAuthenticated come back as they are; if reauthenticate
                // fails, its error is used and the second authorize is skipped.
                when {
                    firstError == null -> null
                    firstError !is APIException.NotAuthenticated -> firstError
                    else -> security.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH,
                            listOf("user", "client:firstparty")).exceptionOrNull()
                        ?: security.authorize(authBuilder, SecurityScheme.OAUTH,
                                listOf("user", "client:firstparty")).exceptionOrNull()
                }
            }
            if (authError != null) {
                authFailure = authError
            } else {
                requestModifiedAuth = true
                builder.takeFrom(authBuilder)
            }
        }
        // The throw lands in the catch at the end, so the caller gets it as a failed Result.
        if (!requestModifiedAuth && authFailure != null) {
            throw authFailure
        }
        builder.method = HttpMethod.Get
        val response: HttpResponse = HttpStatement(builder, `client`).execute()
        // Statuses 400, 403 and 404 come back as successful Results that carry an ErrorResponse,
        // so callers must check which variant they got.
        return when (response.status) {
            HttpStatusCode.Unauthorized -> {
                if (allowsReauth) {
                    val securityClient: SecurityClient? = api.configuration.securityClient
                    if (securityClient == null) {
                        Result.failure(APIException.AuthenticationFailed(response))
                    } else {
                        // Reauthentication uses the request data taken from the rejected response.
                        val auth = securityClient.reauthenticate(response.requestData(),
                                SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                        val reauthError: Throwable? = auth.exceptionOrNull()
                        if (reauthError != null) {
                            Result.failure(reauthError)
                        } else {
                            // The original arguments are passed again with false as the last
                            // argument, and that call's Result is returned as this one's.
                            api.library(refresh, cursor, perPage, sort, false)
                        }
                    }
                } else {
                    Result.failure(APIException.AuthenticationFailed(response))
                }
            }
            HttpStatusCode.OK -> {
                // If the body cannot be decoded, the exception is caught below and returned as a
                // failure.
                val body: VideoStoreLibraryResponse = response.call.body()
                Result.success(VideoStoreApi.LibraryResponseStatus._200(body))
            }
            HttpStatusCode.BadRequest -> {
                val body: ErrorResponse = response.call.body()
                Result.success(VideoStoreApi.LibraryResponseStatus._400(body))
            }
            HttpStatusCode.Forbidden -> {
                val body: ErrorResponse = response.call.body()
                Result.success(VideoStoreApi.LibraryResponseStatus._403(body))
            }
            HttpStatusCode.NotFound -> {
                val body: ErrorResponse = response.call.body()
                Result.success(VideoStoreApi.LibraryResponseStatus._404(body))
            }
            else -> {
                // Any other status, such as 500, becomes an UnexpectedResponse failure that
                // carries the response.
                Result.failure(APIException.UnexpectedResponse(response))
            }
        }
    } catch (exception: Throwable) {
        return Result.failure(exception)
    }
}
