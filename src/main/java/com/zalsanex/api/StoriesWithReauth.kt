/*
 * Builds a GET request for the stories endpoint, lets the configured security client authorize it
 * for OAuth before sending, and then maps the response status. Authorization runs on a copy of the
 * request builder, and that copy's state is then written back, so the sent request carries
 * whatever the security client added. A NotAuthenticated error at that stage triggers
 * reauthentication and a second authorization attempt, while other errors abort. A 401 after
 * sending leads to reauthentication from the response and a call to stories with false as the
 * reauth flag.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.StoriesResponse
import com.zalsanex.api.model.StoriesSort
import com.zalsanex.api.model.StoriesWhere
import com.zalsanex.api.model.StoryMemberRelationship
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * Requests the stories list and maps 200, 400 and 404 responses to [StoriesApi.StoriesResponseStatus].
 * A 401 response triggers one reauthentication and a retry when [allowsReauth] is set; any other
 * status fails with [APIException.UnexpectedResponse]. Thrown errors are returned as a failed [Result].
 */
internal suspend fun StoriesApi.storiesWithReauth(
    cursor: String?,
    perPage: Int?,
    sort: StoriesSort?,
    member: String?,
    memberRelationship: StoryMemberRelationship?,
    where: Set<StoriesWhere>?,
    allowsReauth: Boolean,
): Result<StoriesApi.StoriesResponseStatus> = runCatching {
    val rawRequest = HttpRequestBuilder().apply {
        url("stories")
        url {
            // Only non-null arguments become query parameters, so omitted filters are left out of
            // the URL entirely.
            if (cursor != null) this.parameters.append("cursor", cursor.toString())
            if (perPage != null) this.parameters.append("perPage", perPage.toString())
            if (sort != null) this.parameters.append("sort", sort.toString())
            if (member != null) this.parameters.append("member", member.toString())
            if (memberRelationship != null) {
                this.parameters.append("memberRelationship", memberRelationship.toString())
            }
            if (where != null) {
                // Each set element is appended under the same name, so a two-element set yields
                // two separate where parameters.
                for (value in where) this.parameters.append("where", value.toString())
            }
        }
    }
    HttpRequestBuilder().takeFrom(rawRequest).apply {
        // Without a security client the request is sent with no authorization step.
        configuration.securityClient?.let { securityClient ->
            securityClient.authorize(this@apply, SecurityScheme.OAUTH, null)
                .onFailure { error ->
                    if (error is APIException.NotAuthenticated) {
                        // reauth
                        securityClient.reauthenticate(
                            this.requestData(),
                            SecurityScheme.OAUTH,
                            null,
                        ).onFailure {
                            // Throwing inside runCatching turns the reauthentication failure into
                            // a failed Result for the caller.
                            throw it
                        }.onSuccess {
                            // reauth successful, authorize
                            securityClient.authorize(this@apply, SecurityScheme.OAUTH, null)
                                .onFailure { throw it }
                        }
                    } else {
                        throw error
                    }
                }
        }
        // Copies the authorized state back so the original builder, which is the one executed,
        // keeps whatever authorization changed.
        rawRequest.takeFrom(this)
    }

    rawRequest.method = HttpMethod.Get
    val httpResponse = HttpStatement(rawRequest, client).execute()

    when (httpResponse.status) {
        HttpStatusCode.Unauthorized -> {
            if (!allowsReauth) {
                return Result.failure(APIException.AuthenticationFailed(httpResponse))
            }
            // reauth
            val securityClient = configuration.securityClient
                ?: return Result.failure(APIException.AuthenticationFailed(httpResponse))
            // Reauthentication here uses the request data taken from the response, and its failure
            // is returned as is, with no retry.
            securityClient.reauthenticate(httpResponse.requestData(), SecurityScheme.OAUTH, null)
                .getOrElse { return Result.failure(it) }
            // reauth successful, retry
            return stories(cursor, perPage, sort, member, memberRelationship, where, false)
        }

        HttpStatusCode.fromValue(200) -> {
            Result.success(StoriesApi.StoriesResponseStatus._200(httpResponse.call.body<StoriesResponse>()))
        }

        HttpStatusCode.fromValue(400) -> {
            Result.success(StoriesApi.StoriesResponseStatus._400(httpResponse.call.body<ErrorResponse>()))
        }

        HttpStatusCode.fromValue(404) -> {
            Result.success(StoriesApi.StoriesResponseStatus._404(httpResponse.call.body<ErrorResponse>()))
        }

        else -> return Result.failure(APIException.UnexpectedResponse(httpResponse))
    }
}.getOrElse {
    // Exceptions from any step, including thrown authorization errors and body decoding, end up
    // here as a failed Result.
    Result.failure(it)
}
