package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListEntriesResponse

public class ListsApi {

    /**
     * Only id is required; every filter defaults to null. Being a data class, two instances with
     * the same values compare equal.
     */
    public data class GetEntriesQueryParams(
        val id: kotlin.String,
        val cursor: kotlin.String? = null,
        val perPage: kotlin.Int? = null,
        val filmId: kotlin.collections.Set<kotlin.String>? = null,
        val genre: kotlin.String? = null,
        val similarTo: kotlin.String? = null,
        val theme: kotlin.String? = null,
        val minigenre: kotlin.String? = null,
        val nanogenre: kotlin.String? = null,
        val includeGenre: kotlin.collections.Set<kotlin.String>? = null,
        val excludeGenre: kotlin.collections.Set<kotlin.String>? = null,
        val country: kotlin.String? = null,
        val language: kotlin.String? = null,
        val decade: kotlin.Int? = null,
        val year: kotlin.Int? = null,
        val service: kotlin.String? = null,
        val availabilityType: kotlin.collections.List<kotlin.String>? = null,
        val exclusive: kotlin.Boolean? = null,
        val unavailable: kotlin.Boolean? = null,
        val includeOwned: kotlin.Boolean? = null,
        val negate: kotlin.Boolean? = null,
        val where: kotlin.collections.Set<FilmWhereClause>? = null,
        val memberMinRating: kotlin.Double? = null,
        val memberMaxRating: kotlin.Double? = null,
        val member: kotlin.String? = null,
        val memberRelationship: FilmMemberRelationship? = null,
        val includeFriends: IncludeFriends? = null,
        val tag: kotlin.String? = null,
        val tagCode: kotlin.String? = null,
        val tagger: kotlin.String? = null,
        val includeTaggerFriends: IncludeFriends? = null,
        val includeTags: kotlin.collections.List<kotlin.String>? = null,
        val excludeTags: kotlin.collections.List<kotlin.String>? = null,
        val sort: GetEntriesSort? = null,
        val excludeMemberFilmRelationships: kotlin.Boolean? = null,
    ) : IGetEntriesQueryParams

    /**
     * Sealed, so a `when` over the four subclasses is exhaustive without an else branch; a status
     * not listed here has no case to match.
     */
    public sealed class GetEntriesResponseStatus {
        /**
         * The leading underscore is needed because a Kotlin identifier cannot start with a digit.
         */
        public data class _200(
            val `value`: ListEntriesResponse,
        ) : GetEntriesResponseStatus() {
            /**
             * Overrides the data-class default, which would print "_200(...)", so logs show the
             * bare status code.
             */
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * 400, 403 and 404 all carry the same ErrorResponse type, so callers can tell them apart
         * only by subclass, not by payload.
         */
        public data class _400(
            val `value`: ErrorResponse,
        ) : GetEntriesResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        public data class _403(
            val `value`: ErrorResponse,
        ) : GetEntriesResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        public data class _404(
            val `value`: ErrorResponse,
        ) : GetEntriesResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

}
