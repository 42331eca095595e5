package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.om.ACursor
import com.zalsanex.api.om.AList
import com.zalsanex.api.om.AListComment
import com.zalsanex.api.om.AListRelationship
import com.zalsanex.api.om.AListStatistics
import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.CommentUpdateRequest
import com.zalsanex.api.services.om.CommentUpdateResponse
import com.zalsanex.api.services.om.CommentsRequest
import com.zalsanex.api.services.om.FilmMemberRelationship
import com.zalsanex.api.services.om.FilmWhereClauseEnum
import com.zalsanex.api.services.om.IncludeFriends
import com.zalsanex.api.services.om.ListCommentsResponse
import com.zalsanex.api.services.om.ListCreateResponse
import com.zalsanex.api.services.om.ListCreationRequest
import com.zalsanex.api.services.om.ListEntriesRequest
import com.zalsanex.api.services.om.ListEntriesResponse
import com.zalsanex.api.services.om.ListFilterEnum
import com.zalsanex.api.services.om.ListMemberRelationship
import com.zalsanex.api.services.om.ListRelationshipUpdateRequest
import com.zalsanex.api.services.om.ListRelationshipUpdateResponse
import com.zalsanex.api.services.om.ListUpdateRequest
import com.zalsanex.api.services.om.ListUpdateResponse
import com.zalsanex.api.services.om.ListWhereClauseEnum
import com.zalsanex.api.model.ListAdditionRequest
import com.zalsanex.api.services.om.ListsFilmsUpdatedResponse
import com.zalsanex.api.services.om.ListsRequest
import com.zalsanex.api.services.om.ListsResponse
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.zalsanex.model.LBXDListCommentPolicyUpdateRequest

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoints for lists and their comments. The same path sometimes appears with different
 * body types or return wrappers, so Kotlin overload resolution on the argument type decides which
 * request shape is sent. Changing a body class can silently move a call to another overload.
 */
interface ListAPIService {

    /**
     * Sends one PATCH to the lists collection rather than to a single list, so one request body
     * can touch several lists at once. The response type reports the outcome per update, so
     * callers should not assume every list changed.
     */
    @PATCH("lists")
    fun addFilmsToLists(
        @Body body: ListAdditionRequest
    ):
            Observable<Response<ListsFilmsUpdatedResponse>>

    /**
     * Retrieves a :class:`ListCommentsResponse`
     * containing comments on the list.
     *
     * :param listId:  ID of the list.
     * :param cursor:  The token to pass to request subsequent pages.
     * :param perPage: The maximum number of items to include per page.
     * :param sort:    The :class:`Sort <com.zalsanex.api.services.om.CommentsRequest.Sort>`
     *                 order of the result set.
     * :param includeDeletions:Include deleted comments in the result set.
     */
    @GET("list/{id}/comments")
    fun comments(
        @Path("id") listId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: CommentsRequest.Sort?,
        @Query("includeDeletions") includeDeletions: Boolean?
    ):
            Observable<Response<ListCommentsResponse>>

    /**
     * Create a new list.
     *
     * :param body: A :class:`ListCreationRequest <com.zalsanex.api.services.om.ListCreationRequest>` object.
     */
    @POST("lists")
    fun createList(
        @Body
        body: ListCreationRequest,
    ):
            Observable<Response<ListCreateResponse>>

    /**
     *  Create a new comment on the specified list.
     *
     * :param listId:  The ID of the list to comment on.
     * :param body: A :class:`CommentCreationRequest <com.zalsanex.api.services.om.CommentCreationRequest>` object.
     */
    @POST("list/{id}/comments")
    fun createListComment(
        @Path("id") listId: String,
        @Body body: CommentCreationRequest,
    ): Call<AListComment>

    /**
     * deletes list
     *
     * :param listId: ID of the list.
     */
    @DELETE("list/{id}")
    fun deleteList(
        @Path("id") listId: String,
    ):
            Call<Void>

    /**
     * Delete the specified comment.
     *
     * :param commentId: The ID of the comment to delete.
     */
    @DELETE("comment/{id}")
    fun deleteComment(
        @Path("id") commentId: String,
    ):
            Call<Void>

