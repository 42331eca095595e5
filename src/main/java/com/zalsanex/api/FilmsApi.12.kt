package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmServicesResponse
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.GenresResponse
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LanguagesResponse
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort

/**
 * Groups the request parameter types and per-status response types for the film endpoints; it
 * holds no state and makes no calls itself.
 */
class FilmsApi {

    /**
     * A null member leaves the film details unscoped to any member; id is always required.
     */
    data class GetFilmDetailsQueryParams(

        override val id: String,

        override val member: String? = null

    ) : IGetFilmDetailsQueryParams

    /**
     * Each subclass is named after the HTTP status it wraps, so a `when` over this sealed class
     * must handle both the film and the error body.
     */
    sealed class GetFilmDetailsResponseStatus {
        data class `200`(val value: Film) : GetFilmDetailsResponseStatus()
        data class `404`(val value: ErrorResponse) : GetFilmDetailsResponseStatus()
    }

    /**
     * Only a 200 case exists, so any other status has no typed representation here.
     */
    sealed class GetFilmServiceListResponseStatus {
        data class `200`(val value: FilmServicesResponse) : GetFilmServiceListResponseStatus()
    }

    sealed class GetGenreListResponseStatus {
        data class `200`(val value: GenresResponse) : GetGenreListResponseStatus()
    }

    sealed class GetLanguageListResponseStatus {
        data class `200`(val value: LanguagesResponse) : GetLanguageListResponseStatus()
    }

    interface IAutocompleteFilmsQueryParams {

        val adult: Boolean?

        val excludeMemberFilmRelationships: Boolean?

        val input: String

        /**
         * Null means the parameter is omitted, leaving the page size to the server.
         */
        val perPage: Int?

    }

    interface IFilmStatisticsQueryParams {

        val id: String

        val member: String?

    }

    interface IFilmsQueryParams {

        /**
         * Set-typed filters hold no duplicate values, while List-typed ones keep order and may
         * repeat.
         */
        val availabilityType: List<String>?

        val countItems: Boolean?

        val country: String?

        val cursor: String?

        val decade: Int?

        val excludeGenre: Set<String>?

        val excludeMemberFilmRelationships: Boolean?

        val excludeTags: List<String>?

        val exclusive: Boolean?

        val filmId: Set<String>?

        val genre: String?

        val includeFriends: IncludeFriends?

        val includeGenre: Set<String>?

        val includeOwned: Boolean?

        val includeTaggerFriends: IncludeFriends?

        val includeTags: List<String>?

        val language: String?

        val member: String?

        val memberMaxRating: Double?

        val memberMinRating: Double?

        val memberRelationship: FilmMemberRelationship?

        val minigenre: String?

        val nanogenre: String?

        val negate: Boolean?

        val perPage: Int?

        val service: String?

        val similarTo: String?

        val sort: FilmsSort?

        val tag: String?

        val tagCode: String?

        val tagger: String?

        val theme: String?

        val unavailable: Boolean?

        val where: Set<FilmWhereClause>?

        val year: Int?

    }

    interface IGetFilmDetailsQueryParams {

        val id: String

        val member: String?

    }

    interface IMemberRelationshipQueryParams {

        val id: String

        val member: String

    }

    interface IMemberRelationshipsQueryParams {

        val cursor: String?

        val filmRelationship: FilmMemberRelationship?

        val id: String

        val member: String?

        val memberRelationship: MemberRelationships?

        val perPage: Int?

        val sort: MembersSort?

    }

    /**
     * Unlike the details and statistics parameters, member is non-null here, since a relationship
     * is always between one film and one member.
     */
    data class MemberRelationshipQueryParams(

        override val id: String,

        override val member: String

    ) : IMemberRelationshipQueryParams

    /**
     * A 400 and a 404 both carry an ErrorResponse, so callers can tell them apart only by the
     * subclass, not by the payload type.
     */
    sealed class MemberRelationshipResponseStatus {
        data class `200`(val value: MemberFilmRelationship) : MemberRelationshipResponseStatus()
        data class `400`(val value: ErrorResponse) : MemberRelationshipResponseStatus()
        data class `404`(val value: ErrorResponse) : MemberRelationshipResponseStatus()
    }

}
