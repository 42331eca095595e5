package com.zalsanex.api

import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetProductionLogEntriesFilter
import com.zalsanex.api.model.GetProductionLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ProductionLogEntryCreationRequest
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.api.model.ReviewMemberRelationship

import kotlin.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each operation has two entry points, one taking individual arguments and one taking a
 * query-params interface; both forward by name to one shared implementation, so a parameter added
 * to one must also be added to the other.
 */
public class ProductionLogEntriesApi {
    
    /**
     * Every filter argument is nullable and has no default, so callers must name or pass each one;
     * passing null leaves that filter out. Only allowsReauth has a default, which is true.
     */
    public suspend fun getProductionLogEntries_ORLx8fM(
        cursor: String?,
        perPage: Int?,
        sort: GetProductionLogEntriesSort?,
        production: String?,
        member: String?,
        memberRelationship: ReviewMemberRelationship?,
        productionMemberRelationship: FilmMemberRelationship?,
        includeFriends: IncludeFriends?,
        year: Int?,
        month: Int?,
        week: Int?,
        day: Int?,
        privacyPolicy: PrivacyPolicy?,
        minRating: Double?,
        maxRating: Double?,
        productionDecade: Int?,
        productionYear: Int?,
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
        where: Set<LogEntryWhereClause>?,
        filter: Set<GetProductionLogEntriesFilter>?,
        preferredLanguage: String?,
        allowsReauth: Boolean = true,
    ): Result<GetProductionLogEntriesResponseStatus> = getProductionLogEntriesFieldsImpl(
        cursor = cursor,
        perPage = perPage,
        sort = sort,
        production = production,
        member = member,
        memberRelationship = memberRelationship,
        productionMemberRelationship = productionMemberRelationship,
        includeFriends = includeFriends,
        year = year,
        month = month,
        week = week,
        day = day,
        privacyPolicy = privacyPolicy,
        minRating = minRating,
        maxRating = maxRating,
        productionDecade = productionDecade,
        productionYear = productionYear,
        genre = genre,
        includeGenre = includeGenre,
        excludeGenre = excludeGenre,
        country = country,
        language = language,
        tag = tag,
        tagCode = tagCode,
        tagger = tagger,
        includeTaggerFriends = includeTaggerFriends,
        includeTags = includeTags,
        excludeTags = excludeTags,
        service = service,
        availabilityType = availabilityType,
        exclusive = exclusive,
        unavailable = unavailable,
        includeOwned = includeOwned,
        negate = negate,
        where = where,
        filter = filter,
        preferredLanguage = preferredLanguage,
        allowsReauth = allowsReauth,
    )
    
    /**
     * Equivalent to [getProductionLogEntries_ORLx8fM] but permits passing of arguments using an instance of [IGetProductionLogEntriesQueryParams].
     *
     * @param queryParams query parameters for getProductionLogEntries
     */
    public suspend fun getProductionLogEntries_gIAlu_s(
        queryParams: IGetProductionLogEntriesQueryParams,
    ): Result<GetProductionLogEntriesResponseStatus> = getProductionLogEntriesImpl(
        queryParams = queryParams,
    )
    
    /**
    IFilmMemberRelationshipsQueryParams consolidates the arguments for `ProductionLogEntriesApi.filmMemberRelationships`. It should be used to ensure documentation correctly explains the expected arguments.
    
    Use a returned instance with all parameters passed to the API call.
    @property id Production ID
    @property cursor See **Pagination**.
    @property perPage See **Pagination**.
    @property sort 
    @property member **valid values:** User ID, username, or 'me'
    @property memberRelationship 
    */
    public interface IFilmMemberRelationshipsQueryParams {
        /** Production ID  */
        public val id: String
        /** See **Pagination**.  */
        public val cursor: String?
        /** See **Pagination**.  */
        public val perPage: Int?
        public val sort: MembersSort?
        /** **valid values:** User ID, username, or 'me'  */
        public val member: String?
        public val memberRelationship: MemberRelationships?
    }

    /**
     *  @param queryParams query parameters for filmMemberRelationships
     */
    public suspend fun filmMemberRelationships_gIAlu_s(
        queryParams: IFilmMemberRelationshipsQueryParams,
    ): Result<FilmMemberRelationshipsResponseStatus> = filmMemberRelationshipsImpl(
        queryParams = queryParams,
    )
    
