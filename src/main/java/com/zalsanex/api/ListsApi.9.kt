package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListAdditionResponse
import com.zalsanex.api.model.ListComment
import com.zalsanex.api.model.ListCreateResponse
import com.zalsanex.api.model.ListRelationshipUpdateRequest
import com.zalsanex.api.model.ListUpdateRequest
import com.zalsanex.api.model.ListsSort
import com.zalsanex.api.model.ReportListRequest

/**
 * Holds no state of its own. Each method forwards its arguments by name to a matching fetch or
 * send function and passes allowsReauth through unchanged. Each queryParams overload hands its
 * container over whole instead of unpacking it.
 */
class ListsApi {
    /**
     * Sealed, so a `when` over the result must cover 200, 400, 403 and 404 with no else branch.
     * Adding a status here makes every such `when` fail to compile until the new case is handled.
     */
    sealed class CreateListCommentResponseStatus {
        /** The comment was successfully created */
        data class _200(val value: ListComment) : CreateListCommentResponseStatus() {
            /**
             * A data class would print its class name, giving "_200(value=...)". This override
             * drops the underscore so logs show the bare status code, for example
             * "200(value=...)".
             */
            override fun toString() = "200(value=$value)"
        }
        /** The request payload could not be validated. */
        data class _400(val value: ErrorResponse) : CreateListCommentResponseStatus() {
            /**
             * Keeps the "<code>(value=...)" format used by every status case. The underscore in
             * the class name exists only because a Kotlin identifier cannot start with a digit.
             */
            override fun toString() = "400(value=$value)"
        }
        /** The request was well formed but the user is not authorized to perform this action. */
        data class _403(val value: ErrorResponse) : CreateListCommentResponseStatus() {
            /**
             * Same format as the other cases. Changing one case's text would make log lines from
             * this result inconsistent with the others.
             */
            override fun toString() = "403(value=$value)"
        }
        /** The list could not be found */
        data class _404(val value: ErrorResponse) : CreateListCommentResponseStatus() {
            /**
             * Same format as the other cases. The 404 case holds an ErrorResponse, just like 400
             * and 403.
             */
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * Has only two cases, so a `when` over list creation needs just 200 and 400. Unlike the
     * comment and add-to-lists results, it has no 403 or 404.
     */
    sealed class CreateListResponseStatus {
        /** The list was successfully created */
        data class _200(val value: ListCreateResponse) : CreateListResponseStatus() {
            /**
             * Prints "200(value=...)" rather than the default "_200(value=...)". The value here is
             * a ListCreateResponse, not the ErrorResponse carried by the failure case.
             */
            override fun toString() = "200(value=$value)"
        }
        /** The request payload could not be validated. */
        data class _400(val value: ErrorResponse) : CreateListResponseStatus() {
            /**
             * Same "<code>(value=...)" format as every other status case in this class.
             */
            override fun toString() = "400(value=$value)"
        }
    }

    /**
     * Covers 200, 400, 403 and 404, so a `when` over the add-to-lists result must handle all four.
     */
    sealed class AddToListsResponseStatus {
        /** Films were successfully added to list(s) */
        data class _200(val value: ListAdditionResponse) : AddToListsResponseStatus() {
            /**
             * Prints "200(value=...)" rather than the default "_200(value=...)".
             */
            override fun toString() = "200(value=$value)"
        }
        /** The request payload could not be validated. */
        data class _400(val value: ErrorResponse) : AddToListsResponseStatus() {
            /**
             * Same "<code>(value=...)" format as the other cases.
             */
            override fun toString() = "400(value=$value)"
        }
        /** The request was well formed but the user is not authorized to perform this action. */
        data class _403(val value: ErrorResponse) : AddToListsResponseStatus() {
            /**
             * Same "<code>(value=...)" format as the other cases.
             */
            override fun toString() = "403(value=$value)"
        }
        /** One or more of the target lists could not be found */
        data class _404(val value: ErrorResponse) : AddToListsResponseStatus() {
            /**
             * Same format as the other cases. Per the doc comment above, a single missing target
             * list is enough to produce this case.
             */
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * Mirrors the parameter list of the long `lists` overload one for one, without allowsReauth.
     * Adding or removing a query parameter there means changing this interface too. Every member
     * is nullable, so an implementation can leave any of them unset.
     */
    interface IListsQueryParams {
        /**
         * The sets (where, filter, filmsOfNote) cannot hold duplicates, while includeTags and
         * excludeTags are lists and can.
         */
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
        val memberRelationship: com.zalsanex.api.model.ListMemberRelationship?
        val includeFriends: IncludeFriends?
        val where: Set<com.zalsanex.api.model.ListWhereClause>?
        val filter: Set<com.zalsanex.api.model.ListsFilter>?
        val filmsOfNote: Set<String>?
        val excludeMemberFilmRelationships: Boolean?
    }

    /**
     * Mirrors the long `getListComments` overload, without allowsReauth.
     */
    interface IGetListCommentsQueryParams {
        /**
         * The only non-nullable member, because the comments are always fetched for one specific
         * list.
         */
        val id: String
        /**
         * The cursor comes from the `next` value of an earlier response. Paging is controlled by
         * cursor and perPage together.
         */
        val cursor: String?
        val perPage: Int?
        val sort: CommentsSort?
        val includeDeletions: Boolean?
    }

