package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListCommentsResponse
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListStatistics
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.model.ListsFilter
import com.zalsanex.api.model.ListsResponse
import com.zalsanex.api.model.ListsSort

open class ListsApi {

    /**
     * All members are nullable, so implementations may leave any filter unset. Each property is
     * read through this interface rather than a concrete class.
     */
    interface IListsQueryParams {
        val clonedFrom: String?
        val cursor: String?
        val excludeMemberFilmRelationships: Boolean?
        val excludeTags: List<String>?
        val film: String?
        val filmsOfNote: Set<String>?
        val filter: Set<ListsFilter>?
        val includeFriends: IncludeFriends?
        val includeTaggerFriends: IncludeFriends?
        val includeTags: List<String>?
        val member: String?
        val memberRelationship: ListMemberRelationship?
        val perPage: Int?
        val sort: ListsSort?
        val tag: String?
        val tagCode: String?
        val tagger: String?
        val `where`: Set<ListWhereClause>?
    }

    /**
     * id is the only non-null member. The paging, sort and deletion options are all optional.
     */
    interface IGetListCommentsQueryParams {
        val id: String
        val cursor: String?
        val perPage: Int?
        val sort: CommentsSort?
        val includeDeletions: Boolean?
    }

    /**
     * id is the only non-null member, and it names the list whose entries are read. Every filter
     * and paging value may be null.
     */
    interface IGetEntriesQueryParams {
        val id: String
        val availabilityType: List<String>?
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
        val sort: GetEntriesSort?
        val tag: String?
        val tagCode: String?
        val tagger: String?
        val theme: String?
        val unavailable: Boolean?
        val `where`: Set<FilmWhereClause>?
        val year: Int?
    }

    /**
     * Every field here is non-null, so building one means supplying all eighteen values, even
     * though IListsQueryParams allows each of them to be null.
     */
    data class ListsQueryParams (
        override val clonedFrom: String,
        override val cursor: String,
        override val excludeMemberFilmRelationships: Boolean,
        override val excludeTags: List<String>,
        override val film: String,
        override val filmsOfNote: Set<String>,
        override val filter: Set<ListsFilter>,
        override val includeFriends: IncludeFriends,
        override val includeTaggerFriends: IncludeFriends,
        override val includeTags: List<String>,
        override val member: String,
        override val memberRelationship: ListMemberRelationship,
        override val perPage: Int,
        override val sort: ListsSort,
        override val tag: String,
        override val tagCode: String,
        override val tagger: String,
        override val `where`: Set<ListWhereClause>
    ): IListsQueryParams

    /**
     * Only id is required. The other fields default to null, so a call can set just the ones it
     * needs.
     */
    data class GetListCommentsQueryParams (
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: CommentsSort? = null,
        override val includeDeletions: Boolean? = null
    ): IGetListCommentsQueryParams

    /**
     * Every field is non-null and there are no defaults. Callers that only need a few filters must
     * still pass every value, unlike GetListCommentsQueryParams.
     */
    data class GetEntriesQueryParams (
        override val id: String,
        override val availabilityType: List<String>,
        override val country: String,
        override val cursor: String,
        override val decade: Int,
        override val excludeGenre: Set<String>,
        override val excludeMemberFilmRelationships: Boolean,
        override val excludeTags: List<String>,
        override val exclusive: Boolean,
        override val filmId: Set<String>,
        override val genre: String,
        override val includeFriends: IncludeFriends,
        override val includeGenre: Set<String>,
        override val includeOwned: Boolean,
        override val includeTaggerFriends: IncludeFriends,
        override val includeTags: List<String>,
        override val language: String,
        override val member: String,
        override val memberMaxRating: Double,
        override val memberMinRating: Double,
        override val memberRelationship: FilmMemberRelationship,
        override val minigenre: String,
        override val nanogenre: String,
        override val negate: Boolean,
        override val perPage: Int,
        override val service: String,
        override val similarTo: String,
        override val sort: GetEntriesSort,
        override val tag: String,
        override val tagCode: String,
        override val tagger: String,
        override val theme: String,
        override val unavailable: Boolean,
        override val `where`: Set<FilmWhereClause>,
        override val year: Int
    ): IGetEntriesQueryParams

    /**
     * This has one subclass per status code, and each carries the decoded body. Only a success
     * (200) holds a ListsResponse. A 401 or 429 holds an ErrorResponse. A when over this sealed
     * class must handle all three.
     */
    sealed class ListsResponseStatus {
        data class _200(val body: ListsResponse) : ListsResponseStatus()
        data class _401(val body: ErrorResponse) : ListsResponseStatus()
        data class _429(val body: ErrorResponse) : ListsResponseStatus()
    }

    /**
     * The 200 case wraps the model type by its fully qualified name, because a bare List would
     * resolve to kotlin.collections.List. The cases are named with backtick-quoted numbers, unlike
     * the underscore names in ListsResponseStatus.
     */
    sealed class GetListResponseStatus {
        data class `200`(val value: com.zalsanex.api.model.List) : GetListResponseStatus()
        data class `404`(val value: ErrorResponse) : GetListResponseStatus()
    }

    /**
     * A 404 carries an ErrorResponse instead of a ListCommentsResponse, so callers must branch on
     * the subclass before reading value.
     */
    sealed class GetListCommentsResponseStatus {
        data class `200`(val value: ListCommentsResponse) : GetListCommentsResponseStatus()
        data class `404`(val value: ErrorResponse) : GetListCommentsResponseStatus()
    }

    /**
     * This has the same two-case shape as GetListResponseStatus. Only 200 and 404 are modelled
     * here.
     */
    sealed class GetListStatisticsResponseStatus {
        data class `200`(val value: ListStatistics) : GetListStatisticsResponseStatus()
        data class `404`(val value: ErrorResponse) : GetListStatisticsResponseStatus()
    }

}
