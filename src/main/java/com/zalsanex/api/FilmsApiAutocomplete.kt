/*
 * Sends a GET request to films/autocomplete and returns the outcome as a Result instead of
 * throwing. If a security client is configured, a copy of the request is authorized under OAuth
 * first. A NotAuthenticated failure at that point gets one reauthentication and a second
 * authorization attempt. A 401 response can lead to one reauthentication and a repeat call with
 * allowsReauth set to false. Only status 200 is decoded into the _200 response status.
 */
package com.zalsanex.api

import com.zalsanex.api.model.FilmsAutocompleteResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

/**
 * Run autocomplete query for films
 *
 * @param perPage number of items per page
 * @param input input query
 * @param adult include adult films in result
 * @param excludeMemberFilmRelationships exclude member relationship for each film
 * @param allowsReauth whether an unauthorized response may trigger one reauthentication and retry
 */
internal suspend fun FilmsApi.autocompleteFilmsRequest(
    perPage: Int?,
    input: kotlin.String,
    adult: kotlin.Boolean?,
    excludeMemberFilmRelationships: kotlin.Boolean?,
    allowsReauth: Boolean,
): Result<FilmsApi.AutocompleteFilmsResponseStatus> =
    coroutineScope {
        // Any exception from building the request, the security client, the network call or body
        // decoding ends up as Result.failure in the catch below.
        try {
            val localVariableClient = this@autocompleteFilmsRequest.client
            val localVariableBuilder = HttpRequestBuilder()
            localVariableBuilder.url("films/autocomplete")
            localVariableBuilder.url {
                // Null optional values are left out of the query entirely, so perPage = 20 adds
                // perPage=20 while perPage = null adds nothing.
                perPage?.let { parameters.append("perPage", "$it") }
                parameters.append("input", "$input")
                adult?.let { parameters.append("adult", "$it") }
                excludeMemberFilmRelationships?.let { parameters.append("excludeMemberFilmRelationships", "$it") }
            }
            var authorized = false
            var authFailure: Throwable? = null
            if (!authorized) {
                // Authorization works on a copy, so a failed attempt leaves localVariableBuilder
                // unchanged and only a successful one is merged back into it.
                val accumulated = HttpRequestBuilder().takeFrom(localVariableBuilder)
                run authorization@{
                    val securityClient = configuration.securityClient
                    // With no security client configured, this block is skipped and the request is
                    // still sent, with nothing added by authorization.
                    if (securityClient != null) {
                        val initialFailure = securityClient.authorize(accumulated, SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (initialFailure != null) {
                            // Only NotAuthenticated is treated as recoverable here; any other
                            // authorization error is kept and returned as the failure.
                            if (initialFailure !is APIException.NotAuthenticated) {
                                authFailure = initialFailure
                                return@authorization
                            }
                            // Reauthentication reads its data from the copied request, and
                            // authorization is then attempted once more on that same copy.
                            securityClient.reauthenticate(accumulated.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()?.let {
                                authFailure = it
                                return@authorization
                            }
                            securityClient.authorize(accumulated, SecurityScheme.OAUTH, null).exceptionOrNull()?.let {
                                authFailure = it
                                return@authorization
                            }
                        }
                    }
                    // This is reached only when there is no security client or when one of the
                    // authorize calls succeeded.
                    authorized = true
                    localVariableBuilder.takeFrom(accumulated)
                }
            }
            if (!authorized) {
                authFailure?.let { return@coroutineScope Result.failure(it) }
            }
            localVariableBuilder.method = HttpMethod.Get
            val localVarResponse = HttpStatement(localVariableBuilder, localVariableClient).execute()
            val status = localVarResponse.status
            if (status == HttpStatusCode.Unauthorized) {
                // A call made with allowsReauth set to false reports the 401 directly, so a
                // repeated call cannot trigger a further reauthentication.
                if (!allowsReauth) return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVarResponse))
                val securityClient = configuration.securityClient
                    ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVarResponse))
                var handled = false
                var retryFailure: Throwable? = null
                if (!handled) {
                    val reauthFailure = securityClient.reauthenticate(localVarResponse.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                    if (reauthFailure != null) {
                        retryFailure = reauthFailure
                    } else {
                        handled = true
                    }
                }
                // If reauthentication failed, its own error is returned, with AuthenticationFailed
                // used only if no error was recorded.
                if (!handled) return@coroutineScope Result.failure(retryFailure ?: APIException.AuthenticationFailed(localVarResponse))
                // Retry once with the refreshed credentials, without allowing another reauthentication
                return@coroutineScope autocompleteFilms(perPage, input, adult, excludeMemberFilmRelationships, false)
            }
            // Only an exact 200 counts as success, so another 2xx status such as 204 also becomes
            // UnexpectedResponse.
            if (status != HttpStatusCode.fromValue(200)) {
                return@coroutineScope Result.failure(APIException.UnexpectedResponse(localVarResponse))
            }
            // If decoding into FilmsAutocompleteResponse fails, the exception is caught below and
            // returned as a failure.
            Result.success(FilmsApi.AutocompleteFilmsResponseStatus._200(localVarResponse.body<FilmsAutocompleteResponse>()))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
