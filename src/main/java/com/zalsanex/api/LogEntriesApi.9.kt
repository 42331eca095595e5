package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ReviewMemberRelationship

/**
 * apiClient is protected, so subclasses may reuse it.
 */
public class LogEntriesApi(
    protected val apiClient: IClient
) {
    /**
     * Every field is nullable and only cursor lacks a default, so callers must pass cursor
     * explicitly, even as null for the first page. The data class gives equals and copy, so the
     * next page can be built by copying with a new cursor.
     */
    public data class GetLogEntriesQueryParams(
        public val cursor: String?,
        public val perPage: Int? = null,
        public val sort: GetLogEntriesSort? = null,
        public val film: String? = null,
        public val member: String? = null,
        public val memberRelationship: ReviewMemberRelationship? = null,
        /** Filter results to the film→member relationship. */
        public val filmMemberRelationship: FilmMemberRelationship? = null,
        public val includeFriends: IncludeFriends? = null,
        public val year: Int? = null,
        public val month: Int? = null,
        public val week: Int? = null,
        public val day: Int? = null,
        public val privacyPolicy: PrivacyPolicy? = null,
        public val minRating: Double? = null,
        public val maxRating: Double? = null,
        /** The decade of release date of the film. */
        public val filmDecade: Int? = null,
        /** The year of release date of the film. */
        public val filmYear: Int? = null,
        public val genre: String? = null,
        public val includeGenre: Set<String>? = null,
        public val excludeGenre: Set<String>? = null,
        public val country: String? = null,
        public val language: String? = null,
        public val tag: String? = null,
        /** Filter to entries that have a specific tag attached (by tag code). */
        public val tagCode: String? = null,
        public val tagger: String? = null,
        /** Scopes inclusion of the tagger's friends. */
        public val includeTaggerFriends: IncludeFriends? = null,
        public val includeTags: List<String>? = null,
        public val excludeTags: List<String>? = null,
        /** Logged entries where the film is, or is not (with negate) available on the service. */
        public val service: String? = null,
        public val availabilityType: List<String>? = null,
        public val exclusive: Boolean? = null,
        public val unavailable: Boolean? = null,
        public val includeOwned: Boolean? = null,
        public val negate: Boolean? = null,
        public val excludeMemberFilmRelationships: Boolean? = null,
        public val where: Set<LogEntryWhereClause>? = null,
        public val filter: Set<GetLogEntriesFilter>? = null,
        public val preferredLanguage: String? = null,
    ) : IGetLogEntriesQueryParams

    /**
     * Closed set of outcomes for one log-entries request: one subclass per handled HTTP status, so
     * a `when` over it can be exhaustive with no else branch. A status with no subclass here has
     * no value of this type.
     */
    public sealed class GetLogEntriesResponseStatus {
        /**
         * Backticks let the name start with a digit. toString drops the underscore so logs read
         * "200(value=...)" instead of the generated "_200(value=...)".
         */
        public data class `_200`(
            public val `value`: LogEntriesResponse,
        ) : GetLogEntriesResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * The 400, 403 and 404 cases carry an ErrorResponse rather than a LogEntriesResponse, so
         * callers must branch before reading entries.
         */
        public data class `_400`(
            public val `value`: ErrorResponse,
        ) : GetLogEntriesResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        public data class `_403`(
            public val `value`: ErrorResponse,
        ) : GetLogEntriesResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        public data class `_404`(
            public val `value`: ErrorResponse,
        ) : GetLogEntriesResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }
}
