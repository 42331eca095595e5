package com.zalsanex.api

import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryCreationRequest
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The class and every method are open so that subclasses or test doubles can replace individual
 * endpoints. Each method returns a Result rather than throwing, so failures arrive as values.
 */
open class LogEntriesApi {

    /**
     * Interface for query parameters for the [filmMemberRelationships] function.
     */
    interface IFilmMemberRelationshipsQueryParams {
        /**
         * The id is the only required field. Every other field may be null, which leaves that
         * parameter out of the request.
         */
        val id: String
        val cursor: String?
        val perPage: Int?
        val sort: MembersSort?
        val member: String?
        val memberRelationship: MemberRelationships?
    }

    /**
     * Interface for query parameters for the [getLogEntry] function.
     */
    interface IGetLogEntryQueryParams {
        /**The unique identifier for the log entity.*/
        val id: String
        /**
         * This is the preferred language of the response. The same concept is named acceptLanguage
         * in IUpdateLogEntryQueryParams.
         */
        val preferredLanguage: String?
    }

    /**
     * Interface for query parameters for the [getReviewComments] function.
     */
    interface IGetReviewCommentsQueryParams {
        val id: String
        val cursor: String?
        val perPage: Int?
        val sort: CommentsSort?
        val includeDeletions: Boolean?
    }

    /**
     * Interface for query parameters for the [updateLogEntry] function.
     */
    interface IUpdateLogEntryQueryParams {
        /**The unique identifier for the log entity.*/
        val id: String
        /**Used to prefer the language of the response for some requests.*/
        val acceptLanguage: String?
    }

    open suspend fun reportReview(
        /**The unique identifier for the log entity.*/
        id: String,
        requestBody: ReportReviewRequest? = null,
        allowsReauth: Boolean = true,
    ): Result<ReportReviewResponseStatus> {
        // Runs the request on Dispatchers.IO, so callers may invoke this from the main thread
        // without blocking it. reportReviewImpl receives this instance explicitly, which lets a
        // subclass override behaviour the implementation calls back into.
        return withContext(Dispatchers.IO) { reportReviewImpl(this@LogEntriesApi, id = id, requestBody = requestBody, allowsReauth = allowsReauth) }
    }

    open suspend fun updateLogEntry(
        queryParams: IUpdateLogEntryQueryParams,
        requestBody: LogEntryUpdateRequest? = null,
    ): Result<UpdateLogEntryResponseStatus> = updateLogEntry(queryParams.id, queryParams.acceptLanguage, requestBody)

    open suspend fun updateLogEntry(
        /**The unique identifier for the log entity.*/
        id: String,
        /**Used to prefer the language of the response for some requests.*/
        acceptLanguage: String? = null,
        requestBody: LogEntryUpdateRequest? = null,
        allowsReauth: Boolean = true,
    ): Result<UpdateLogEntryResponseStatus> {
        // Arguments are passed by name so that reordering parameters of updateLogEntryImpl cannot
        // silently swap the two nullable strings, id and acceptLanguage.
        return withContext(Dispatchers.IO) { updateLogEntryImpl(this@LogEntriesApi, id = id, acceptLanguage = acceptLanguage, requestBody = requestBody, allowsReauth = allowsReauth) }
    }

    @kotlin.Deprecated("This function is deprecated.")
    open suspend fun updateMyRelationshipToReview(
        /**The unique identifier for the log entity.*/
        id: String,
        requestBody: ReviewRelationshipUpdateRequest? = null,
        /**default value: true */
        allowsReauth: Boolean = true,
    ): Result<UpdateMyRelationshipToReviewResponseStatus> {
        // Kept working although deprecated. Removing it breaks any caller that still compiles
        // against it, and the Deprecated annotation only produces a warning, not an error.
        return withContext(Dispatchers.IO) { updateMyRelationshipToReviewImpl(this@LogEntriesApi, id = id, requestBody = requestBody, allowsReauth = allowsReauth) }
    }

    open suspend fun createLogEntry(
        acceptLanguage: String?,
        requestBody: LogEntryCreationRequest,
        allowsReauth: Boolean
    ): Result<CreateLogEntryResponseStatus> {
        // Unlike reportReview and updateLogEntry, this call is not wrapped in
        // withContext(Dispatchers.IO), so it runs on the caller's dispatcher. Every overload from
        // here down behaves the same way, and allowsReauth has no default, so callers must pass
        // it.
        return createLogEntryImpl(acceptLanguage, requestBody, allowsReauth)
    }

    open suspend fun createReviewComment(
        id: String,
        requestBody: CommentCreationRequest,
        allowsReauth: Boolean
    ): Result<CreateReviewCommentResponseStatus> {
        return createReviewCommentImpl(id, requestBody, allowsReauth)
    }

