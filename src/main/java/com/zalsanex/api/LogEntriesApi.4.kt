package com.zalsanex.api

import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.support.Configuration

import io.ktor.client.HttpClient

/**
 * Open, so subclasses can override calls. Every request goes through the client taken from the
 * given configuration.
 */
open class LogEntriesApi(val configuration: Configuration) {
    /**
     * Read once at construction, so replacing configuration.client later does not affect this
     * instance.
     */
    private val client: HttpClient = configuration.client

    /**
     * The wrapper passes these fields positionally in cursor, perPage, sort, member,
     * memberRelationship order, not declaration order. A new field must be inserted to match the
     * full overload's parameter order.
     */
    interface IFilmMemberRelationshipsQueryParams {
        /**
         * The only required field. Every other value may be null and is forwarded as is.
         */
        val id: String
        /**
         * Null is passed through unchanged to the full call.
         */
        val member: String?
        val memberRelationship: MemberRelationships?
        val perPage: Int?
        val cursor: String?
        val sort: MembersSort?
    }

    // Expands the query params into the full call, always allowing re-authentication.
    suspend fun filmMemberRelationships(
        params: IFilmMemberRelationshipsQueryParams
    ): Result<FilmMemberRelationshipsResponseStatus> =
        filmMemberRelationships(
            params.id,
            params.cursor,
            params.perPage,
            params.sort,
            params.member,
            params.memberRelationship,
            true
        )

    // Expands the query params into the full call, always allowing re-authentication.
    suspend fun getLogEntries(
        params: IGetLogEntriesQueryParams
    ): Result<GetLogEntriesResponseStatus> =
        getLogEntries(
            params.cursor,
            params.perPage,
            params.sort,
            params.film,
            params.member,
            params.memberRelationship,
            params.filmMemberRelationship,
            params.includeFriends,
            params.year,
            params.month,
            params.week,
            params.day,
            params.privacyPolicy,
            params.minRating,
            params.maxRating,
            params.filmDecade,
            params.filmYear,
            params.genre,
            params.includeGenre,
            params.excludeGenre,
            params.country,
            params.language,
            params.tag,
            params.tagCode,
            params.tagger,
            params.includeTaggerFriends,
            params.includeTags,
            params.excludeTags,
            params.service,
            params.availabilityType,
            params.exclusive,
            params.unavailable,
            params.includeOwned,
            params.negate,
            params.excludeMemberFilmRelationships,
            params.where,
            params.filter,
            params.preferredLanguage,
            true
        )

}
