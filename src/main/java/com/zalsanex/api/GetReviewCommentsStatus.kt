/*
 * Fetches the comments of one log entry with a GET request and returns the outcome as a typed
 * Result. The request is built first, then authorized through the configured security client on a
 * copy. A failed OAuth authorization gets one reauthenticate-and-authorize retry before the call
 * gives up. The response status is mapped to a variant of GetReviewCommentsResponseStatus. A 401
 * can trigger one reauthentication and a single repeat through getReviewComments with allowsReauth
 * set to false.
 */
package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReviewCommentsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun LogEntriesApi.getReviewCommentsStatus(id: kotlin.String, allowsReauth: Boolean, cursor: kotlin.String?, perPage: kotlin.Int?, sort: CommentsSort?, includeDeletions: kotlin.Boolean?): Result<LogEntriesApi.GetReviewCommentsResponseStatus> {
    // Any failure along the way is reported as a failed Result instead of being thrown.
    try {
        val client = client
        // The id is substituted as given, with no encoding here; an id of "42" yields
        // "log-entry/42/comments".
        val _url = "log-entry/{id}/comments".replace("{id}", id)
        val _requestBuilder = HttpRequestBuilder().apply {
            url(_url)
            url {
                // Null parameters are left out of the query; others are rendered with string
                // templates, so sort is sent as its toString form.
                cursor?.let { parameters.append("cursor", "$it") }
                perPage?.let { parameters.append("perPage", "$it") }
                sort?.let { parameters.append("sort", "$it") }
                includeDeletions?.let { parameters.append("includeDeletions", "$it") }
            }
        }
        // Together these decide, after the block below, whether to send the request or return the
        // recorded authorization error.
        var doneAuth = false
        var authError: Throwable? = null
        // Authorization edits a copy, so a failed attempt leaves _requestBuilder untouched;
        // changes are copied back only on success.
        HttpRequestBuilder().apply { takeFrom(_requestBuilder) }.let { authBuilder ->
            val securityClient = configuration.securityClient
            securityClient?.let { secClient ->
                secClient.authorize(authBuilder, SecurityScheme.OAUTH, null).let { authResult ->
                    when (authResult.exceptionOrNull()) {
                       null -> {
                            doneAuth = true
                            _requestBuilder.takeFrom(authBuilder)
                       }
                        is APIException.NotAuthenticated -> {
                            // Reauthentication uses the copy's request data, then authorization is
                            // tried exactly once more; any error from either step is recorded in
                            // authError.
                            secClient.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH, null).let { reAuthResult ->
                                when (reAuthResult.exceptionOrNull()) {
                                   null -> {
                                        secClient.authorize(authBuilder, SecurityScheme.OAUTH, null).let { reTryAuthResult ->
                                            when (reTryAuthResult.exceptionOrNull()) {
                                               null -> {
                                                    doneAuth = true
                                                    _requestBuilder.takeFrom(authBuilder)
                                               }
                                                else -> authError = reTryAuthResult.exceptionOrNull()
                                            }
                                        }
                                   }
                                    else -> authError = reAuthResult.exceptionOrNull()
                                }
                            }
                        }
                        else -> authError = authResult.exceptionOrNull()
                    }
                }
            }
            // Without a security client the unchanged copy is taken back and the request goes out
            // unauthenticated.
            if (securityClient == null) {
                doneAuth = true
                _requestBuilder.takeFrom(authBuilder)
            }
        }
        if (!doneAuth && authError != null) return Result.failure(authError!!)
        // The method is set after all takeFrom calls, so GET is what gets sent.
        _requestBuilder.method = HttpMethod.Get
        val response: HttpResponse = HttpStatement(_requestBuilder, client).execute()
        return when (response.status) {
            HttpStatusCode.OK -> {
                Result.success(LogEntriesApi.GetReviewCommentsResponseStatus._200(response.body<ReviewCommentsResponse>()))
            }
            HttpStatusCode.NotFound -> {
                // A 404 still yields a successful Result, carrying the server's ErrorResponse, so
                // callers must check the variant and not only isSuccess.
                Result.success(LogEntriesApi.GetReviewCommentsResponseStatus._404(response.body<ErrorResponse>()))
            }
            HttpStatusCode.Unauthorized -> {
                if (allowsReauth) {
                    val secClient = configuration.securityClient
                        ?: return Result.failure(APIException.AuthenticationFailed(response))
                    // A failed reauthentication is returned as is; only a successful one leads to
                    // the retry below.
                    secClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()?.let {
                        Result.failure(it)
                    } ?: run { 
                        // Retry once, without allowing another re-authentication.
                        getReviewComments(id, cursor, perPage, sort, includeDeletions, false)
                    }

                } else {
                    Result.failure(APIException.AuthenticationFailed(response))
                }
            }
            else -> {
                // Any status other than 200, 404 or 401 becomes a failure holding the whole
                // response.
                Result.failure(APIException.UnexpectedResponse(response))
            }
        }
    } catch (e: Throwable) {
        // Network and body-deserialization errors thrown above are returned here as failures.
        return Result.failure(e)
    }
}
