package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.model.ListsFilter
import com.zalsanex.api.model.ListsSort

/**
 * Thin wrapper that unpacks a params object into positional arguments for the overloads of
 * getListComments and lists, which take the fields one by one.
 */
open class ListsApi(
    private val request: RequestService,
    private val gotApiInstance: GotApi
) {
    interface IGetListCommentsQueryParams {
        /** List comments more recent than this cursor */
        val cursor: String?
        /** The LID for this list */
        val id: String?
        /** Whether to include soft-deleted comments in responses */
        val includeDeletions: Boolean?
        /** The maximum number of comments to return */
        val perPage: Int?
        val sort: CommentsSort?
    }

    interface IListsQueryParams {
        /** Get all lists cloned from this list */
        val clonedFrom: String?
        /** The cursor for fetching the next page */
        val cursor: String?
        val excludeMemberFilmRelationships: Boolean?
        /** Tag strings to exclude from lists returned */
        val excludeTags: List<String>?
        /** A LID representing a film that all returned lists must contain entries for */
        val film: String?
        val filmsOfNote: Set<String>?
        /** A set of filters to restrict results to */
        val filter: Set<ListsFilter>?
        val includeFriends: IncludeFriends?
        val includeTaggerFriends: IncludeFriends?
        /** Tag strings to include in the results */
        val includeTags: List<String>?
        /** A LID representing the owner of the returned lists */
        val member: String?
        /** The nature of the relationship to return lists for */
        val memberRelationship: ListMemberRelationship?
        /** The maximum number of objects to return per page */
        val perPage: Int?
        val sort: ListsSort?
        val tag: String?
        val tagCode: String?
        val tagger: String?
        val where: Set<ListWhereClause>?
    }

    /**
     * Arguments go to the overload in the order id, cursor, perPage, sort, includeDeletions, which
     * differs from the interface's declaration order, so reordering either side silently swaps
     * same-typed values.
     */
    suspend fun getListComments(params: IGetListCommentsQueryParams): Result<GetListCommentsResponseStatus> {
        // The trailing true is passed on every call through this path, so callers of the params
        // form cannot choose it.
        return getListComments(
            params.id,
            params.cursor,
            params.perPage,
            params.sort,
            params.includeDeletions,
            true
        )
    }

    /**
     * Several neighbours share a type (String? for film, clonedFrom, tag, tagCode, tagger;
     * IncludeFriends? twice), so a misordered argument still compiles. Null fields are handed on
     * unchanged.
     */
    suspend fun lists(params: IListsQueryParams): Result<ListsResponseStatus> {
        // Every call through this path passes true as the final argument.
        return lists(
            params.cursor,
            params.perPage,
            params.sort,
            params.film,
            params.clonedFrom,
            params.tag,
            params.tagCode,
            params.tagger,
            params.includeTaggerFriends,
            params.includeTags,
            params.excludeTags,
            params.member,
            params.memberRelationship,
            params.includeFriends,
            params.where,
            params.filter,
            params.filmsOfNote,
            params.excludeMemberFilmRelationships,
            true
        )
    }
}
