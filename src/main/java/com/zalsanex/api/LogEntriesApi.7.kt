package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.LogEntryCreationResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.ReviewComment

/**
 * Open so the operations can be overridden.
 */
open class LogEntriesApi {

  /**
   * Query params for [filmMemberRelationships] operation.
   */
  sealed interface IFilmMemberRelationshipsQueryParams {
    /**
     * Unique ID of requested film
     */
    val id: String
    /**
     * Cursor of the page to fetch
     */
    val cursor: String?
    /**
     * Maximum number of items per page
     */
    val perPage: Int?
    val sort: MembersSort?
    /**
     * ID of the member to check
     */
    val member: String?
    /**
     * Member relationship to include in the response
     */
    val memberRelationship: MemberRelationships?
  }

  /**
   * Response status for [createLogEntry] operation.
   */
  sealed class CreateLogEntryResponseStatus {
    /**
     * Each status code is its own subtype, so a `when` over this sealed class must cover success
     * and every listed error; an unlisted status has no case here.
     */
    data class _200(val value: LogEntryCreationResponse) : CreateLogEntryResponseStatus()
    data class _400(val value: ErrorResponse) : CreateLogEntryResponseStatus()
    data class _404(val value: ErrorResponse) : CreateLogEntryResponseStatus()
  }

  /**
   * Response status for [deleteLogEntry] operation.
   */
  sealed class DeleteLogEntryResponseStatus {
    /**
     * A successful delete carries no body, so 204 is an object with no value, unlike the 200 cases
     * of the other operations.
     */
    data object _204 : DeleteLogEntryResponseStatus()
    data class _400(val value: ErrorResponse) : DeleteLogEntryResponseStatus()
    data class _403(val value: ErrorResponse) : DeleteLogEntryResponseStatus()
    data class _404(val value: ErrorResponse) : DeleteLogEntryResponseStatus()
  }

  /**
   * Response status for [createReviewComment] operation.
   */
  sealed class CreateReviewCommentResponseStatus {
    data class _200(val value: ReviewComment) : CreateReviewCommentResponseStatus()
    data class _400(val value: ErrorResponse) : CreateReviewCommentResponseStatus()
    data class _403(val value: ErrorResponse) : CreateReviewCommentResponseStatus()
    data class _404(val value: ErrorResponse) : CreateReviewCommentResponseStatus()
  }

  /**
   * Only the film id is required; every other parameter defaults to null, meaning it is left out
   * of the request.
   */
  data class FilmMemberRelationshipsQueryParams(
    /**
     * Unique ID of requested film
     */
    override val id: String,
    /**
     * Cursor of the page to fetch
     */
    override val cursor: String? = null,
    /**
     * Maximum number of items per page
     */
    override val perPage: Int? = null,
    override val sort: MembersSort? = null,
    /**
     * ID of the member to check
     */
    override val member: String? = null,
    /**
     * Member relationship to include in the response
     */
    override val memberRelationship: MemberRelationships? = null,
  ) : IFilmMemberRelationshipsQueryParams
}
