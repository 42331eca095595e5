package com.zalsanex.api

import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmRelationshipUpdateRequest
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.ReportProductionRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Open so its suspend entry points can be overridden.
 */
open class FilmsApi {

  /**
   * ****************************************************************************************************************
   * INNER CLASSES
   * ****************************************************************************************************************
   */

  interface IAutocompleteFilmsQueryParams {
    /**
     * All fields are nullable so a caller may set only the filters it needs.
     */
    val adult: Boolean?
    val excludeMemberFilmRelationships: Boolean?
    val input: String?
    val perPage: Int?
  }

  interface IFilmStatisticsQueryParams {
    //A Film unique identifier
    val id: String?
    //A Member unique identifier
    val member: String?
  }

  interface IMemberRelationshipQueryParams {
    //Specifies the unique identifier of a Film
    val id: String?
    //Specifies the unique identifier of a Member
    val member: String?
  }

  /**
   * Every field is optional; null means the value is not supplied for that request.
   */
  interface IMemberRelationshipsQueryParams {
    //A cursor for the page of results.
    val cursor: String?
    //A film member relationship for which to filter the response.
    val filmRelationship: FilmMemberRelationship?
    //A Film unique identifier
    val id: String?
    //The member identifiers to filter by.
    val member: String?
    //A member relationship for which to filter the response.
    val memberRelationship: MemberRelationships?
    //The maximum number of items to return per page.
    val perPage: Int?
    //The sort order of the results.
    val sort: MembersSort?
  }

  /**
   * Always passes true for allowsReauth, so callers that go through the params object cannot opt
   * out of reauthentication; null id or member values are passed on unchanged.
   */
  @Deprecated("This function is deprecated.")
  private suspend fun memberRelationshipByParams(
    queryParams: IMemberRelationshipQueryParams
  ): Result<MemberRelationshipResponseStatus> =
    memberRelationship_BWLJW6A(queryParams.id, queryParams.member, true)

  // Runs the request on the IO dispatcher
  @Deprecated("This function is deprecated.")
  private suspend fun memberRelationshipByIds(
    id: String?,
    member: String?,
    allowsReauth: Boolean
  ): Result<MemberRelationshipResponseStatus> =
    withContext(Dispatchers.IO) {
      // withContext moves the request off the caller's dispatcher and suspends until it finishes,
      // so callers may invoke this from the main thread.
      memberRelationshipRequest(id, member, allowsReauth)
    }

  /**
   * Maps each params field to its positional slot and always allows reauthentication; swapping two
   * same-typed arguments such as id, cursor and member would compile but send the wrong values.
   */
  @Deprecated("This function is deprecated.")
  private suspend fun memberRelationshipsByParams(
    queryParams: IMemberRelationshipsQueryParams
  ): Result<MemberRelationshipsResponseStatus> =
    memberRelationships_tZkwj4A(
      queryParams.id,
      queryParams.cursor,
      queryParams.perPage,
      queryParams.sort,
      queryParams.member,
      queryParams.memberRelationship,
      queryParams.filmRelationship,
      true
    )

  // Runs the request on the IO dispatcher
  @Deprecated("This function is deprecated.")
  private suspend fun memberRelationshipsByArgs(
    id: String?,
    cursor: String?,
    perPage: Int?,
    sort: MembersSort?,
    member: String?,
    memberRelationship: MemberRelationships?,
    filmRelationship: FilmMemberRelationship?,
    allowsReauth: Boolean
  ): Result<MemberRelationshipsResponseStatus> =
    withContext(Dispatchers.IO) {
      // The request takes allowsReauth second, right after id, not last as this wrapper does; keep
      // that order when editing the call.
      memberRelationshipsRequest(id, allowsReauth, cursor, perPage, sort, member, memberRelationship, filmRelationship)
    }

  // Runs the request on the IO dispatcher
  @Deprecated("This function is deprecated.")
  private suspend fun myRelationshipToFilmById(
    id: String?,
    allowsReauth: Boolean
  ): Result<MyRelationshipToFilmResponseStatus> =
    withContext(Dispatchers.IO) {
      myRelationshipToFilmRequest(id, allowsReauth)
    }

  // Runs the request on the IO dispatcher
  @Deprecated("This function is deprecated.")
  private suspend fun reportById(
    id: String?,
    requestBody: ReportProductionRequest?,
    allowsReauth: Boolean
  ): Result<ReportResponseStatus> =
    withContext(Dispatchers.IO) {
      // allowsReauth goes before the request body here, the reverse of this wrapper's parameter
      // order.
      reportRequest(id, allowsReauth, requestBody)
    }

  // Runs the request on the IO dispatcher
  @Deprecated("This function is deprecated.")
  private suspend fun updateMyRelationshipToFilmById(
    id: String?,
    requestBody: FilmRelationshipUpdateRequest?,
    allowsReauth: Boolean
  ): Result<UpdateMyRelationshipToFilmResponseStatus> =
    withContext(Dispatchers.IO) {
      // As with reportRequest, allowsReauth sits between id and the request body.
      updateMyRelationshipToFilmRequest(id, allowsReauth, requestBody)
    }

  /**
   * A null params object is forwarded rather than rejected here.
   */
  @Deprecated("This function is deprecated.")
  open suspend fun autocompleteFilms_gIAlu_s(queryParams: IAutocompleteFilmsQueryParams?) = autocompleteFilmsByParams(queryParams)

  /**
   * Argument order is passed through as is; allowsReauth stays last.
   */
  @Deprecated("This function is deprecated.")
  open suspend fun autocompleteFilms_hUnOzRk(
    perPage: Int?,
    input: String?,
    adult: Boolean?,
    excludeMemberFilmRelationships: Boolean?,
    allowsReauth: Boolean
  ) = autocompleteFilmsByArgs(perPage, input, adult, excludeMemberFilmRelationships, allowsReauth)

  @Deprecated("This function is deprecated.")
  open suspend fun filmAvailability_0E7RQCE(id: String?, allowsReauth: Boolean) = filmAvailabilityById(id, allowsReauth)

  @Deprecated("This function is deprecated.")
  open suspend fun filmStatistics_BWLJW6A(id: String?, member: String?, allowsReauth: Boolean) = filmStatisticsByIds(id, member, allowsReauth)

  /**
   * Accepts a null params object and leaves its handling to filmStatisticsByParams.
   */
  @Deprecated("This function is deprecated.")
  open suspend fun filmStatistics_gIAlu_s(queryParams: IFilmStatisticsQueryParams?) = filmStatisticsByParams(queryParams)
}
