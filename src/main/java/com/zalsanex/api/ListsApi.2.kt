package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ListCommentsResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

/**
 * Client for list endpoints; every request is authorized through the configured security client,
 * if any, before it is sent.
 */
class ListsApi internal constructor(
    private val client: HttpClient,
    val configuration: APIConfiguration
) {
    /**
     * Get comments for a list by its identifier.
     *
     * @param id The identifier of the list.
     * @param cursor The cursor returned in the previous response. (optional)
     * @param perPage The maximum number of comments in the response. (optional)
     * @param sort How the comments should be sorted in the response. (optional)
     * @param includeDeletions whether to include tombstones for deleted comments or not. (optional)
     * @return [GetListCommentsResponseStatus]
     */
    suspend fun getListComments(id: String, cursor: String?, perPage: Int?, sort: CommentsSort?, includeDeletions: Boolean?): Result<GetListCommentsResponseStatus> {
        // Public entry point that permits one reauthentication and retry on an Unauthorized
        // response.
        return getListComments(id = id, cursor = cursor, perPage = perPage, sort = sort, includeDeletions = includeDeletions, allowsReauth = true)
    }

    /**
     * Get comments for a list by its identifier.
     *
     * @param id The identifier of the list.
     * @param cursor The cursor returned in the previous response. (optional)
     * @param perPage The maximum number of comments in the response. (optional)
     * @param sort How the comments should be sorted in the response. (optional)
     * @param includeDeletions whether to include tombstones for deleted comments or not. (optional)
     * @param allowsReauth whether an unauthorized response may trigger one reauthentication and retry.
     * @return [Result] holding either a [GetListCommentsResponseStatus] or an error
     */
    suspend fun getListComments(id: String, cursor: String?, perPage: Int?, sort: CommentsSort?, includeDeletions: Boolean?, allowsReauth: Boolean): Result<GetListCommentsResponseStatus> = coroutineScope {
        // The identifier is inserted as given, without URL encoding.
        val path = "list/{id}/comments".replace("{id}", id.toString())
        try {
            val response = client.get(path) {
                url {
                    // Null optional arguments are left out of the query entirely, so the server
                    // default applies.
                    if (cursor != null) {
                        parameters.append("cursor", cursor.toString())
                    }
                    if (perPage != null) {
                        parameters.append("perPage", perPage.toString())
                    }
                    if (sort != null) {
                        parameters.append("sort", sort.toString())
                    }
                    if (includeDeletions != null) {
                        parameters.append("includeDeletions", includeDeletions.toString())
                    }
                }

                var authorized = false
                var authorizationError: Throwable? = null
                if (!authorized) {
                    // Authorize a copy of the request; on NotAuthenticated reauthenticate once and authorize again
                    val request = HttpRequestBuilder().takeFrom(this)
                    run authorization@{
                        val securityClient = configuration.securityClient
                        if (securityClient != null) {
                            val error = securityClient.authorize(request, SecurityScheme.OAUTH, null).exceptionOrNull()
                            if (error != null) {
                                // Only NotAuthenticated is worth a reauthentication; any other
                                // authorization error is final.
                                if (error !is APIException.NotAuthenticated) {
                                    authorizationError = error
                                    return@authorization
                                }
                                val reauthenticationError = securityClient.reauthenticate(request.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                                if (reauthenticationError != null) {
                                    authorizationError = reauthenticationError
                                    return@authorization
                                }
                                val retryError = securityClient.authorize(request, SecurityScheme.OAUTH, null).exceptionOrNull()
                                if (retryError != null) {
                                    authorizationError = retryError
                                    return@authorization
                                }
                            }
                        }
                        authorized = true
                        // Copies the authorized request back into the builder so the sent request
                        // carries its credentials; skipped whenever authorization stopped early.
                        takeFrom(request)
                    }
                }
                if (!authorized) {
                    // Returns from the whole coroutineScope, so a failed authorization becomes a
                    // failure result and the request is never sent.
                    authorizationError?.let { return@coroutineScope Result.failure(it) }
                }
            }

            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // Reached on the retry after a reauthentication, or when the caller disallowed
                    // it: at most one retry per call.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }

                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))

                    var reauthenticated = false
                    var reauthenticationError: Throwable? = null
                    if (!reauthenticated) {
                        val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (error != null) {
                            reauthenticationError = error
                        } else {
                            reauthenticated = true
                        }
                    }
                    if (!reauthenticated) {
                        // The fallback covers a reauthentication failure that carries no
                        // exception.
                        return@coroutineScope Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(response))
                    }

                    // Retries with allowsReauth set to false, so a second Unauthorized response
                    // fails instead of looping through reauthentication again.
                    getListComments(id = id, cursor = cursor, perPage = perPage, sort = sort, includeDeletions = includeDeletions, allowsReauth = false)
                }
                HttpStatusCode.fromValue(200) -> Result.success(GetListCommentsResponseStatus._200(response.body<ListCommentsResponse>()))
                // A 404 is a success result holding the error body, so callers tell "not found"
                // apart from transport or decoding failures.
                HttpStatusCode.fromValue(404) -> Result.success(GetListCommentsResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