    /**
     * Retrieves a
     * :class:`ListEntriesResponse <com.zalsanex.api.services.om.ListEntriesResponse>`
     * containing the entries of the list.
     *
     * :param listId:  The ID of the list.
     * :param cursor:  The token to pass to request subsequent pages.
     * :param perPage: The maximum number of items to include per page.
     * :param sort:    The :class:`Sort <com.zalsanex.api.services.om.ListEntriesRequest.Sort>`
     *                 order of the result set.
     * :param includeGenre:The slug of a genre to limit films to.
     * :param excludeGenre:The slug of a genre to exclude films from.
     * :param country: Limit to films from a country (identified by ISO 3166-1).
     * :param language:Limit to films that have dialog in language (identified by ISO 639-1).
     * :param decade:  Limit to films with a release year in decade, specified by the decade's first year, eg: "2010s" is represented by 2010.
     * :param year:    Limit to films with a release year of year.
     * :param service: Limit to the films available for streaming, rent or purchase on the online service identified by the ID.
     * :param where:   Film-specific criteria to filter the entries by.
     * :param member:  The user ID of a member scope to filter the list's entries by ("their").
     * :param memberRelationship:The relationship the returned results must have with the scoped member (ie "watched").
     * :param includeFriends:The relationship of friends to include in the member scope.
     * :param tagCode: Limit to films tagged with the tag.
     * :param tagger:  The user ID of the tagger scope of the result set.
     * :param includeTaggerFriends:The relationship of friends to include in the tagger scope of the result set.

     */
    @GET("list/{id}/entries")
    fun entries(
        @Path("id") listId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: ListEntriesRequest.Sort?,
        @Query("includeGenre") includeGenre: Set<String>?,
        @Query("excludeGenre") excludeGenre: Set<String>?,
        @Query("country") country: String?,
        @Query("language") language: String?,
        @Query("decade") decade: Int?,
        @Query("year") year: Int?,
        @Query("service") service: String?,
        @Query("where") where: Set<FilmWhereClauseEnum>?,
        @Query("member") member: String?,
        @Query("memberRelationship") memberRelationship: FilmMemberRelationship?,
        @Query("includeFriends") includeFriends: IncludeFriends?,
        @Query("tagCode") tagCode: String?,
        @Query("tagger") tagger: String?,
        @Query("includeTaggerFriends") includeTaggerFriends: IncludeFriends?,
    ):
            Observable<Response<ListEntriesResponse>>

    /**
     * Suspend twin of entries with one extra filmId query, a set sent as repeated filmId
     * parameters, for example filmId=a&filmId=b, so entries can be narrowed to specific films. The
     * observable entries has no such parameter, so the two forms are not interchangeable.
     */
    @GET("list/{id}/entries")
    suspend fun entriesFlow(
        @Path("id") listId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: ListEntriesRequest.Sort?,
        @Query("includeGenre") includeGenre: Set<String>?,
        @Query("excludeGenre") excludeGenre: Set<String>?,
        @Query("country") country: String?,
        @Query("language") language: String?,
        @Query("decade") decade: Int?,
        @Query("year") year: Int?,
        @Query("service") service: String?,
        @Query("where") where: Set<FilmWhereClauseEnum>?,
        @Query("member") member: String?,
        @Query("memberRelationship") memberRelationship: FilmMemberRelationship?,
        @Query("includeFriends") includeFriends: IncludeFriends?,
        @Query("tagCode") tagCode: String?,
        @Query("tagger") tagger: String?,
        @Query("includeTaggerFriends") includeTaggerFriends: IncludeFriends?,
        @Query("filmId") filmId: Set<String>?,
    ):
            ListEntriesResponse

    /**
     * Retrieves the full details for a single list.
     *
     */
    @GET("list/{id}")
    fun list(
        @Path("id") listId: String,
    ):
            Observable<Response<AList>>