    /**
     * Equivalent to [filmMemberRelationships_gIAlu_s] but enables passing arguments within individual parameters rather than an instance of [IFilmMemberRelationshipsQueryParams].
     *
     * @param id Production ID
     * @param cursor See **Pagination**.
     * @param perPage See **Pagination**.
     * @param sort 
     * @param member **valid values:** User ID, username, or 'me'
     * @param memberRelationship 
     */
    public suspend fun filmMemberRelationships_eH_QyT8(
        id: String,
        cursor: String?,
        perPage: Int?,
        sort: MembersSort?,
        member: String?,
        memberRelationship: MemberRelationships?,
        allowsReauth: Boolean = true,
    ): Result<FilmMemberRelationshipsResponseStatus> = filmMemberRelationshipsFieldsImpl(
        id = id,
        cursor = cursor,
        perPage = perPage,
        sort = sort,
        member = member,
        memberRelationship = memberRelationship,
        allowsReauth = allowsReauth,
    )
    
    /**
    IGetLogEntryQueryParams consolidates the arguments for `ProductionLogEntriesApi.getLogEntry`. It should be used to ensure documentation correctly explains the expected arguments.
    
    Use a returned instance with all parameters passed to the API call.
    @property id LogEntry ID
    @property preferredLanguage See **Language Localization**.
    */
    public interface IGetLogEntryQueryParams {
        /** LogEntry ID  */
        public val id: String
        /** See **Language Localization**.  */
        public val preferredLanguage: String?
    }

    /**
     *  @param queryParams query parameters for getLogEntry
     */
    public suspend fun getLogEntry_gIAlu_s(
        queryParams: IGetLogEntryQueryParams,
    ): Result<GetLogEntryResponseStatus> = getLogEntryImpl(
        queryParams = queryParams,
    )
    
    /**
     * Equivalent to [getLogEntry_gIAlu_s] but enables passing arguments within individual parameters rather than an instance of [IGetLogEntryQueryParams].
     *
     * @param id LogEntry ID
     * @param preferredLanguage See **Language Localization**.
     */
    public suspend fun getLogEntry_BWLJW6A(
        id: String, 
        preferredLanguage: String?, 
        allowsReauth: Boolean = true,
    ): Result<GetLogEntryResponseStatus> = getLogEntryByIdImpl(
        id = id,
        preferredLanguage = preferredLanguage,
        allowsReauth = allowsReauth,
    )
    
    /**
    IUpdateLogEntryQueryParams consolidates the arguments for `ProductionLogEntriesApi.updateLogEntry`. It should be used to ensure documentation correctly explains the expected arguments.
    
    Use a returned instance with all parameters passed to the API call.
    @property id LogEntry ID
    @property acceptLanguage See **Language Localization**.
    */
    public interface IUpdateLogEntryQueryParams {
        /** LogEntry ID  */
        public val id: String
        /** See **Language Localization**.  */
        public val acceptLanguage: String?
    }

    /**
     *  @param queryParams query parameters for updateLogEntry
     *  @param requestBody logEntry to update
     */
    public suspend fun updateLogEntry_0E7RQCE(
        queryParams: IUpdateLogEntryQueryParams,
        requestBody: LogEntryUpdateRequest? = null,
    ): Result<UpdateLogEntryResponseStatus> {
        // The fields are read from the query params once, in this order, and passed on by name, so
        // a getter that computes its value is called exactly once per request.
        val id = queryParams.id
        val acceptLanguage = queryParams.acceptLanguage
        // This overload cannot pass allowsReauth, so every call through the interface form uses
        // the default of true in the field-based overload.
        return updateLogEntry_yxL6bBk(
            id = id,
            acceptLanguage = acceptLanguage,
            requestBody = requestBody,
        )
    }
    
    /**
     * Equivalent to [updateLogEntry_0E7RQCE] but enables passing arguments within individual parameters rather than an instance of [IUpdateLogEntryQueryParams].
     *
     * @param id LogEntry ID
     * @param acceptLanguage See **Language Localization**.
     * @param requestBody logEntry to update
     */
    public suspend fun updateLogEntry_yxL6bBk(
        id: String,
        acceptLanguage: String? = null,
        requestBody: LogEntryUpdateRequest? = null,
        allowsReauth: Boolean = true,
    ): Result<UpdateLogEntryResponseStatus> = withContext(Dispatchers.IO) {
        // Only this update overload and the statistics, report and relationship calls switch to
        // Dispatchers.IO here; the other calls run on the caller's dispatcher, so a caller on the
        // main thread depends on their implementations to move any blocking work off it.
        updateLogEntryImpl(
            id = id,
            acceptLanguage = acceptLanguage,
            requestBody = requestBody,
            allowsReauth = allowsReauth,
        )
    }
    
    /**
    IGetReviewCommentsQueryParams consolidates the arguments for `ProductionLogEntriesApi.getReviewComments`. It should be used to ensure documentation correctly explains the expected arguments.
    
    Use a returned instance with all parameters passed to the API call.
    @property id Review ID
    @property cursor See **Pagination**.
    @property perPage See **Pagination**.
    @property sort 
    @property includeDeletions 
    */
    public interface IGetReviewCommentsQueryParams {
        /** Review ID  */
        public val id: String
        /** See **Pagination**.  */
        public val cursor: String?
        /** See **Pagination**.  */
        public val perPage: Int?
        public val sort: CommentsSort?
        public val includeDeletions: Boolean?
    }

