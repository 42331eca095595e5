package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetProductionLogEntriesFilter
import com.zalsanex.api.model.GetProductionLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ProductionLogEntriesResponse
import com.zalsanex.api.model.ReviewCommentsResponse
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.ReviewStatistics

/**
 * Groups the request parameter types and per-status response types for the production log entry,
 * review comment and review statistics calls.
 */
class ProductionLogEntriesApi {
    /**
     * Only `id` is non-nullable, so it is the one value every review comments request must supply.
     */
    interface IGetReviewCommentsQueryParams {
        /**
         * Cursor for paging; null requests the first page.
         */
        val cursor: String?
        val id: String
        val includeDeletions: Boolean?
        val perPage: Int?
        val sort: CommentsSort?
    }

    /**
     * Every filter is nullable and defaults to null, so a caller sets only the fields it needs; a
     * null field is treated as unset, not as an explicit value.
     */
    data class GetProductionLogEntriesQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: GetProductionLogEntriesSort? = null,
        override val production: String? = null,
        override val member: String? = null,
        override val memberRelationship: ReviewMemberRelationship? = null,
        override val productionMemberRelationship: FilmMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val year: Int? = null,
        override val month: Int? = null,
        override val week: Int? = null,
        override val day: Int? = null,
        override val privacyPolicy: PrivacyPolicy? = null,
        override val minRating: Double? = null,
        override val maxRating: Double? = null,
        override val productionDecade: Int? = null,
        override val productionYear: Int? = null,
        override val genre: String? = null,
        override val includeGenre: Set<String>? = null,
        override val excludeGenre: Set<String>? = null,
        override val country: String? = null,
        override val language: String? = null,
        override val tag: String? = null,
        override val tagCode: String? = null,
        override val tagger: String? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val includeTags: List<String>? = null,
        override val excludeTags: List<String>? = null,
        override val service: String? = null,
        override val availabilityType: List<String>? = null,
        override val exclusive: Boolean? = null,
        override val unavailable: Boolean? = null,
        override val includeOwned: Boolean? = null,
        override val negate: Boolean? = null,
        override val where: Set<LogEntryWhereClause>? = null,
        override val filter: Set<GetProductionLogEntriesFilter>? = null,
        override val preferredLanguage: String? = null
    ) : IGetProductionLogEntriesQueryParams

    /**
     * Each subclass is named after the HTTP status it carries, so a `when` over this sealed class
     * must handle success and all three error statuses; adding a status here makes existing
     * exhaustive `when` blocks stop compiling.
     */
    sealed class GetProductionLogEntriesResponseStatus {
        data class `200`(val value: ProductionLogEntriesResponse) : GetProductionLogEntriesResponseStatus()
        data class `400`(val value: ErrorResponse) : GetProductionLogEntriesResponseStatus()
        data class `403`(val value: ErrorResponse) : GetProductionLogEntriesResponseStatus()
        data class `404`(val value: ErrorResponse) : GetProductionLogEntriesResponseStatus()
    }

    /**
     * `id` comes first and has no default, so positional construction must start with it while the
     * optional fields can be skipped.
     */
    data class GetReviewCommentsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: CommentsSort? = null,
        override val includeDeletions: Boolean? = null
    ) : IGetReviewCommentsQueryParams

    /**
     * Only 200 and 404 are modelled, so any other status has no case here.
     */
    sealed class GetReviewCommentsResponseStatus {
        data class `200`(val value: ReviewCommentsResponse) : GetReviewCommentsResponseStatus()
        data class `404`(val value: ErrorResponse) : GetReviewCommentsResponseStatus()
    }

    /**
     * Same two-case shape as the comments status: either the statistics body or an error body.
     */
    sealed class GetReviewStatisticsResponseStatus {
        data class `200`(val value: ReviewStatistics) : GetReviewStatisticsResponseStatus()
        data class `404`(val value: ErrorResponse) : GetReviewStatisticsResponseStatus()
    }
}