    /**
     * Retrieves a
     * :class:`ListsResponse <com.zalsanex.api.services.om.ListsResponse>`
     * object containing lists.
     *
     * :param sort:            The :class:`Sort <com.zalsanex.api.services.om.ListsRequest.Sort>`
     *                         order of the result set.
     * :param cursor:          The token to pass to request subsequent pages.
     * :param perPage:         The maximum number of items to include per page.
     * :param filmId:          Limit to lists which contain the film.
     * :param listId:          Limit to the clones of the specified list.
     * :param tagCode:         Limit to films tagged with the tag.
     * :param tagger:          The user ID of the tagger scope of the result set.
     * :param includeTaggerFriends:    The relationship of friends to include in
     *                                 the tagger scope of the result set.
     * :param memberId:        The user ID of a member scope of the returned list
     *                         (ie "their lists", "lists about them").
     * :param memberRelationship:The relationship the returned results must have with the scoped member (ie "their lists they follow").
     * :param includeFriends:  The relationship of friends to include in the member scope.
     * :param where:           List-specific criteria.
     * :param filter:          Additional filters.
     * :param filmsOfNote:     Limit to the lists that contain all of the specified films.

     * :return: A :class:`ListsResponse <com.zalsanex.api.services.om.ListsResponse>` object.
     */
    @GET("lists")
    fun lists(
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: ListsRequest.Sort?,
        @Query("film") filmId: String?,
        @Query("clonedFrom") listId: String?,
        @Query("tagCode") tagCode: String?,
        @Query("tagger") tagger: String?,
        @Query("includeTaggerFriends") includeTaggerFriends: IncludeFriends?,
        @Query("member") memberId: String?,
        @Query("memberRelationship") memberRelationship: ListMemberRelationship?,
        @Query("includeFriends") includeFriends: IncludeFriends?,
        @Query("where") where: Set<ListWhereClauseEnum>?,
        @Query("filter") filter: Set<ListFilterEnum>?,
        @Query("filmsOfNote") filmsOfNote: Set<String>?
    ):
            Observable<Response<ListsResponse>>

    /**
     * Retrieves the relationship between the current member and the list.
     *
     * :param listId: The ID of the list.
     */
    @GET("list/{id}/me")
    fun me(
        @Path("id") listId: String,
    ):
            Observable<Response<AListRelationship>>

    /**
     * Updates the relationship between the current member
     * and the list
     *
     * :param listId: The ID of the list being updated.
     * :param body: A :class:`ListRelationshipUpdateRequest <com.zalsanex.api.services.om.ListRelationshipUpdateRequest>` object.
     */

    @PATCH("list/{id}/me")
    fun me(
        @Path("id") listId: String,
        @Body
        body: ListRelationshipUpdateRequest
    ):
            Observable<Response<ListRelationshipUpdateResponse>>

    /**
     * Report a list and specify a reason for the report.
     *
     * :param listId:  The ID of the list being reported.
     * :param body: A :class:`ReportReviewRequest <com.zalsanex.api.services.om.ReportReviewRequest>` object.
     */
    @POST("list/{id}/report")
    fun reportList(
        @Path("id") listId: String,
        @Body body: ReportReviewRequest,
    ): Call<Void>

    /**
     * list statistics
     *
     * :param listId: The ID of the list.
     *
     * :return: A :class:`ListStatistics <com.zalsanex.api.om.AListStatistics>` object
     */
    @GET("list/{id}/statistics")
    fun statistics(
        @Path("id") listId: String,
    ):
            Observable<Response<AListStatistics>>

    /**
     * Update a list.
     *
     * :param listId:  The ID of the list to update.
     * :param body: A :class:`ListUpdateRequest <com.zalsanex.api.services.om.ListUpdateRequest>` object.
     */
    @PATCH("list/{id}")
    fun updateList(
        @Path("id") listId: String,
        @Body body: ListUpdateRequest,
    ):
            Observable<Response<ListUpdateResponse>>

    /**
     * An overload of updateList on the same PATCH path that differs only in body type. Passing an
     * LBXDListCommentPolicyUpdateRequest picks this one, and only that object's serialized fields
     * are sent, so the full ListUpdateRequest fields stay untouched.
     */
    @PATCH("list/{id}")
    fun updateList(
        @Path("id") listId: String,
        @Body body: LBXDListCommentPolicyUpdateRequest,
    ):
            Observable<Response<ListUpdateResponse>>

    /**
     * Patches a comment by its own ID, not a list ID. The path is the shared comment/{id}
     * endpoint, so the same route serves comments on lists and on log entries.
     */
    @PATCH("comment/{id}")
    fun updateLogEntryComment(
        @Path("id") commentId: String,
        @Body body: CommentUpdateRequest,
    ): Call<CommentUpdateResponse>
}
