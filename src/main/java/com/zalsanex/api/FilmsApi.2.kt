package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmStatistics
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.coroutineScope

class FilmsApi(
    client: HttpClient,
    configuration: OpenApiClientConfiguration,
) : BaseApi(client, configuration) {

    /**
     * Get statistics about a film.
     *
     * @param id The film's ID.
     * @param member Optional member identifier, sent as the `member` query parameter.
     * @param allowsReauth Whether an unauthorized response may trigger one reauthentication and retry.
     */
    suspend fun filmStatistics(id: String, member: String?, allowsReauth: Boolean): Result<FilmStatisticsResponseStatus> = coroutineScope {
        val path = "film/{id}/statistics".replace("{id}", "$id", false)
        try {
            val request = HttpRequestBuilder()
            request.url(path)
            request.url {
                // The member parameter is left out entirely when null.
                if (member != null) parameters.append("member", "$member")
            }

            // Authorization is applied to a copy that is merged back into the request afterwards
            val authRequest = HttpRequestBuilder().takeFrom(request)
            // With no security client configured, the request is sent without authorization.
            configuration.securityClient?.apply {
                val getAuthorizeResult = authorize(authRequest, SecurityScheme.OAUTH, null)
                getAuthorizeResult.fold(
                    { },
                    { exception ->
                        if (exception is APIException.NotAuthenticated) {
                            // Only NotAuthenticated gets a reauthentication followed by one more
                            // authorize attempt; any other authorize error fails the call without
                            // sending the request.
                            val getReauthenticateResult = reauthenticate(requestData(authRequest), SecurityScheme.OAUTH, null)
                            getReauthenticateResult.fold(
                                {
                                    val getReauthResult = authorize(authRequest, SecurityScheme.OAUTH, null)
                                    getReauthResult.fold(
                                        { },
                                        {
                                            return@coroutineScope Result.failure(it)
                                        }
                                    )
                                },
                                {
                                    return@coroutineScope Result.failure(it)
                                }
                            )
                        } else {
                            return@coroutineScope Result.failure(exception)
                        }
                    }
                )
            }
            // Merges the headers and parameters added during authorization back into the request,
            // so it must run before the request is executed.
            request.takeFrom(authRequest)

            request.method = HttpMethod.Get
            val response = HttpStatement(request, client).execute()

            when (response.status) {
                // A 401 from the server is handled separately from the authorize step above, and
                // only when the caller allows reauthentication.
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient =
                        configuration.securityClient
                            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    // Reauthentication here uses data from the failed response rather than from
                    // the request.
                    val getReauthResult = securityClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, null)
                    val isAuthed = getReauthResult.fold(
                        { true },
                        {
                            return@coroutineScope Result.failure(it)
                        }
                    )
                    if (isAuthed) {
                        // Retries exactly once: passing false means a second 401 returns
                        // AuthenticationFailed instead of recursing again.
                        filmStatistics(id, member, false)
                    } else {
                        Result.failure(APIException.AuthenticationFailed(response))
                    }
                }
                HttpStatusCode.fromValue(200) -> Result.success(FilmStatisticsResponseStatus._200(
                    response.call.body<FilmStatistics>()))
                // A 404 is returned as a success carrying the ErrorResponse body, so callers must
                // match on the status instead of checking for failure.
                HttpStatusCode.fromValue(404) -> Result.success(FilmStatisticsResponseStatus._404(
                    response.call.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Network, serialization and reauthentication exceptions all surface as a failed
            // Result rather than being thrown.
            Result.failure(e)
        }
    }

    /**
     * One case per documented status. Any other status is reported as UnexpectedResponse instead.
     */
    sealed class FilmStatisticsResponseStatus {
        data class _200(val value: FilmStatistics) : FilmStatisticsResponseStatus()
        data class _404(val value: ErrorResponse) : FilmStatisticsResponseStatus()
    }

}