    open suspend fun deleteLogEntry(
        id: String,
        allowsReauth: Boolean
    ): Result<DeleteLogEntryResponseStatus> {
        return deleteLogEntryImpl(id, allowsReauth)
    }

    open suspend fun filmMemberRelationships(
        id: String,
        cursor: String?,
        perPage: Int?,
        sort: MembersSort?,
        member: String?,
        memberRelationship: MemberRelationships?,
        allowsReauth: Boolean
    ): Result<FilmMemberRelationshipsResponseStatus> {
        return filmMemberRelationshipsImpl(id, cursor, perPage, sort, member, memberRelationship, allowsReauth)
    }

    open suspend fun filmMemberRelationships(
        queryParams: IFilmMemberRelationshipsQueryParams
    ): Result<FilmMemberRelationshipsResponseStatus> {
        // The query-params overloads pass the interface straight through instead of unpacking it.
        // This one and the others below do not take allowsReauth at all, so whatever the
        // implementation assumes for it applies.
        return filmMemberRelationshipsImpl(queryParams)
    }

    open suspend fun getLogEntries(
        cursor: String?,
        perPage: Int?,
        sort: GetLogEntriesSort?,
        film: String?,
        member: String?,
        memberRelationship: ReviewMemberRelationship?,
        filmMemberRelationship: FilmMemberRelationship?,
        includeFriends: IncludeFriends?,
        year: Int?,
        month: Int?,
        week: Int?,
        day: Int?,
        privacyPolicy: PrivacyPolicy?,
        minRating: Double?,
        maxRating: Double?,
        filmDecade: Int?,
        filmYear: Int?,
        genre: String?,
        includeGenre: Set<String>?,
        excludeGenre: Set<String>?,
        country: String?,
        language: String?,
        tag: String?,
        tagCode: String?,
        tagger: String?,
        includeTaggerFriends: IncludeFriends?,
        includeTags: List<String>?,
        excludeTags: List<String>?,
        service: String?,
        availabilityType: List<String>?,
        exclusive: Boolean?,
        unavailable: Boolean?,
        includeOwned: Boolean?,
        negate: Boolean?,
        excludeMemberFilmRelationships: Boolean?,
        where: Set<LogEntryWhereClause>?,
        filter: Set<GetLogEntriesFilter>?,
        preferredLanguage: String?,
        allowsReauth: Boolean
    ): Result<GetLogEntriesResponseStatus> {
        // Arguments here are positional and many share a type: cursor, film, member, genre,
        // country, language and the tag strings are all String?, and year, month, week and day are
        // all Int?. Any change to the order of parameters in either signature must be mirrored
        // exactly, or values will reach the wrong filter without a compile error.
        return getLogEntriesImpl(cursor, perPage, sort, film, member, memberRelationship, filmMemberRelationship,
            includeFriends, year, month, week, day, privacyPolicy, minRating, maxRating, filmDecade, filmYear, genre,
            includeGenre, excludeGenre, country, language, tag, tagCode, tagger, includeTaggerFriends, includeTags,
            excludeTags, service, availabilityType, exclusive, unavailable, includeOwned, negate,
            excludeMemberFilmRelationships, where, filter, preferredLanguage, allowsReauth)
    }

    open suspend fun getLogEntries(
        queryParams: IGetLogEntriesQueryParams
    ): Result<GetLogEntriesResponseStatus> {
        return getLogEntriesImpl(queryParams)
    }

    open suspend fun getLogEntry(
        id: String,
        preferredLanguage: String?,
        allowsReauth: Boolean
    ): Result<GetLogEntryResponseStatus> {
        return getLogEntryImpl(id, preferredLanguage, allowsReauth)
    }

    open suspend fun getLogEntry(
        queryParams: IGetLogEntryQueryParams
    ): Result<GetLogEntryResponseStatus> {
        return getLogEntryImpl(queryParams)
    }

    open suspend fun getReviewComments(
        id: String,
        cursor: String?,
        perPage: Int?,
        sort: CommentsSort?,
        includeDeletions: Boolean?,
        allowsReauth: Boolean
    ): Result<GetReviewCommentsResponseStatus> {
        return getReviewCommentsImpl(id, cursor, perPage, sort, includeDeletions, allowsReauth)
    }

    open suspend fun getReviewComments(
        queryParams: IGetReviewCommentsQueryParams
    ): Result<GetReviewCommentsResponseStatus> {
        return getReviewCommentsImpl(queryParams)
    }

    open suspend fun getReviewStatistics(
        id: String,
        allowsReauth: Boolean
    ): Result<GetReviewStatisticsResponseStatus> {
        return getReviewStatisticsImpl(id, allowsReauth)
    }

    open suspend fun myRelationshipToReview(
        id: String,
        allowsReauth: Boolean
    ): Result<MyRelationshipToReviewResponseStatus> {
        return myRelationshipToReviewImpl(id, allowsReauth)
    }
}
