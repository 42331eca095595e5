package com.zalsanex.api

import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient

/**
 * Client for the list endpoints; every request uses the HTTP client held by the given
 * configuration, so settings such as base URL or auth come from that one object.
 */
class ListsApi(val configuration: Configuration) {

    /**
     * Read once at construction, so replacing configuration.client later does not affect this
     * instance.
     */
    internal val client: HttpClient = configuration.client

    // Expands the query parameters into the full getEntries call, with reauthentication allowed.
    suspend fun getEntries(params: IGetEntriesQueryParams): Result<GetEntriesResponseStatus> =
        getEntries(
            params.id,
            params.cursor,
            params.perPage,
            params.filmId,
            params.genre,
            params.similarTo,
            params.theme,
            params.minigenre,
            params.nanogenre,
            params.includeGenre,
            params.excludeGenre,
            params.country,
            params.language,
            params.decade,
            params.year,
            params.service,
            params.availabilityType,
            params.exclusive,
            params.unavailable,
            params.includeOwned,
            params.negate,
            params.where,
            params.memberMinRating,
            params.memberMaxRating,
            params.member,
            params.memberRelationship,
            params.includeFriends,
            params.tag,
            params.tagCode,
            params.tagger,
            params.includeTaggerFriends,
            params.includeTags,
            params.excludeTags,
            params.sort,
            params.excludeMemberFilmRelationships,
            true
        )
}
