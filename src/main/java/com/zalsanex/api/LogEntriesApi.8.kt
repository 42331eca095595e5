package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ReviewMemberRelationship

/**
 * Open so the class can be subclassed, for example to replace it with a test double.
 */
open class LogEntriesApi {
    
    /**
     * Every field defaults to null, so callers set only the filters they need; a null field means
     * that parameter is left out of the request rather than sent empty.
     */
    data class GetLogEntriesQueryParams(
      override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: GetLogEntriesSort? = null,
        override val film: String? = null,
        override val member: String? = null,
        override val memberRelationship: ReviewMemberRelationship? = null,
        override val filmMemberRelationship: FilmMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val year: Int? = null,
        override val month: Int? = null,
        override val week: Int? = null,
        override val day: Int? = null,
        override val privacyPolicy: PrivacyPolicy? = null,
        override val minRating: Double? = null,
        override val maxRating: Double? = null,
        override val filmDecade: Int? = null,
        override val filmYear: Int? = null,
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
        override val excludeMemberFilmRelationships: Boolean? = null,
        override val where: Set<LogEntryWhereClause>? = null,
        override val filter: Set<GetLogEntriesFilter>? = null,
        override val preferredLanguage: String? = null
    ) : IGetLogEntriesQueryParams
    

  /**
   * Sealed so a `when` over the result must handle each listed status code, and a new status added
   * here makes existing exhaustive `when` expressions fail to compile until it is handled.
   */
  sealed class FilmMemberRelationshipsResponseStatus {
    
    // toString shows the bare status code, without the leading underscore.
    data class _200 (
            val value : MemberFilmRelationshipsResponse
        ) : FilmMemberRelationshipsResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        
    
    /**
     * Shares ErrorResponse with `_404`, so the two are told apart only by their subclass, not by
     * the payload type.
     */
    data class _400 (
            val value : ErrorResponse
        ) : FilmMemberRelationshipsResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        
    
    data class _404 (
            val value : ErrorResponse
        ) : FilmMemberRelationshipsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
        
    
  }
  

}