    /** Find lists using a variety of different sort orders and criteria.
     *
     * @param cursor A cursor as provided in the `next` response for a prior request.
     *
     * @param perPage The number of items to be included per page of response.
     *
     * @param sort Specifies the sort order to be applied.
     *
     * @param film The ID of a film.
     *
     * @param clonedFrom Return lists which were cloned from the list with the specified ID.
     *
     * @param tag Return lists which have a tag matching the specified value.
     *
     * @param tagCode Return lists which have a tag with the specified code.
     *
     * @param tagger The ID of a member whose tags are included.
     *
     * @param includeTaggerFriends Also include details of the tag if it occurs in lists by friends of the `tagger`.
     *
     * @param includeTags Include lists which have a tag matching the specified values.
     *
     * @param excludeTags Exclude lists which have a tag matching the specified values.
     *
     * @param member The ID of a member. If specified, the request will be restricted to the lists of the specified member.
     *
     * @param memberRelationship Restricts the member's lists to those with the specified relationship.
     *
     * @param includeFriends Include friend information in the response.
     *
     * @param where Selects an additional limiting clause to be applied to the query.
     *
     * @param filter Retrieve lists with additional properties included on list items.
     *
     * @param filmsOfNote Populate list items and take advantage of the `filmsOfNote` option of `filter`.
     *
     * @param excludeMemberFilmRelationships Exclude the logged-in member's relationships to films.
     *
     */
    suspend fun lists(
      cursor: String?,
      perPage: Int?,
      sort: ListsSort?,
      film: String?,
      clonedFrom: String?,
      tag: String?,
      tagCode: String?,
      tagger: String?,
      includeTaggerFriends: IncludeFriends?,
      includeTags: List<String>?,
      excludeTags: List<String>?,
      member: String?,
      memberRelationship: com.zalsanex.api.model.ListMemberRelationship?,
      includeFriends: IncludeFriends?,
      where: Set<com.zalsanex.api.model.ListWhereClause>?,
      filter: Set<com.zalsanex.api.model.ListsFilter>?,
      filmsOfNote: Set<String>?,
      excludeMemberFilmRelationships: Boolean?,
      allowsReauth: Boolean) = fetchLists(
      cursor = cursor,
      perPage = perPage,
      sort = sort,
      film = film,
      clonedFrom = clonedFrom,
      tag = tag,
      tagCode = tagCode,
      tagger = tagger,
      includeTaggerFriends = includeTaggerFriends,
      includeTags = includeTags,
      excludeTags = excludeTags,
      member = member,
      memberRelationship = memberRelationship,
      includeFriends = includeFriends,
      where = where,
      filter = filter,
      filmsOfNote = filmsOfNote,
      excludeMemberFilmRelationships = excludeMemberFilmRelationships,
      allowsReauth = allowsReauth
    )

    /** Find lists using a variety of different sort orders and criteria.
     *
     * @param queryParams Container for all query parameters
     */
    suspend fun lists(queryParams: IListsQueryParams) = fetchListsByParams(params = queryParams)

    /** Statistics for the specified list.
     *
     * @param id The identifier used in the list's Zalsanex URL.
     *
     */
    suspend fun getListStatistics(id: String, allowsReauth: Boolean) = fetchListStatistics(id = id, allowsReauth = allowsReauth)

    /** Comments on the specified list.
     *
     * @param id The identifier used in the list's Zalsanex URL.
     *
     * @param cursor A cursor as provided in the `next` response for a prior request.
     *
     * @param perPage The number of items to be included per page of response.
     *
     * @param sort Specifies the sort order to be applied.
     *
     * @param includeDeletions If `true`, include activities for comments which have been deleted.
     *
     */
    suspend fun getListComments(
      id: String,
      cursor: String?,
      perPage: Int?,
      sort: CommentsSort?,
      includeDeletions: Boolean?,
      allowsReauth: Boolean) = fetchListComments(
      id = id,
      cursor = cursor,
      perPage = perPage,
      sort = sort,
      includeDeletions = includeDeletions,
      allowsReauth = allowsReauth
    )

    /** Comments on the specified list.
     *
     * @param queryParams Container for all query parameters
     */
    suspend fun getListComments(queryParams: IGetListCommentsQueryParams) =
      fetchListCommentsByParams(params = queryParams)

    /** Adds member's relationship information to the usual List resource.
     *
     * @param id The identifier used in the list's Zalsanex URL.
     *
     */
    suspend fun myRelationshipToList(id: String, allowsReauth: Boolean) = fetchMyRelationshipToList(id = id, allowsReauth = allowsReauth)

    /** Updates the logged-in member's relationship to the list.
     *
     * @param id The identifier used in the list's Zalsanex URL.
     *
     * @param requestBody The body for `updateMyRelationship`.
     *
     */
    suspend fun updateMyRelationship(id: String, requestBody: ListRelationshipUpdateRequest, allowsReauth: Boolean) =
      sendMyRelationshipUpdate(id = id, requestBody = requestBody, allowsReauth = allowsReauth)

    /** Update the specified list.
     *
     * @param id The identifier used in the list's Zalsanex URL.
     *
     * @param requestBody The body for `updateList`.
     *
     */
    suspend fun updateList(id: String, requestBody: ListUpdateRequest, allowsReauth: Boolean) = sendListUpdate(id = id, requestBody = requestBody, allowsReauth = allowsReauth)

    /** A list of topics used to group tags for list and film categorisation.
     *
     */
    suspend fun topics(allowsReauth: Boolean) = fetchTopics(allowsReauth = allowsReauth)

    /** A list of short reasons for reporting a list.
     *
     */
    suspend fun reportReasons(allowsReauth: Boolean) = fetchReportReasons(allowsReauth = allowsReauth)

    /** Report the specified list.
     *
     * @param id The identifier used in the list's Zalsanex URL.
     *
     * @param requestBody The body for `reportList`.
     *
     */
    suspend fun reportList(id: String, requestBody: ReportListRequest, allowsReauth: Boolean) = sendReportList(id = id, requestBody = requestBody, allowsReauth = allowsReauth)
}
