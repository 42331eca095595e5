/*
 * Fetches a list of seasons from the "seasons" endpoint through the shared Ktor client, sending
 * each non-null filter as a query parameter and mapping the reply into a sealed status type
 * wrapped in a Result. Both public seasons overloads end in the requestSeasons extension: the
 * params-object overload forwards each property to the named-argument overload, which switches to
 * the IO dispatcher. Inside the request builder, an OAuth security client authorizes a copy of the
 * request. After a 401 response the code reauthenticates and calls seasons again with allowsReauth
 * false, so it retries at most once. Any exception thrown in the request path becomes a failed
 * Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.SeasonsResponse
import com.zalsanex.api.model.SeasonsSort
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Holds the configuration whose client and optional securityClient the request code reads on every
 * call.
 */
open class SeasonsApi(val configuration: Configuration) {
    internal val client: HttpClient = configuration.client


    /**
     * Each subclass pairs one expected status code with its decoded body; a 401 or any other code
     * is never one of these and ends as a Result failure instead.
     */
    sealed class SeasonsResponseStatus {
        data class _200(val value: SeasonsResponse) : SeasonsResponseStatus()

        data class _400(val value: ErrorResponse) : SeasonsResponseStatus()

        data class _403(val value: ErrorResponse) : SeasonsResponseStatus()

        data class _404(val value: ErrorResponse) : SeasonsResponseStatus()
    }

    /**
     * Every field defaults to null, and a null field adds no query parameter, so an empty instance
     * requests seasons with no filters.
     */
    data class SeasonsQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val showId: String? = null,
        override val seasonId: Set<String>? = null,
        override val decade: Int? = null,
        override val year: Int? = null,
        override val memberMinRating: Double? = null,
        override val memberMaxRating: Double? = null,
        override val member: String? = null,
        override val memberRelationship: FilmMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val sort: SeasonsSort? = null,
        override val countItems: Boolean? = null,
        override val excludeMemberSeasonRelationships: Boolean? = null,
    ) : ISeasonsQueryParams

    /**
     * Lets callers pass any implementation, since the params-object overload reads only these
     * properties.
     */
    interface ISeasonsQueryParams {
        public val cursor: String?

        public val perPage: Int?

        public val showId: String?

        public val seasonId: Set<String>?

        public val decade: Int?

        public val year: Int?

        public val memberMinRating: Double?

        public val memberMaxRating: Double?

        public val member: String?

        public val memberRelationship: FilmMemberRelationship?

        public val includeFriends: IncludeFriends?

        public val sort: SeasonsSort?

        public val countItems: Boolean?

        public val excludeMemberSeasonRelationships: Boolean?
    }

    /**
     * Get a list of seasons.
     */
    public suspend fun seasons(queryParams: ISeasonsQueryParams) = seasons(
        cursor = queryParams.cursor,
        perPage = queryParams.perPage,
        showId = queryParams.showId,
        seasonId = queryParams.seasonId,
        decade = queryParams.decade,
        year = queryParams.year,
        memberMinRating = queryParams.memberMinRating,
        memberMaxRating = queryParams.memberMaxRating,
        member = queryParams.member,
        memberRelationship = queryParams.memberRelationship,
        includeFriends = queryParams.includeFriends,
        sort = queryParams.sort,
        countItems = queryParams.countItems,
        excludeMemberSeasonRelationships = queryParams.excludeMemberSeasonRelationships,
    )

    /**
     * Get a list of seasons.
     */
    public suspend fun seasons(
        cursor: String? = null,
        perPage: Int? = null,
        showId: String? = null,
        seasonId: Set<String>? = null,
        decade: Int? = null,
        year: Int? = null,
        memberMinRating: Double? = null,
        memberMaxRating: Double? = null,
        member: String? = null,
        memberRelationship: FilmMemberRelationship? = null,
        includeFriends: IncludeFriends? = null,
        sort: SeasonsSort? = null,
        countItems: Boolean? = null,
        excludeMemberSeasonRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<SeasonsResponseStatus> = withContext(Dispatchers.IO) {
        // allowsReauth is not part of the params object, so calls made through that overload
        // always allow one reauthentication retry.
        return@withContext requestSeasons(
            allowsReauth = allowsReauth,
            cursor = cursor,
            perPage = perPage,
            showId = showId,
            seasonId = seasonId,
            decade = decade,
            year = year,
            memberMinRating = memberMinRating,
            memberMaxRating = memberMaxRating,
            member = member,
            memberRelationship = memberRelationship,
            includeFriends = includeFriends,
            sort = sort,
            countItems = countItems,
            excludeMemberSeasonRelationships = excludeMemberSeasonRelationships,
        )
    }

}

/**
 * Get a list of seasons
 */