    /**
     *  @param queryParams query parameters for getReviewComments
     */
    public suspend fun getReviewComments_gIAlu_s(
        queryParams: IGetReviewCommentsQueryParams,
    ): Result<GetReviewCommentsResponseStatus> = getReviewCommentsImpl(
        queryParams = queryParams,
    )
    
    /**
     * Equivalent to [getReviewComments_gIAlu_s] but enables passing arguments within individual parameters rather than an instance of [IGetReviewCommentsQueryParams].
     *
     * @param id Review ID
     * @param cursor See **Pagination**.
     * @param perPage See **Pagination**.
     * @param sort 
     * @param includeDeletions 
     */
    public suspend fun getReviewComments_bMdYcbs(
        id: String,
        cursor: String?,
        perPage: Int?,
        sort: CommentsSort?,
        includeDeletions: Boolean?,
        allowsReauth: Boolean = true,
    ): Result<GetReviewCommentsResponseStatus> = getReviewCommentsFieldsImpl(
        id = id,
        cursor = cursor,
        perPage = perPage,
        sort = sort,
        includeDeletions = includeDeletions,
        allowsReauth = allowsReauth,
    )
    
    /**
     *  @param requestBody new log entry parameters
     */
    public suspend fun createLogEntry_BWLJW6A(
        acceptLanguage: String?,
        requestBody: ProductionLogEntryCreationRequest?,
        allowsReauth: Boolean = true,
    ): Result<CreateLogEntryResponseStatus> = createLogEntryImpl(
        acceptLanguage = acceptLanguage,
        requestBody = requestBody,
        allowsReauth = allowsReauth,
    )
    
    /**
     *  @param requestBody new comment parameters
     */
    public suspend fun createReviewComment_BWLJW6A(
        id: String,
        requestBody: CommentCreationRequest?,
        allowsReauth: Boolean = true,
    ): Result<CreateReviewCommentResponseStatus> = createReviewCommentImpl(
        id = id,
        requestBody = requestBody,
        allowsReauth = allowsReauth,
    )
    
    /**
     * The result comes back as a Result, so a failure inside the IO block shows up in the returned
     * value and is not thrown to the caller, as long as the block wraps it.
     */
    public suspend fun getReviewStatistics_0E7RQCE(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<GetReviewStatisticsResponseStatus> = withContext(Dispatchers.IO) {
        // The receiver is passed in explicitly because, inside withContext, a bare this refers to
        // the CoroutineScope, not to this API instance.
        getReviewStatisticsBlock(
            id = id,
            api = this@ProductionLogEntriesApi,
            allowsReauth = allowsReauth,
        )
    }
    
    public suspend fun reportReasons_gIAlu_s(
        allowsReauth: Boolean = true,
    ): Result<ReportReasonsResponseStatus> = withContext(Dispatchers.IO) {
        // This call takes no identifier, so the result does not depend on any review; only
        // allowsReauth changes how it runs.
        reportReasonsBlock(
            api = this@ProductionLogEntriesApi,
            allowsReauth = allowsReauth,
        )
    }
    
    public suspend fun reportReview_BWLJW6A(
        id: String,
        requestBody: ReportReviewRequest? = null,
        allowsReauth: Boolean = true,
    ): Result<ReportReviewResponseStatus> = withContext(Dispatchers.IO) {
        // The request body stays nullable and defaults to null here, so a report can be sent with
        // no body; the id is always required.
        reportReviewBlock(
            id = id,
            api = this@ProductionLogEntriesApi,
            allowsReauth = allowsReauth,
            requestBody = requestBody,
        )
    }
    
    /**
     * This call has no request body and no language parameter, so the id and allowsReauth are its
     * only inputs.
     */
    public suspend fun deleteLogEntry_0E7RQCE(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<DeleteLogEntryResponseStatus> = deleteLogEntryImpl(
        id = id,
        allowsReauth = allowsReauth,
    )
    
    /**
     * @param id Review ID
     */
    public suspend fun myRelationshipToReview_0E7RQCE(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<MyRelationshipToReviewResponseStatus> = withContext(Dispatchers.IO) {
        // The id is a review id, as with the comment and statistics calls, not a production id; it
        // is passed through unchanged, with no check that it is non-empty.
        myRelationshipToReviewBlock(
            id = id,
            api = this@ProductionLogEntriesApi,
            allowsReauth = allowsReauth,
        )
    }
    
}
