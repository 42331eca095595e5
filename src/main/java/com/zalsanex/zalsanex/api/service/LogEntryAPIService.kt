package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.om.ACursor
import com.zalsanex.api.om.ALogEntry
import com.zalsanex.api.om.AReviewComment
import com.zalsanex.api.om.AReviewRelationship
import com.zalsanex.api.om.AReviewStatistics
import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.CommentUpdateRequest
import com.zalsanex.api.services.om.CommentUpdateResponse
import com.zalsanex.api.services.om.CommentsRequest
import com.zalsanex.api.services.om.FilmMemberRelationship
import com.zalsanex.api.services.om.IncludeFriends
import com.zalsanex.api.services.om.LogEntriesRequest
import com.zalsanex.api.services.om.LogEntriesResponse
import com.zalsanex.api.model.LogEntryCreationRequest
import com.zalsanex.api.services.om.LogEntryFilterEnum
import com.zalsanex.api.services.om.LogEntryUpdateResponse
import com.zalsanex.api.services.om.LogEntryWhereEnum
import com.zalsanex.api.model.ReportCommentRequest
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.api.services.om.ReviewCommentsResponse
import com.zalsanex.api.services.om.ReviewMemberRelationship
import com.zalsanex.api.services.om.ReviewRelationshipUpdateResponse
import com.zalsanex.zalsanex.model.LBXDLogEntryCommentPolicyUpdateRequest
import com.zalsanex.zalsanex.model.filter.ReviewRelationshipUpdateRequest
import com.zalsanex.zalsanex.om.AndroidLogEntryUpdateRequest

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
 * Retrofit endpoints for log entries (diary items and reviews) and their comments. Paths such as
 * log-entries, log-entry/{id} and its PATCH exist in more than one form, so the return type and
 * body type decide which declaration a caller binds to.
 */
interface LogEntryAPIService {

    /**
     * Retrieves a list of log entries specified by the request parameters.  For example, combine
     * film and member to produce diary data for a member and the specified film.
     *
     * :param cursor:              The token to pass to request subsequent pages.
     * :param perPage:             The number of items to include per page.
     * :param sort:                The result set's :class:`sort order <com.zalsanex.api.services.om.LogEntriesRequest.Sort>`.
     * :param filmId:              Limit to log-entries with the specified film.
     * :param memberId:            Limit to log-entries from the specified member (ie 'my diary').
     * :param memberRelationship:  Limit to log-entries where the member has relationship
     *                             to the log entry.
     * :param filmMemberRelationship:Limit to log-entries where the member has a relationship to the film.
     * :param includeFriends:      The relationship of friends to include in the member scope.
     * :param year:                Year in the watched date range for the returned log entries.
     * :param month:               Optional, specified only if year is also specified.
     * :param week:                Optional, specified only if month and year are also specified.
     * :param day:                 Optional, specified only if week and year and month are also specified.
     * :param minRating:           Minimum rating.  Excludes unrated log-entries when specified.
     * :param maxRating:           Maximum rating.
     * :param filmDecade:          Limit to log-entries with a film release year in decade, specified by the decade's first year, eg: "2010s" is represented by 2010.
     * :param filmYear:            Limit to log-entries with a film release year equal to year.
     * :param includeGenre:        The slug of a genre to limit film filtering to.
     * :param excludeGenre:        The slug of a genre to exclude from filtering of films.
     * :param country:             Limit to log-entries from a country (identified by ISO 3166-1).
     * :param language:            Limit to log-entries from that have dialog in language (identified by ISO 639-1).
     * :param tagCode:             Limit to films tagged with the tag.
     * :param tagger:              The user ID of the tagger scope of the result set.
     * :param includeTaggerFriends: The relationship of friends to include in the tagger scope of the result set.
     * :param service:             Limit to log-entries with films available for streaming, rent or purchase on the online service identified by the ID.
     * :param where:               Film-specific criteria to filter the scoped log-entries.
     * :param filter:              Additional filters.

     * :return: A :class:`LogEntriesResponse <com.zalsanex.api.services.om.LogEntriesResponse>` object.
     */
    @GET("log-entries")
    fun logEntries(
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: LogEntriesRequest.Sort?,
        @Query("film") filmId: String?,
        @Query("member") memberId: String?,
        @Query("memberRelationship") memberRelationship: ReviewMemberRelationship?,
        @Query("filmMemberRelationship") filmMemberRelationship: FilmMemberRelationship?,
        @Query("includeFriends") includeFriends: IncludeFriends?,
        @Query("year") year: Int?,
        @Query("month") month: Int?,
        @Query("week") week: Int?,
        @Query("day") day: Int?,
        @Query("minRating") minRating: Double?,
        @Query("maxRating") maxRating: Double?,
        @Query("filmDecade") filmDecade: Int?,
        @Query("filmYear") filmYear: Int?,
        @Query("includeGenre") includeGenre: Set<String>?,
        @Query("excludeGenre") excludeGenre: Set<String>?,
        @Query("country") country: String?,
        @Query("language") language: String?,
        @Query("tagCode") tagCode: String?,
        @Query("tagger") tagger: String?,
        @Query("includeTaggerFriends") includeTaggerFriends: IncludeFriends?,
        @Query("service") service: String?,
        @Query("where") where: Set<LogEntryWhereEnum>?,
        @Query("filter") filter: Set<LogEntryFilterEnum>?,
    ):
            Observable<Response<LogEntriesResponse>>

