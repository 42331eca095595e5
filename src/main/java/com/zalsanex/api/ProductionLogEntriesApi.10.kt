package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetProductionLogEntriesFilter
import com.zalsanex.api.model.GetProductionLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.model.ReviewMemberRelationship

open class ProductionLogEntriesApi {
  /**
   * Lets callers pass their own implementation instead of the data class below; id is the only
   * required value.
   */
  interface IGetLogEntryQueryParams {
    public val id: String

    public val preferredLanguage: String?
  }

  /**
   * Each HTTP status the call can answer with has its own subclass, so a `when` over this sealed
   * class must handle 200, 400 and 404 and is checked for completeness by the compiler.
   */
  sealed class FilmMemberRelationshipsResponseStatus {
    data class _200(
      public val `value`: MemberFilmRelationshipsResponse,
    ) : FilmMemberRelationshipsResponseStatus() {
      /**
       * Prints the status code without the leading underscore, e.g. "200(value=...)", rather than
       * the generated "_200(value=...)".
       */
      override fun toString(): String = "200(value=${ `value`.toString() })"

    }

    data class _400(
      public val `value`: ErrorResponse,
    ) : FilmMemberRelationshipsResponseStatus() {
      override fun toString(): String = "400(value=${ `value`.toString() })"

    }

    data class _404(
      public val `value`: ErrorResponse,
    ) : FilmMemberRelationshipsResponseStatus() {
      override fun toString(): String = "404(value=${ `value`.toString() })"

    }
  }

  /**
   * preferredLanguage defaults to null, so only id is needed to build the query.
   */
  data class GetLogEntryQueryParams(
    public override val id: String,
    public override val preferredLanguage: String? = null,
  ) : IGetLogEntryQueryParams

  /**
   * Only a 200 carries a ProductionLogEntry; 400 and 404 both carry an ErrorResponse and differ
   * only by type, so callers tell them apart by subclass.
   */
  sealed class GetLogEntryResponseStatus {
    data class _200(
      public val `value`: ProductionLogEntry,
    ) : GetLogEntryResponseStatus() {
      override fun toString(): String = "200(value=${ `value`.toString() })"

    }

    data class _400(
      public val `value`: ErrorResponse,
    ) : GetLogEntryResponseStatus() {
      override fun toString(): String = "400(value=${ `value`.toString() })"

    }

    data class _404(
      public val `value`: ErrorResponse,
    ) : GetLogEntryResponseStatus() {
      override fun toString(): String = "404(value=${ `value`.toString() })"

    }
  }

  /**
   * Every filter is optional and defaults to null, so an instance built with no arguments asks for
   * an unfiltered, unsorted first page. It is a plain class, not a data class, so two instances
   * with equal fields are not equal and print no field values.
   */
  class GetProductionLogEntriesQueryParams(
    public override val cursor: String? = null,
    public override val perPage: Int? = null,
    public override val sort: GetProductionLogEntriesSort? = null,
    public override val production: String? = null,
    public override val member: String? = null,
    public override val memberRelationship: ReviewMemberRelationship? = null,
    public override val productionMemberRelationship: FilmMemberRelationship? = null,
    public override val includeFriends: IncludeFriends? = null,
    public override val year: Int? = null,
    public override val month: Int? = null,
    public override val week: Int? = null,
    public override val day: Int? = null,
    public override val privacyPolicy: PrivacyPolicy? = null,
    public override val minRating: Double? = null,
    public override val maxRating: Double? = null,
    public override val productionDecade: Int? = null,
    public override val productionYear: Int? = null,
    public override val genre: String? = null,
    public override val includeGenre: Set<String>? = null,
    public override val excludeGenre: Set<String>? = null,
    public override val country: String? = null,
    public override val language: String? = null,
    public override val tag: String? = null,
    public override val tagCode: String? = null,
    public override val tagger: String? = null,
    public override val includeTaggerFriends: IncludeFriends? = null,
    public override val includeTags: List<String>? = null,
    public override val excludeTags: List<String>? = null,
    public override val service: String? = null,
    public override val availabilityType: List<String>? = null,
    public override val exclusive: Boolean? = null,
    public override val unavailable: Boolean? = null,
    public override val includeOwned: Boolean? = null,
    public override val negate: Boolean? = null,
    public override val `where`: Set<LogEntryWhereClause>? = null,
    public override val filter: Set<GetProductionLogEntriesFilter>? = null,
    public override val preferredLanguage: String? = null,
  ) : IGetProductionLogEntriesQueryParams

}
