/*
 * Fetches one film by id with an authorized GET and maps the HTTP status to a result. The request
 * is built on a copy that the security client authorizes; only if that succeeds are its settings
 * applied to the real request. A 200 or 404 response is decoded into a success variant. A 401
 * response may trigger one reauthentication and a new call through getFilmDetails. Anything thrown
 * along the way comes back as a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.Film
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun FilmsApi.fetchFilmDetails(
    id: String,
    member: String?,
    allowsReauth: Boolean
): Result<FilmsApi.GetFilmDetailsResponseStatus> {
    return try {
        // For example, id "42" gives the path "film/42".
        val path = "film/{id}".replace("{id}", id)

        val statement = client.prepareRequest {
            url(path)
            url {
                if (member != null) {
                    parameters.append("member", member.toString())
                }
            }

            // Authorize a copy first, then apply it to the real request on success
            val builder = HttpRequestBuilder().takeFrom(this)
            // If authorize reports NotAuthenticated, the code reauthenticates and then authorizes
            // again; any other error is passed on unchanged. With no security client, authError is
            // null.
            val authError = configuration.securityClient?.let { securityClient ->
                val error = securityClient.authorize(builder, SecurityScheme.OAUTH, null).exceptionOrNull()
                when (error) {
                    is APIException.NotAuthenticated -> {
                        val reauthError = securityClient.reauthenticate(builder.requestData(), SecurityScheme.OAUTH, null)
                            .exceptionOrNull()
                        reauthError ?: securityClient.authorize(builder, SecurityScheme.OAUTH, null).exceptionOrNull()
                    }
                    else -> error
                }
            }
            if (authError != null) {
                // This returns from fetchFilmDetails itself, so the request is never sent.
                return Result.failure(authError)
            }

            // This copies the authorized settings, such as headers, back onto the request being
            // built.
            takeFrom(builder)

            method = HttpMethod.Get
        }.execute()

        when (statement.status) {
            HttpStatusCode(200, "OK") -> {
                val result = statement.body<Film>()
                Result.success<FilmsApi.GetFilmDetailsResponseStatus>(FilmsApi.GetFilmDetailsResponseStatus._200(result))
            }

            HttpStatusCode.Unauthorized -> {
                // The retry below passes allowsReauth = false, so a second 401 from that call is
                // not reauthenticated here again.
                if (allowsReauth) {
                    configuration.securityClient?.let { securityClient ->
                        val reauthError = securityClient.reauthenticate(statement.requestData(), SecurityScheme.OAUTH, null)
                            .exceptionOrNull()
                        if (reauthError != null) {
                            return Result.failure(reauthError)
                        }
                        return getFilmDetails(id = id, member = member, allowsReauth = false)
                    }
                }

                Result.failure(APIException.AuthenticationFailed(statement))
            }

            // A 404 counts as a success; callers must check for the _404 variant.
            HttpStatusCode(404, "Not Found") -> {
                val result = statement.body<ErrorResponse>()
                Result.success<FilmsApi.GetFilmDetailsResponseStatus>(FilmsApi.GetFilmDetailsResponseStatus._404(result))
            }


            else -> {
                Result.failure(APIException.UnexpectedResponse(statement))
            }
        }
    } catch (exception: Throwable) {
        // Network and decoding errors become failures here, so callers only need to inspect the
        // Result.
        Result.failure(exception)
    }
}
