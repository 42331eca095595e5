package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.SeasonsResponse
import com.zalsanex.api.model.SeasonsSort
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The public modifiers are explicit on purpose, and members may go unused by a given caller, so
 * both warnings are silenced for the whole class.
 */
@Suppress("RedundantVisibilityModifier", "unused")
public class SeasonsApi(
    public val configuration: Configuration,
) {
    /**
     * Taken from the configuration once at construction, so every request from this instance goes
     * through the same client.
     */
    internal val client: HttpClient = configuration.client

    /**
     * One subclass per HTTP status this endpoint documents; only 200 carries a SeasonsResponse,
     * while 400, 403 and 404 all carry an ErrorResponse body.
     */
    sealed class SeasonsResponseStatus {
        data class _200(val value: SeasonsResponse) : SeasonsResponseStatus()

        data class _400(val value: ErrorResponse) : SeasonsResponseStatus()

        data class _403(val value: ErrorResponse) : SeasonsResponseStatus()

        data class _404(val value: ErrorResponse) : SeasonsResponseStatus()
    }

    /**
     * Every field defaults to null so a caller sets only the filters it needs; a null value is
     * passed through unchanged to the parameter-list overload.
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
     * Lets callers supply their own parameter holder to seasons(queryParams) instead of
     * SeasonsQueryParams, as long as it exposes these fourteen values.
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
        // Runs on Dispatchers.IO so callers on the main thread can await the request without
        // blocking it; the result is returned from the withContext block rather than the enclosing
        // function.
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
