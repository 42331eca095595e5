package com.zalsanex.api

import com.zalsanex.api.model.AvailabilityTypesResponse
import com.zalsanex.api.model.CountriesResponse
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsResponse
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.FriendFilmRelationshipsResponse
import com.zalsanex.api.model.IncludeFriends

/** Films API operations. */
class FilmsApi {

    /**
     * Every filter defaults to null so callers set only the ones they need; a null field is meant
     * to be left out of the request rather than sent empty. Sets and lists carry multi-valued
     * filters such as several film IDs or genres.
     */
    data class FilmsQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val filmId: Set<String>? = null,
        override val genre: String? = null,
        override val similarTo: String? = null,
        override val theme: String? = null,
        override val minigenre: String? = null,
        override val nanogenre: String? = null,
        override val includeGenre: Set<String>? = null,
        override val excludeGenre: Set<String>? = null,
        override val country: String? = null,
        override val language: String? = null,
        override val decade: Int? = null,
        override val year: Int? = null,
        override val service: String? = null,
        override val availabilityType: List<String>? = null,
        override val exclusive: Boolean? = null,
        override val unavailable: Boolean? = null,
        override val includeOwned: Boolean? = null,
        override val negate: Boolean? = null,
        override val where: Set<FilmWhereClause>? = null,
        override val memberMinRating: Double? = null,
        override val memberMaxRating: Double? = null,
        override val member: String? = null,
        override val memberRelationship: FilmMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val tag: String? = null,
        override val tagCode: String? = null,
        override val tagger: String? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val includeTags: List<String>? = null,
        override val excludeTags: List<String>? = null,
        override val sort: FilmsSort? = null,
        override val countItems: Boolean? = null,
        override val excludeMemberFilmRelationships: Boolean? = null
    ) : IFilmsQueryParams

    /**
     * Each subclass pairs one HTTP status with its body type, so a `when` over this sealed class
     * must handle success and every listed error status; adding a status here makes existing
     * exhaustive `when` expressions fail to compile.
     */
    sealed class FilmsResponseStatus {
        /** OK */
        data class _200(val value: FilmsResponse) : FilmsResponseStatus() {
            /**
             * Overridden so the printed form reads "200(...)" instead of the generated
             * "_200(...)", since the underscore only exists because a class name cannot start with
             * a digit.
             */
            override fun toString(): String = "200(value=$value)"
        }
        /** Bad request */
        data class _400(val value: ErrorResponse) : FilmsResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        /** Forbidden */
        data class _403(val value: ErrorResponse) : FilmsResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        /** Not found */
        data class _404(val value: ErrorResponse) : FilmsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Only a 200 case is modelled, so a caller's `when` has no error branch to handle here.
     */
    sealed class GetAvailabilityTypesListResponseStatus {
        /** OK */
        data class _200(val value: AvailabilityTypesResponse) : GetAvailabilityTypesListResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
    }

    /**
     * As with availability types, only the success status is modelled.
     */
    sealed class GetCountryListResponseStatus {
        /** OK */
        data class _200(val value: CountriesResponse) : GetCountryListResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
    }

    /**
     * Unlike the films query, the only error modelled is 404; there are no 400 or 403 cases.
     */
    sealed class FriendRelationshipsResponseStatus {
        /** Ok */
        data class _200(val value: FriendFilmRelationshipsResponse) : FriendRelationshipsResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        /** Not found */
        data class _404(val value: ErrorResponse) : FriendRelationshipsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }
}
