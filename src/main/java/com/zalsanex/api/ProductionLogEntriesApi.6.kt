package com.zalsanex.api

import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient

class ProductionLogEntriesApi(val configuration: Configuration) {

    /**
     * Taken from the configuration once at construction, so every call made through this instance
     * shares that one client.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Only id is required; a null preferredLanguage is passed through unchanged.
     */
    interface IGetLogEntryQueryParams {

        /** API resource identifier. */
        val id: String

        /** Preferred i18n language code. */
        val preferredLanguage: String?
    }

    /**
     * The forwarding overload passes these fields positionally in a different order (id, cursor,
     * perPage, sort, member, memberRelationship), so adding or reordering parameters needs both
     * places changed together.
     */
    interface IFilmMemberRelationshipsQueryParams {

        /** API resource identifier. */
        val id: String

        /** Optional Zalsanex ID of a member to use as the starting point for a relationship query. */
        val member: String?

        /** The type of relationship with the members that are represented by the ID to be used as the starting point for a relationship query. */
        val memberRelationship: MemberRelationships?

        /** Cursor from a previous response. */
        val cursor: String?

        /** Controls the number of records per page. */
        val perPage: Int?

        /** Controls the order of records in the response. */
        val sort: MembersSort?
    }

    // Query-parameter overloads always allow re-authentication.
    suspend fun filmMemberRelationships(params: IFilmMemberRelationshipsQueryParams): Result<FilmMemberRelationshipsResponseStatus> =
        filmMemberRelationships(
            params.id,
            params.cursor,
            params.perPage,
            params.sort,
            params.member,
            params.memberRelationship,
            true
        )

    /**
     * Like the other query-parameter overload, this passes true as the last argument, so
     * re-authentication is always allowed here.
     */
    suspend fun getLogEntry(params: IGetLogEntryQueryParams): Result<GetLogEntryResponseStatus> =
        getLogEntry(params.id, params.preferredLanguage, true)

}