    /**
     * Suspend twin of logEntries with an identical parameter list and order. Keep the two in step,
     * since callers may switch between them. Per the doc above, month, week and day depend on the
     * coarser date fields, for example day needs year, month and week, and this code does not
     * check that.
     */
    @GET("log-entries")
    suspend fun logEntriesFlow(
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: LogEntriesRequest.Sort?,
        @Query("film") filmId: String?,
        @Query("member") memberId: String?,
        @Query("memberRelationship") memberRelationship: ReviewMemberRelationship?,
        @Query("filmMemberRelationship") filmMemberRelationship: FilmMemberRelationship?,
        @Query("includeFriends") includeFriends: IncludeFriends?,
        @Query("year") year: Int?,
        @Query("month") month: Int?,
        @Query("week") week: Int?,
        @Query("day") day: Int?,
        @Query("minRating") minRating: Double?,
        @Query("maxRating") maxRating: Double?,
        @Query("filmDecade") filmDecade: Int?,
        @Query("filmYear") filmYear: Int?,
        @Query("includeGenre") includeGenre: Set<String>?,
        @Query("excludeGenre") excludeGenre: Set<String>?,
        @Query("country") country: String?,
        @Query("language") language: String?,
        @Query("tagCode") tagCode: String?,
        @Query("tagger") tagger: String?,
        @Query("includeTaggerFriends") includeTaggerFriends: IncludeFriends?,
        @Query("service") service: String?,
        @Query("where") where: Set<LogEntryWhereEnum>?,
        @Query("filter") filter: Set<LogEntryFilterEnum>?,
    ):
            LogEntriesResponse

    /**
     * Retrieves the full details for a single log entry.
     *
     * :param logEntryId: The ID of the log entry.
     */
    @GET("log-entry/{id}")
    fun logEntry(
        @Path("id") logEntryId: String,
    ):
            Observable<Response<ALogEntry>>

    /**
     * Suspend twin of logEntry. It returns the entry directly and throws on an HTTP error instead
     * of exposing the Response.
     */
    @GET("log-entry/{id}")
    suspend fun logEntryFlow(
        @Path("id") logEntryId: String,
    ):
            ALogEntry

    /**
     * Retrieves the relationship between the current member and the log entry.
     *
     * :param logEntryId: The ID of the log entry.
     */
    @GET("log-entry/{id}/me")
    fun logEntryMe(
        @Path("id") logEntryId: String,
    ):
            Observable<Response<AReviewRelationship>>

    /**
     * Create a new log entry.
     *
     * :param body: A :class:`LogEntryCreationRequest <com.zalsanex.api.services.om.LogEntryCreationRequest>` object.
     */
    @POST("log-entries")
    fun createLogEntry(
        @Body
        body: LogEntryCreationRequest,
    ): Call<ALogEntry>

    /**
     * Create a new comment on the specified log entry.
     *
     * :param logEntryId: The ID of the log entry to comment on.
     * :param body: A :class:`CommentCreationRequest <com.zalsanex.api.services.om.CommentCreationRequest>` object.
     */
    @POST("log-entry/{id}/comments")
    fun createLogEntryComment(
        @Path("id") logEntryId: String,
        @Body
        body: CommentCreationRequest,
    ): Call<AReviewComment>

