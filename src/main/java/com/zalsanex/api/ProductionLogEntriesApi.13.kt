package com.zalsanex.api

class ProductionLogEntriesApi() {
  interface IUpdateLogEntryQueryParams {
    val id: kotlin.String

    val acceptLanguage: kotlin.String?
  }

  /**
   * acceptLanguage defaults to null, so callers that omit it send no language preference; id has
   * no default and must always be given.
   */
  data class UpdateLogEntryQueryParams(
    override val id: kotlin.String,
    override val acceptLanguage: kotlin.String? = null,
  ) : IUpdateLogEntryQueryParams

  /**
   * Each subclass is one HTTP status the update call can produce, so a `when` over this type is
   * exhaustive and must gain a branch whenever a status is added.
   */
  sealed class UpdateLogEntryResponseStatus() {
    data class _200(
      val value: com.zalsanex.api.model.ProductionLogEntryUpdateResponse,
    ) : UpdateLogEntryResponseStatus() {
      /**
       * The leading underscore is needed only because a Kotlin name cannot start with a digit;
       * toString drops it so logs show the bare status code.
       */
      override fun toString(): kotlin.String = "200(value=$value)"
    }

    data class _400(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : UpdateLogEntryResponseStatus() {
      override fun toString(): kotlin.String = "400(value=$value)"
    }

    data class _403(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : UpdateLogEntryResponseStatus() {
      override fun toString(): kotlin.String = "403(value=$value)"
    }

    data class _404(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : UpdateLogEntryResponseStatus() {
      override fun toString(): kotlin.String = "404(value=$value)"
    }
  }

  /**
   * perPage and cursor page through results; a cursor from one response is passed back to get the
   * next page.
   */
  interface IFilmMemberRelationshipsQueryParams {
    val id: kotlin.String
    val member: kotlin.String?
    val memberRelationship: com.zalsanex.api.model.MemberRelationships?
    val perPage: kotlin.Int?
    val cursor: kotlin.String?
    val sort: com.zalsanex.api.model.MembersSort?
  }

  interface IGetReviewCommentsQueryParams {
    val id: kotlin.String
    val perPage: kotlin.Int?
    val cursor: kotlin.String?
    val includeDeletions: kotlin.Boolean?
    val sort: com.zalsanex.api.model.CommentsSort?
  }

  interface IGetLogEntryQueryParams {
    val id: kotlin.String

    val preferredLanguage: kotlin.String?
  }

  /**
   * Every filter is nullable so that an unset field can be left out of the request rather than
   * sent as an empty or zero value.
   */
  interface IGetProductionLogEntriesQueryParams {
    val availabilityType: kotlin.collections.List<kotlin.String>?
    val country: kotlin.String?
    val cursor: kotlin.String?
    val day: kotlin.Int?
    val excludeGenre: kotlin.collections.Set<kotlin.String>?
    val excludeTags: kotlin.collections.List<kotlin.String>?
    val exclusive: kotlin.Boolean?
    val filter: kotlin.collections.Set<com.zalsanex.api.model.GetProductionLogEntriesFilter>?
    val genre: kotlin.String?
    val includeFriends: com.zalsanex.api.model.IncludeFriends?
    val includeGenre: kotlin.collections.Set<kotlin.String>?
    val includeOwned: kotlin.Boolean?
    val includeTaggerFriends: com.zalsanex.api.model.IncludeFriends?
    val includeTags: kotlin.collections.List<kotlin.String>?
    val language: kotlin.String?
    val maxRating: kotlin.Double?
    val member: kotlin.String?
    val memberRelationship: com.zalsanex.api.model.ReviewMemberRelationship?
    val minRating: kotlin.Double?
    val month: kotlin.Int?
    val negate: kotlin.Boolean?
    val perPage: kotlin.Int?
    val preferredLanguage: kotlin.String?
    val privacyPolicy: com.zalsanex.api.model.PrivacyPolicy?
    val production: kotlin.String?
    val productionDecade: kotlin.Int?
    val productionMemberRelationship: com.zalsanex.api.model.FilmMemberRelationship?
    val productionYear: kotlin.Int?
    val service: kotlin.String?
    val sort: com.zalsanex.api.model.GetProductionLogEntriesSort?
    val tag: kotlin.String?
    val tagCode: kotlin.String?
    val tagger: kotlin.String?
    val unavailable: kotlin.Boolean?
    val week: kotlin.Int?
    val where: kotlin.collections.Set<com.zalsanex.api.model.LogEntryWhereClause>?
    val year: kotlin.Int?
  }

  sealed class MyRelationshipToReviewResponseStatus() {
    data class _200(
      val value: com.zalsanex.api.model.ReviewRelationship,
    ) : MyRelationshipToReviewResponseStatus() {
      override fun toString(): kotlin.String = "200(value=$value)"
    }

    data class _403(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : MyRelationshipToReviewResponseStatus() {
      override fun toString(): kotlin.String = "403(value=$value)"
    }

    data class _404(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : MyRelationshipToReviewResponseStatus() {
      override fun toString(): kotlin.String = "404(value=$value)"
    }
  }

  /**
   * Only a success case exists, so callers get no typed error variant from this call.
   */
  sealed class ReportReasonsResponseStatus() {
    data class _200(
      val value: com.zalsanex.api.model.ReportReasonMetadataResponse,
    ) : ReportReasonsResponseStatus() {
      override fun toString(): kotlin.String = "200(value=$value)"
    }
  }

  sealed class ReportReviewResponseStatus() {
    /**
     * A 204 carries no body, so this status is a singleton with no value, unlike every other case
     * here.
     */
    data object _204 : ReportReviewResponseStatus() {
      /**
       * A data object's equals/hashCode are generated from its identity, so this constant only
       * fixes the hash to a stable value; since there is one instance, any constant keeps equals
       * and hashCode consistent.
       */
      override fun hashCode(): kotlin.Int = -365612746

      override fun toString(): kotlin.String = "204"
    }

    data class _400(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : ReportReviewResponseStatus() {
      override fun toString(): kotlin.String = "400(value=$value)"
    }

    data class _404(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : ReportReviewResponseStatus() {
      override fun toString(): kotlin.String = "404(value=$value)"
    }
  }
}
