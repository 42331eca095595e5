package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.model.ListsFilter
import com.zalsanex.api.model.ListsResponse
import com.zalsanex.api.model.ListsSort

// Holds the query-parameter interface with its data implementation, and the
// sealed wrapper types for the list response statuses.
class ListsApi {
    /**
     * Every member is nullable, so a caller sets only the filters it needs and leaves the rest
     * unset.
     */
    interface IListsQueryParams {
        val cursor: String?
        val perPage: Int?
        val sort: ListsSort?
        val film: String?
        val clonedFrom: String?
        val tag: String?
        val tagCode: String?
        val tagger: String?
        val includeTaggerFriends: IncludeFriends?
        val includeTags: List<String>?
        val excludeTags: List<String>?
        val member: String?
        val memberRelationship: ListMemberRelationship?
        val includeFriends: IncludeFriends?
        val where: Set<ListWhereClause>?
        val filter: Set<ListsFilter>?
        val filmsOfNote: Set<String>?
        val excludeMemberFilmRelationships: Boolean?
    }

    /**
     * Each field defaults to null, so ListsQueryParams() with no arguments sets no parameters and
     * copy(...) changes one field while keeping the others.
     */
    data class ListsQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: ListsSort? = null,
        override val film: String? = null,
        override val clonedFrom: String? = null,
        override val tag: String? = null,
        override val tagCode: String? = null,
        override val tagger: String? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val includeTags: List<String>? = null,
        override val excludeTags: List<String>? = null,
        override val member: String? = null,
        override val memberRelationship: ListMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val where: Set<ListWhereClause>? = null,
        override val filter: Set<ListsFilter>? = null,
        override val filmsOfNote: Set<String>? = null,
        override val excludeMemberFilmRelationships: Boolean? = null
    ) : IListsQueryParams

    /**
     * The class is sealed, so a when over a status must cover all four subclasses or add an else
     * branch; adding a status breaks those exhaustive whens.
     */
    sealed class ListsResponseStatus {
        /**
         * The leading underscore is needed because a Kotlin name cannot start with a digit;
         * toString drops it, printing "200(value=...)" rather than "_200(value=...)".
         */
        data class _200(val value: ListsResponse) : ListsResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The 400, 403 and 404 cases all carry an ErrorResponse, so only the subclass tells them
         * apart.
         */
        data class _400(val value: ErrorResponse) : ListsResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        data class _403(val value: ErrorResponse) : ListsResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        data class _404(val value: ErrorResponse) : ListsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }
}