    /**
     * Delete a log entry.
     *
     * :param logEntryId: The ID of the log entry.
     */
    @DELETE("log-entry/{id}")
    fun deleteLogEntry(
        @Path("id") logEntryId: String,
    ): Call<Void>

    /**
     * Delete the specified comment.
     *
     * :param commentId: The ID of the comment to delete.
     */
    @DELETE("comment/{id}")
    fun deleteComment(
        @Path("id") commentId: String,
    ): Call<Void>

    /**
     * Report a log entry and specify a reason for the report.
     *
     * :param logEntryId:  The ID of the log entry being reported.
     * :param body: A :class:`ReportReviewRequest <com.zalsanex.api.services.om.ReportReviewRequest>` object.
     */
    @POST("log-entry/{id}/report")
    fun reportLogEntry(
        @Path("id") logEntryId: String,
        @Body
        body: ReportReviewRequest,
    ): Call<Void>

    /**
     * Report a comment and specify a reason for the report.
     *
     * :param commentId:  The ID of the comment being reported.
     * :param body:       A :class:`ReportCommentRequest <com.zalsanex.api.services.om.ReportCommentRequest>` object.
     */
    @POST("comment/{id}/report")
    fun reportComment(
        @Path("id") commentId: String,
        @Body
        body: ReportCommentRequest,
    ): Call<Void>

    /**
     * Update a log entry.
     *
     * :param listId: The ID of the log entry to update.
     * :param body: A :class:`LBXDLogEntryCommentPolicyUpdateRequest <com.zalsanex.zalsanex.model.LBXDLogEntryCommentPolicyUpdateRequest>` object.
     */
    @PATCH("log-entry/{id}")
    fun updateLogEntry(
        @Path("id") listId: String,
        @Body
        body: LBXDLogEntryCommentPolicyUpdateRequest,
    ):
            Observable<Response<LogEntryUpdateResponse>>

    /**
     * A second PATCH on the log-entry path, told apart from the comment-policy overload only by
     * the body type AndroidLogEntryUpdateRequest. Unlike that overload, it returns a Call of the
     * updated entry rather than an Observable.
     */
    @PATCH("log-entry/{id}")
    fun updateLogEntry(
        @Path("id") logEntryId: String,
        @Body
        body: AndroidLogEntryUpdateRequest,
    ): Call<ALogEntry>

    /**
     * Update a comment.
     *
     * :param commentId: The ID of the comment to update.
     * :param body: A :class:`CommentUpdateRequest <com.zalsanex.api.services.om.CommentUpdateRequest>` object.
     */
    @PATCH("comment/{id}")
    fun updateLogEntryComment(
        @Path("id") commentId: String,
        @Body
        body: CommentUpdateRequest,
    ): Call<CommentUpdateResponse>

    /**
     * update relationship to log-entry
     *
     * :param logEntryId: The ID of the log entry to update.
     * :param body: A :class:`ReviewRelationshipUpdateRequest <com.zalsanex.zalsanex.model.filter.ReviewRelationshipUpdateRequest>` object.
     */
    @PATCH("log-entry/{id}/me")
    fun logEntryUpdateMe(
        @Path("id") logEntryId: String,
        @Body
        body: ReviewRelationshipUpdateRequest,
    ): Call<ReviewRelationshipUpdateResponse>

    /**
     * Retrieves a list of comments of the log entry
     *
     * :param logEntryId:  The ID of the log entry
     * :param cursor:  The token to pass to request subsequent pages.
     * :param perPage: The number of items to include per page.
     * :param sort:    The :class:`Sort <com.zalsanex.api.services.om.CommentsRequest.Sort>` order of the result set.
     * :param includeDeletions:Include deleted comments in the result set.
     *
     * :return: A :class:`ReviewCommentsResponse <com.zalsanex.api.services.om.ReviewCommentsResponse>` object.
     */
    @GET("log-entry/{id}/comments")
    fun reviewComments(
        @Path("id") logEntryId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: CommentsRequest.Sort?,
        @Query("includeDeletions") includeDeletions: Boolean?,
    ):

            Observable<Response<ReviewCommentsResponse>>

    /**
     * @param logEntryId: The ID of the log entry
     *
     * @return: A :class:`ReviewStatistics <com.zalsanex.api.om.AReviewStatistics>` object
     */
    @GET("log-entry/{id}/statistics")
    fun logEntryStatistics(
        @Path("id") logEntryId: String,
    ):
            Observable<Response<AReviewStatistics>>
}
