package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmsMemberRelationshipsResponse
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ReviewCommentsResponse
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.ReviewStatistics

/**
 * Query parameter holders and response status wrappers for the log entry,
 * review comment and review statistics requests, plus the parameter
 * interfaces they implement.
 */
open class LogEntriesApi {

    /**
     * The id is the only required value. Every other field defaults to null, so a caller sets just
     * the filters it needs and leaves the rest unset.
     */
    data class FilmMemberRelationshipsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val member: String? = null,
        override val memberRelationship: MemberRelationships? = null,
        override val sort: MembersSort? = null,
    ) : IFilmMemberRelationshipsQueryParams

    /**
     * A caller can match each HTTP outcome exhaustively in a when expression, because every status
     * the request can return is a subclass here. Adding a case breaks every exhaustive match until
     * it is handled.
     */
    sealed class FilmMemberRelationshipsResponseStatus {
        /**
         * Unlike the other status classes, these cases keep the generated toString, so they print
         * with the leading underscore, for example "_200(value=...)".
         */
        data class _200(val value: FilmsMemberRelationshipsResponse) : FilmMemberRelationshipsResponseStatus()
        data class _400(val value: ErrorResponse) : FilmMemberRelationshipsResponseStatus()
        data class _404(val value: ErrorResponse) : FilmMemberRelationshipsResponseStatus()
    }

    /**
     * The parameters are declared on an interface as well as on the data class, so code can accept
     * any implementation and is not tied to the data class.
     */
    interface IFilmMemberRelationshipsQueryParams {
        val id: String
        val cursor: String?
        val perPage: Int?
        val member: String?
        val memberRelationship: MemberRelationships?
        val sort: MembersSort?
    }

    /**
     * Set-typed fields such as where, filter, includeGenre and excludeGenre drop duplicates, while
     * includeTags, excludeTags and availabilityType are Lists and keep both order and duplicates.
     */
    interface IGetLogEntriesQueryParams {
        val cursor: String?
        val perPage: Int?
        val sort: GetLogEntriesSort?
        val member: String?
        val filmMemberRelationship: FilmMemberRelationship?
        val memberRelationship: ReviewMemberRelationship?
        val tagger: String?
        val year: Int?
        val month: Int?
        val week: Int?
        val day: Int?
        val film: String?
        val includeFriends: IncludeFriends?
        val includeOwned: Boolean?
        val where: Set<LogEntryWhereClause>?
        val filter: Set<GetLogEntriesFilter>?
        val includeGenre: Set<String>?
        val excludeGenre: Set<String>?
        val tag: String?
        val tagCode: String?
        val includeTags: List<String>?
        val excludeTags: List<String>?
        val minRating: Double?
        val maxRating: Double?
        val genre: String?
        val filmYear: Int?
        val filmDecade: Int?
        val language: String?
        val country: String?
        val service: String?
        val availabilityType: List<String>?
        val includeTaggerFriends: IncludeFriends?
        val privacyPolicy: PrivacyPolicy?
        val exclusive: Boolean?
        val negate: Boolean?
        val unavailable: Boolean?
        val excludeMemberFilmRelationships: Boolean?
        val preferredLanguage: String?
    }

    /**
     * Every field defaults to null, so GetLogEntriesQueryParams() with no arguments is a valid
     * request with no filters. A new member on IGetLogEntriesQueryParams needs a matching override
     * here, or the data class no longer compiles.
     */
    data class GetLogEntriesQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: GetLogEntriesSort? = null,
        override val member: String? = null,
        override val filmMemberRelationship: FilmMemberRelationship? = null,
        override val memberRelationship: ReviewMemberRelationship? = null,
        override val tagger: String? = null,
        override val year: Int? = null,
        override val month: Int? = null,
        override val week: Int? = null,
        override val day: Int? = null,
        override val film: String? = null,
        override val includeFriends: IncludeFriends? = null,
        override val includeOwned: Boolean? = null,
        override val where: Set<LogEntryWhereClause>? = null,
        override val filter: Set<GetLogEntriesFilter>? = null,
        override val includeGenre: Set<String>? = null,
        override val excludeGenre: Set<String>? = null,
        override val tag: String? = null,
        override val tagCode: String? = null,
        override val includeTags: List<String>? = null,
        override val excludeTags: List<String>? = null,
        override val minRating: Double? = null,
        override val maxRating: Double? = null,
        override val genre: String? = null,
        override val filmYear: Int? = null,
        override val filmDecade: Int? = null,
        override val language: String? = null,
        override val country: String? = null,
        override val service: String? = null,
        override val availabilityType: List<String>? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val privacyPolicy: PrivacyPolicy? = null,
        override val exclusive: Boolean? = null,
        override val negate: Boolean? = null,
        override val unavailable: Boolean? = null,
        override val excludeMemberFilmRelationships: Boolean? = null,
        override val preferredLanguage: String? = null,
    ) : IGetLogEntriesQueryParams

    /**
     * Only the id is required. A null preferredLanguage is allowed, because the field is nullable.
     */
    interface IGetLogEntryQueryParams {
        val id: String
        val preferredLanguage: String?
    }

    data class GetLogEntryQueryParams(
        override val id: String,
        override val preferredLanguage: String? = null,
    ) : IGetLogEntryQueryParams

    sealed class GetLogEntryResponseStatus {
        /**
         * toString is overridden so the status prints as "200(value=...)" rather than the
         * generated "_200(value=...)"; the _400 and _404 cases below follow the same rule.
         */
        data class _200(val value: FilmLogEntry) : GetLogEntryResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _400(val value: ErrorResponse) : GetLogEntryResponseStatus() {
            override fun toString() = "400(value=$value)"
        }
        data class _404(val value: ErrorResponse) : GetLogEntryResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * The id is required. Cursor, perPage, sort and includeDeletions are optional and default to
     * null in GetReviewCommentsQueryParams.
     */
    interface IGetReviewCommentsQueryParams {
        val id: String
        val cursor: String?
        val perPage: Int?
        val sort: CommentsSort?
        val includeDeletions: Boolean?
    }

    data class GetReviewCommentsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: CommentsSort? = null,
        override val includeDeletions: Boolean? = null,
    ) : IGetReviewCommentsQueryParams

    /**
     * Only 200 and 404 are modelled for review comments. Unlike GetLogEntryResponseStatus, there
     * is no 400 case to handle.
     */
    sealed class GetReviewCommentsResponseStatus {
        data class _200(val value: ReviewCommentsResponse) : GetReviewCommentsResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _404(val value: ErrorResponse) : GetReviewCommentsResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * This interface has no implementing data class in this file, so callers must supply their own
     * implementation.
     */
    interface IUpdateLogEntryQueryParams {
        val id: String
        val acceptLanguage: String?
    }

    /**
     * Review statistics resolve to either a 200 body or a 404 ErrorResponse, and each prints
     * without the leading underscore.
     */
    sealed class GetReviewStatisticsResponseStatus {
        data class _200(val value: ReviewStatistics) : GetReviewStatisticsResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _404(val value: ErrorResponse) : GetReviewStatisticsResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }
}
