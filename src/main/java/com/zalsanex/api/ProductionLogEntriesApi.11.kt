package com.zalsanex.api

import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetProductionLogEntriesFilter
import com.zalsanex.api.model.GetProductionLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ReviewMemberRelationship

/**
 * Only a holder for the nested query-parameter type; it declares no members of its own and is
 * open, so it can be subclassed.
 */
open class ProductionLogEntriesApi {
    
    // Query parameters carrying the filter values for production log entries.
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
    ): IGetProductionLogEntriesQueryParams
}
