/*
 * Sends a GET to the members path of one log entry, with optional query parameters, and wraps the
 * outcome in a Result. The request is built first, then authorized for OAuth on a copy when a
 * security client is configured; a NotAuthenticated failure triggers one reauthentication and a
 * second authorize. A 401 reply can lead to a reauthentication and one retry through
 * filmMemberRelationships. Statuses 200, 400 and 404 are decoded into response-status variants;
 * any other status is a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun LogEntriesApi.requestFilmMemberRelationships(
    id: String,
    allowsReauth: Boolean,
    cursor: String?,
    perPage: Int?,
    sort: MembersSort?,
    member: String?,
    memberRelationship: MemberRelationships?,
): Result<LogEntriesApi.FilmMemberRelationshipsResponseStatus> {
    // Any exception thrown while building, sending or reading the request becomes a failed Result.
    try {
        val buildRequest = HttpRequestBuilder().apply {
            // The id is put into the path as given, so id "abc" yields "log-entry/abc/members".
            url(
                "log-entry/{id}/members"
                    .replace(
                        "{id}", id
                    )
            )
            // Each parameter is added only when it is non-null, so perPage 20 with everything else
            // null gives just perPage=20.
            url {
                cursor?.let {
                    parameters.append("cursor", it)
                }
                perPage?.let {
                    parameters.append("perPage", it.toString())
                }
                sort?.let {
                    parameters.append("sort", it.toString())
                }
                member?.let {
                    parameters.append("member", it.toString())
                }
                memberRelationship?.let {
                    parameters.append("memberRelationship", it.toString())
                }
            }
        }
        // These two flags carry the authorization outcome out of the nested callbacks; with no
        // security client both stay at their defaults and the request goes out without
        // authorization.
        var securityError: Throwable? = null
        var securityPassed = false
        configuration.securityClient?.let { securityClient ->
            val tempRequest = HttpRequestBuilder().takeFrom(buildRequest)
            securityClient.authorize(tempRequest, SecurityScheme.OAUTH)
                .onFailure { error ->
                    if (error is APIException.NotAuthenticated) {
                        // Reauthentication uses the copy's request data, and the same copy is then
                        // authorized again.
                        securityClient.reauthenticate(tempRequest.requestData(), SecurityScheme.OAUTH)
                            .onFailure {
                                securityError = it
                            }
                            .onSuccess {
                                securityClient.authorize(tempRequest, SecurityScheme.OAUTH)
                                    .onFailure {
                                        securityError = it
                                    }
                                    .onSuccess {
                                        securityPassed = true
                                    }
                            }
                    } else {
                        securityError = error
                    }
                }
                .onSuccess {
                    securityPassed = true
                }
            if (securityPassed) buildRequest.takeFrom(tempRequest)
        }

        // Only a recorded error stops the call here; a missing security client leaves
        // securityError null, so sending goes ahead.
        if (!securityPassed) securityError?.let { return Result.failure(it) }

        buildRequest.method = HttpMethod.Get
        val httpResponse = HttpStatement(buildRequest, client).execute()
        // A 401 is handled before the status switch, so it never reaches the decoding branches.
        if (httpResponse.status == HttpStatusCode.Unauthorized) {
            if (allowsReauth) {
                // Without a security client the 401 becomes AuthenticationFailed; a
                // reauthentication failure is returned as is.
                configuration.securityClient?.let { securityClient ->
                    securityClient.reauthenticate(httpResponse.requestData(), SecurityScheme.OAUTH)
                        .onFailure { error ->
                            return Result.failure(error)
                        }
                } ?: return Result.failure(APIException.AuthenticationFailed(httpResponse))
                // The retry passes false as its final argument, where this call received
                // allowsReauth.
                return filmMemberRelationships(
                    id,
                    cursor, perPage, sort, member, memberRelationship,
                    false
                )
            }
            return Result.failure(APIException.AuthenticationFailed(httpResponse))
        } else {
            // Statuses 400 and 404 return success values that carry an ErrorResponse, so callers
            // must check the variant; a 500, for example, falls to UnexpectedResponse.
            when (httpResponse.status.value) {
                200 -> return Result.success(
                    LogEntriesApi.FilmMemberRelationshipsResponseStatus._200(
                        httpResponse.body<MemberFilmRelationshipsResponse>()
                    )
                )

                400 -> return Result.success(
                    LogEntriesApi.FilmMemberRelationshipsResponseStatus._400(
                        httpResponse.body<ErrorResponse>()
                    )
                )

                404 -> return Result.success(
                    LogEntriesApi.FilmMemberRelationshipsResponseStatus._404(
                        httpResponse.body<ErrorResponse>()
                    )
                )

                else -> return Result.failure(APIException.UnexpectedResponse(httpResponse))

            }
        }
    } catch (e: Throwable) {
        return Result.failure(e)
    }
}
