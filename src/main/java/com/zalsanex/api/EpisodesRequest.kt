/*
 * Sends a GET to the "episodes" endpoint with optional query filters and maps the reply to an
 * EpisodesApi.EpisodesResponseStatus wrapped in a Result. A non-null filter becomes a query
 * parameter on the request builder. If a security client is configured, a copy of the request is
 * authorized first. On NotAuthenticated it reauthenticates once and authorizes again, and the
 * authorized copy replaces the original only on success. Statuses 200, 400, 403 and 404 are
 * decoded into their own variants. A 401 may reauthenticate and call episodes again with
 * allowsReauth set to false.
 */
package com.zalsanex.api

import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

@Suppress(
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UnusedImport",
)

internal suspend fun EpisodesApi.episodesRequest(allowsReauth: Boolean, cursor: kotlin.String? = null, perPage: kotlin.Int? = null, seasonId: kotlin.String? = null, episodeId: kotlin.collections.Set<kotlin.String>? = null, decade: kotlin.Int? = null, year: kotlin.Int? = null, memberMinRating: kotlin.Double? = null, memberMaxRating: kotlin.Double? = null, member: kotlin.String? = null, memberRelationship: com.zalsanex.api.model.FilmMemberRelationship?, includeFriends: com.zalsanex.api.model.IncludeFriends? = null, sort: com.zalsanex.api.model.EpisodesSort? = null, countItems: kotlin.Boolean? = null, excludeMemberEpisodeRelationships: kotlin.Boolean? = null): Result<EpisodesApi.EpisodesResponseStatus> {
    // runCatching turns thrown exceptions into Result.failure, such as AuthenticationFailed,
    // UnexpectedResponse, a reauthenticate error or a body decoding error. The explicit returns
    // below exit the whole function and skip this wrapping.
    return kotlin.runCatching {
        val localVariableConfig = configuration

        val localVariableRequest = io.ktor.client.request.HttpRequestBuilder()
        .apply {
            url("episodes")
            url {
                // Each filter is appended only when it is non-null, so absent filters leave no
                // empty parameter in the URL.
                cursor?.let { parameters.append("cursor", it.toString()) }
                perPage?.let { parameters.append("perPage", it.toString()) }
                seasonId?.let { parameters.append("seasonId", it.toString()) }
                // The set is expanded into one repeated parameter per element. For example, {"a",
                // "b"} yields episodeId=a&episodeId=b, and an empty set adds nothing.
                episodeId?.let { it.forEach { episodeId -> parameters.append("episodeId", episodeId.toString()) } }
                decade?.let { parameters.append("decade", it.toString()) }
                year?.let { parameters.append("year", it.toString()) }
                memberMinRating?.let { parameters.append("memberMinRating", it.toString()) }
                memberMaxRating?.let { parameters.append("memberMaxRating", it.toString()) }
                member?.let { parameters.append("member", it.toString()) }
                memberRelationship?.let { parameters.append("memberRelationship", it.toString()) }
                includeFriends?.let { parameters.append("includeFriends", it.toString()) }
                sort?.let { parameters.append("sort", it.toString()) }
                countItems?.let { parameters.append("countItems", it.toString()) }
                excludeMemberEpisodeRelationships?.let { parameters.append("excludeMemberEpisodeRelationships", it.toString()) }
            }
        }
        // localVariableAuthorized starts false, so the authorization block below runs on every
        // call.
        var localVariableAuthorized = false
        var localVariableAuthFailure: Throwable? = null
        if (!localVariableAuthorized) {
            // Authorization writes into this copy, so a failed attempt leaves localVariableRequest
            // untouched.
            val localVariableProjectedRequest = HttpRequestBuilder().takeFrom(localVariableRequest)
            // authorize a copy of the request; on NotAuthenticated, reauthenticate once and authorize it again
            localVariableConfig.securityClient?.let { securityClient ->
                val localVariableAuthPrerequisite = securityClient.authorize(localVariableProjectedRequest, securityScheme = SecurityScheme.OAUTH, scopes = listOf("client:firstparty"))
                val localVariableAuthError = localVariableAuthPrerequisite.exceptionOrNull()
                if (localVariableAuthError is APIException.NotAuthenticated) {
                    val localVariableReauthPrerequisite = securityClient.reauthenticate(localVariableProjectedRequest.requestData(), securityScheme = SecurityScheme.OAUTH, scopes = listOf("client:firstparty"))
                    val localVariableReauthError = localVariableReauthPrerequisite.exceptionOrNull()
                    // A reauthenticate error becomes the failure directly. Otherwise the second
                    // authorize runs, and its error, or null on success, decides the outcome.
                    localVariableAuthFailure = localVariableReauthError ?: run {
                        val localVariableAuthRetryError = securityClient.authorize(localVariableProjectedRequest, securityScheme = SecurityScheme.OAUTH, scopes = listOf("client:firstparty"))
                        localVariableAuthRetryError.exceptionOrNull()
                    }
                } else {
                    localVariableAuthFailure = localVariableAuthError
                }
            }
            // Without a security client the failure stays null, so the request counts as
            // authorized and the unchanged copy is taken back.
            if (localVariableAuthFailure == null) {
                localVariableAuthorized = true
                localVariableRequest.takeFrom(localVariableProjectedRequest)
            }
        }
        // A recorded authorization failure ends the call here as Result.failure, and no HTTP
        // request is sent.
        if (!localVariableAuthorized) {
            localVariableAuthFailure?.let { return Result.failure(it) }
        }

        localVariableRequest.method = HttpMethod.Get

        val localVariableResponse = client.request(localVariableRequest)

        // Only the listed statuses produce a value. Any other status throws UnexpectedResponse,
        // which runCatching turns into a failure.
        when (localVariableResponse.status) {
            HttpStatusCode.fromValue(200) -> {
                val responseData = localVariableResponse.body<com.zalsanex.api.model.EpisodesResponse>()
                EpisodesApi.EpisodesResponseStatus._200(responseData)
            }
            HttpStatusCode.fromValue(400) -> {
                val responseData = localVariableResponse.body<com.zalsanex.api.model.ErrorResponse>()
                EpisodesApi.EpisodesResponseStatus._400(responseData)
            }
            HttpStatusCode.fromValue(403) -> {
                val responseData = localVariableResponse.body<com.zalsanex.api.model.ErrorResponse>()
                EpisodesApi.EpisodesResponseStatus._403(responseData)
            }
            HttpStatusCode.fromValue(404) -> {
                val responseData = localVariableResponse.body<com.zalsanex.api.model.ErrorResponse>()
                EpisodesApi.EpisodesResponseStatus._404(responseData)
            }
            // On a 401, the reply is turned into AuthenticationFailed unless the caller allowed
            // reauthentication and a security client exists.
            HttpStatusCode.Unauthorized -> {
                // did the caller permit a reauthenticate retry?
                if (!allowsReauth) {
                throw APIException.AuthenticationFailed(localVariableResponse)
                }

                // stop looking, reauthenticate is not available
                localVariableConfig.securityClient ?: run {
                throw APIException.AuthenticationFailed(localVariableResponse)
                }

                // throw if we cannot reauthenticate
                localVariableConfig.securityClient?.reauthenticate(localVariableResponse.requestData(), securityScheme = SecurityScheme.OAUTH, scopes = listOf("client:firstparty"))?.getOrThrow()

                // The same filters are sent again through episodes with allowsReauth set to false.
                // Its Result is returned as is, not wrapped in a response status.
                return episodes(cursor = cursor, perPage = perPage, seasonId = seasonId, episodeId = episodeId, decade = decade, year = year, memberMinRating = memberMinRating, memberMaxRating = memberMaxRating, member = member, memberRelationship = memberRelationship, includeFriends = includeFriends, sort = sort, countItems = countItems, excludeMemberEpisodeRelationships = excludeMemberEpisodeRelationships, allowsReauth = false)
                }
            else -> throw APIException.UnexpectedResponse(localVariableResponse)
        }
    }
}
