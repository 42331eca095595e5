package com.zalsanex.api

import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.IncludeFriends

/**
 * Open so it can be subclassed, and holds the films query options type. Because FilmsQueryParams
 * is a data class with every field defaulting to null, FilmsQueryParams() is a valid empty query,
 * and two instances with the same values are equal and share a hash code. Film IDs, genre filters
 * and where clauses are Sets, so duplicates collapse and order is not kept. Availability types and
 * tag lists are Lists, so order and repeats are kept.
 */
open class FilmsApi {
    // Query options for a films request; every option is optional and left out when null.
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
        override val excludeMemberFilmRelationships: Boolean? = null,
    ) : IFilmsQueryParams
}
