/*
 * Fetches the genre list with a GET to films/genres, first authorizing through the configured
 * security client under the OAUTH scheme and returning any authorization error as a failure. A 200
 * body is decoded into GenresResponse and wrapped as the _200 status. A 401 may trigger one
 * reauthentication before handing off to getGenreList(false), and any other status becomes
 * UnexpectedResponse.
 */
package com.zalsanex.api

import com.zalsanex.api.model.GenresResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

/**
 * Get genre list.
 */
internal suspend fun FilmsApi.fetchGenreList(allowsReauth: Boolean): Result<FilmsApi.GetGenreListResponseStatus> {
    return runCatching { 
        val httpClient = client
        val request = io.ktor.client.request.HttpRequestBuilder().apply {
            url("films/genres")
        }
        // Authorization writes into this copy, and its result is copied back into request only
        // after authorization succeeds.
        val requestBuilder = io.ktor.client.request.HttpRequestBuilder().apply { takeFrom(request) }

        // Authorizes the copy; on NotAuthenticated, reauthenticates once and authorizes again.
        val authError: Throwable? = run {
            val client = configuration.securityClient ?: return@run null
            // A null securityClient or a successful authorize leaves authError null, so the
            // request goes out as built.
            val error = client.authorize(requestBuilder, SecurityScheme.OAUTH, null).exceptionOrNull() ?: return@run null
            if (error !is APIException.NotAuthenticated) return@run error
            client.reauthenticate(requestData(requestBuilder), SecurityScheme.OAUTH, null).exceptionOrNull()
                ?: client.authorize(requestBuilder, SecurityScheme.OAUTH, null).exceptionOrNull()
        }
        if (authError != null) { return@runCatching Result.failure(authError) }

        request.takeFrom(requestBuilder)

        request.apply {
            this.method = io.ktor.http.HttpMethod.Get
        }
        val statement = io.ktor.client.statement.HttpStatement(request, httpClient)
        val response = statement.execute()
        val status = response.status.value

        val responseContent: FilmsApi.GetGenreListResponseStatus = when (status) {
            401 -> {
                // Without allowsReauth, or without a security client, a 401 fails as
                // AuthenticationFailed with no retry.
                if (!allowsReauth) return@runCatching Result.failure(com.zalsanex.api.support.APIException.AuthenticationFailed(response))
                val client = configuration.securityClient ?: return@runCatching Result.failure(com.zalsanex.api.support.APIException.AuthenticationFailed(response))
                val reauthError = client.reauthenticate(requestData(response), SecurityScheme.OAUTH, null).exceptionOrNull()
                if (reauthError != null) return@runCatching Result.failure(reauthError)
                // After a successful reauthentication, the result comes from getGenreList(false)
                // rather than from this response.
                return@runCatching getGenreList(false)
            }
            200 -> FilmsApi.GetGenreListResponseStatus._200(response.body<GenresResponse>())
            else -> return@runCatching Result.failure(com.zalsanex.api.support.APIException.UnexpectedResponse(response))
        }

        // runCatching nests this Result, and the trailing getOrElse unwraps it, turning any
        // exception from sending or body decoding into a failure.
        Result.success(responseContent)
     }.getOrElse { Result.failure(it) }
}
