package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.IncludeFriends

// Nested response-status types for deleting and forgetting a list, and the
// query-parameter holder used when fetching list entries.
public class ListsApi {
    /**
     * Each subclass stands for one HTTP status a delete-list call can return. Because the class is
     * sealed, a `when` over it is exhaustive, so adding a status breaks every caller that does not
     * handle it.
     */
    public sealed class DeleteListResponseStatus {
        public data object _204 : DeleteListResponseStatus() {
            /**
             * The name is the bare status code, so logs print "204" and not the object name a data
             * object would print by default.
             */
            override fun toString(): String = "204"

            /**
             * A fixed constant keeps the hash the same on every run, which is valid because this
             * object has exactly one instance.
             */
            override fun hashCode(): Int = 731017239
        }

        public data class _403(
            public val `value`: ErrorResponse,
        ) : DeleteListResponseStatus() {
            /**
             * The status code comes first so that logs read the same way for every error variant.
             */
            override fun toString(): String = "403(value=$value)"
        }

        public data class _404(
            public val `value`: ErrorResponse,
        ) : DeleteListResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }

        public data class _400(
            public val `value`: ErrorResponse,
        ) : DeleteListResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
    }

    /**
     * Forgetting a list has fewer outcomes than deleting one: only 204 and 404 are modelled here.
     */
    public sealed class ForgetListResponseStatus {
        public data object _204 : ForgetListResponseStatus() {
            override fun toString(): String = "204"

            override fun hashCode(): Int = -223850791
        }

        public data class _404(
            public val `value`: ErrorResponse,
        ) : ForgetListResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Only `id` is required. Every filter defaults to null, and a null field is treated as "not
     * set", which is different from an empty set or list.
     */
    public data class GetEntriesQueryParams(
        public override val id: String,
        public override val cursor: String? = null,
        public override val perPage: Int? = null,
        public override val filmId: Set<String>? = null,
        public override val genre: String? = null,
        public override val similarTo: String? = null,
        public override val theme: String? = null,
        public override val minigenre: String? = null,
        public override val nanogenre: String? = null,
        public override val includeGenre: Set<String>? = null,
        public override val excludeGenre: Set<String>? = null,
        public override val country: String? = null,
        public override val language: String? = null,
        public override val decade: Int? = null,
        public override val year: Int? = null,
        public override val service: String? = null,
        public override val availabilityType: List<String>? = null,
        public override val exclusive: Boolean? = null,
        public override val unavailable: Boolean? = null,
        public override val includeOwned: Boolean? = null,
        public override val negate: Boolean? = null,
        public override val where: Set<FilmWhereClause>? = null,
        public override val memberMinRating: Double? = null,
        public override val memberMaxRating: Double? = null,
        public override val member: String? = null,
        public override val memberRelationship: FilmMemberRelationship? = null,
        public override val includeFriends: IncludeFriends? = null,
        public override val tag: String? = null,
        public override val tagCode: String? = null,
        public override val tagger: String? = null,
        public override val includeTaggerFriends: IncludeFriends? = null,
        public override val includeTags: List<String>? = null,
        public override val excludeTags: List<String>? = null,
        public override val sort: GetEntriesSort? = null,
        public override val excludeMemberFilmRelationships: Boolean? = null,
    ) : IGetEntriesQueryParams
}