internal suspend fun SeasonsApi.requestSeasons(
    cursor: kotlin.String? = null,
    perPage: kotlin.Int? = null,
    showId: kotlin.String? = null,
    seasonId: kotlin.collections.Set<kotlin.String>? = null,
    decade: kotlin.Int? = null,
    year: kotlin.Int? = null,
    memberMinRating: kotlin.Double? = null,
    memberMaxRating: kotlin.Double? = null,
    member: kotlin.String? = null,
    memberRelationship: FilmMemberRelationship? = null,
    includeFriends: IncludeFriends? = null,
    sort: SeasonsSort? = null,
    countItems: kotlin.Boolean? = null,
    excludeMemberSeasonRelationships: kotlin.Boolean? = null,
    allowsReauth: Boolean = true,
): Result<SeasonsApi.SeasonsResponseStatus> = coroutineScope {
    // Wraps the whole exchange so that network, authorization and body-decoding exceptions come
    // back as Result.failure rather than being thrown.
    try {
        // The builder block sets query parameters and authorization before the GET is sent, and it
        // can return early from coroutineScope so that nothing is sent.
        val response = client.get("seasons") {
            url {
                // Each non-null value is appended using its toString(); for example, perPage = 20
                // adds perPage=20.
                cursor?.apply { parameters.append("cursor", toString()) }
                perPage?.apply { parameters.append("perPage", toString()) }
                showId?.apply { parameters.append("showId", toString()) }
                // Each set element adds its own seasonId entry, so {"a", "b"} gives
                // seasonId=a&seasonId=b, and an empty set adds nothing.
                seasonId?.apply { forEach { parameters.append("seasonId", it.toString()) } }
                decade?.apply { parameters.append("decade", toString()) }
                year?.apply { parameters.append("year", toString()) }
                memberMinRating?.apply { parameters.append("memberMinRating", toString()) }
                memberMaxRating?.apply { parameters.append("memberMaxRating", toString()) }
                member?.apply { parameters.append("member", toString()) }
                // The wire value of the model types is whatever their toString() returns.
                memberRelationship?.apply { parameters.append("memberRelationship", toString()) }
                includeFriends?.apply { parameters.append("includeFriends", toString()) }
                sort?.apply { parameters.append("sort", toString()) }
                countItems?.apply { parameters.append("countItems", toString()) }
                excludeMemberSeasonRelationships?.apply { parameters.append("excludeMemberSeasonRelationships", toString()) }
            }
            // authorized always starts false, so the block below always runs. authError keeps the
            // failure that stopped authorization.
            var authorized = false
            var authError: Throwable? = null
            if (!authorized) {
                // Authorize a copy of the request; on NotAuthenticated reauthenticate once and retry.
                run authorize@{
                    // Authorization works on a copy. The real builder takes its changes only after
                    // the whole sequence succeeds.
                    val request = HttpRequestBuilder().takeFrom(this)
                    // When there is no securityClient, this block is skipped and the request is
                    // marked authorized and sent without credentials.
                    configuration.securityClient?.let { securityClient ->
                        val failure = securityClient.authorize(request, SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .exceptionOrNull()
                        if (failure != null) {
                            // A failure other than NotAuthenticated is recorded at once, with no
                            // reauthentication attempt.
                            if (failure !is APIException.NotAuthenticated) {
                                authError = failure
                                return@authorize
                            }
                            // On NotAuthenticated, the code reauthenticates once using the copy's
                            // request data and then authorizes one more time; either step failing
                            // ends the sequence.
                            securityClient.reauthenticate(request.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty"))
                                .exceptionOrNull()?.let {
                                    authError = it
                                    return@authorize
                                }
                            securityClient.authorize(request, SecurityScheme.OAUTH, listOf("client:firstparty"))
                                .exceptionOrNull()?.let {
                                    authError = it
                                    return@authorize
                                }
                        }
                    }
                    // Reached only when no step failed; copying the request back applies the
                    // authorization to the request that will be sent.
                    authorized = true
                    takeFrom(request)
                }
            }
            // On failure, returns the stored error from the whole function, so the GET is never
            // sent.
            if (!authorized) {
                authError?.let { return@coroutineScope Result.failure(it) }
            }
        }
        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                // allowsReauth is false on the retry call, so a second 401 fails with
                // AuthenticationFailed instead of looping.
                if (!allowsReauth) {
                    return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                }
                // Without a securityClient there is no way to reauthenticate.
                val securityClient = configuration.securityClient
                    ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                var reauthenticated = false
                var reauthError: Throwable? = null
                if (!reauthenticated) {
                    // Reauthenticates with the data of the request that received the 401.
                    val failure = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty"))
                        .exceptionOrNull()
                    if (failure != null) {
                        reauthError = failure
                    } else {
                        reauthenticated = true
                    }
                }
                if (!reauthenticated) {
                    // Prefers the reauthentication error and falls back to AuthenticationFailed
                    // carrying the response.
                    return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                }
                // The arguments are positional and must follow the order of seasons' parameters;
                // the final false is allowsReauth, and the retry's Result is returned unchanged.
                seasons(
                    cursor, perPage, showId, seasonId, decade, year, memberMinRating, memberMaxRating, member,
                    memberRelationship, includeFriends, sort, countItems, excludeMemberSeasonRelationships, false,
                )
            }
            // If the body cannot be decoded as SeasonsResponse, the exception reaches the catch
            // below.
            HttpStatusCode.fromValue(200) -> Result.success(SeasonsApi.SeasonsResponseStatus._200(response.body<SeasonsResponse>()))
            // Error statuses with a known body still count as success, and callers tell them apart
            // by subclass.
            HttpStatusCode.fromValue(400) -> Result.success(SeasonsApi.SeasonsResponseStatus._400(response.body<ErrorResponse>()))
            HttpStatusCode.fromValue(403) -> Result.success(SeasonsApi.SeasonsResponseStatus._403(response.body<ErrorResponse>()))
            HttpStatusCode.fromValue(404) -> Result.success(SeasonsApi.SeasonsResponseStatus._404(response.body<ErrorResponse>()))
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (e: Throwable) {
        // Any exception caught in the request path is returned as a failure, never thrown.
        Result.failure(e)
    }
}

