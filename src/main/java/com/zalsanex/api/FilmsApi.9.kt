package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmRelationshipUpdateRequest
import com.zalsanex.api.model.FilmStatistics
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsAutocompleteResponse
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.ProductionAvailabilityResponse
import com.zalsanex.api.model.ReportProductionRequest

class FilmsApi {
  /**
   * A 200 response carries the statistics and a 404 carries an ErrorResponse, so callers match on
   * the status class to reach the body.
   */
  sealed class FilmStatisticsResponseStatus {
    data class `200`(
      val `value`: FilmStatistics,
    ) : FilmStatisticsResponseStatus()

    data class `404`(
      val `value`: ErrorResponse,
    ) : FilmStatisticsResponseStatus()
  }

  /**
   * Same split as FilmStatisticsResponseStatus: availability on 200, ErrorResponse on 404.
   */
  sealed class FilmAvailabilityResponseStatus {
    data class `200`(
      val `value`: ProductionAvailabilityResponse,
    ) : FilmAvailabilityResponseStatus()

    data class `404`(
      val `value`: ErrorResponse,
    ) : FilmAvailabilityResponseStatus()
  }

  /**
   * Only a 200 case is modelled; no error body type is declared for autocomplete.
   */
  sealed class AutocompleteFilmsResponseStatus {
    data class `200`(
      val `value`: FilmsAutocompleteResponse,
    ) : AutocompleteFilmsResponseStatus()
  }

  /**
   * input is the only required field; the other fields are nullable and default to null in the
   * data class.
   */
  interface IAutocompleteFilmsQueryParams {
    val perPage: Int?
    val input: String
    val adult: Boolean?
    val excludeMemberFilmRelationships: Boolean?
  }

  /**
   * Defaults let callers give just input, e.g. AutocompleteFilmsQueryParams(input = "ali").
   */
  data class AutocompleteFilmsQueryParams(
    override val perPage: Int? = null,
    override val input: String,
    override val adult: Boolean? = null,
    override val excludeMemberFilmRelationships: Boolean? = null,
  ) : IAutocompleteFilmsQueryParams

  /**
   * id is required for statistics, while member is optional.
   */
  interface IFilmStatisticsQueryParams {
    val id: String
    val member: String?
  }

  data class FilmStatisticsQueryParams(
    override val id: String,
    override val member: String? = null,
  ) : IFilmStatisticsQueryParams

  /**
   * Both fields are nullable, unlike the statistics params, where id is required.
   */
  interface IGetFilmDetailsQueryParams {
    val id: String?
    val member: String?
  }

  interface IMemberRelationshipQueryParams {
    val id: String?
    val member: String?
  }

  /**
   * cursor and perPage page through the results, and sort orders them.
   */
  interface IMemberRelationshipsQueryParams {
    val cursor: String?
    val filmRelationship: FilmMemberRelationship?
    val id: String?
    val member: String?
    val memberRelationship: MemberRelationships?
    val perPage: Int?
    val sort: MembersSort?
  }

  /**
   * Each filter defaults to null; allowsReauth alone defaults to true and is not sent as a query
   * parameter.
   */
  suspend fun films(
  cursor: String? = null,
  perPage: Int? = null,
  filmId: Set<String>? = null,
  genre: String? = null,
  similarTo: String? = null,
  theme: String? = null,
  minigenre: String? = null,
  nanogenre: String? = null,
  includeGenre: Set<String>? = null,
  excludeGenre: Set<String>? = null,
  country: String? = null,
  language: String? = null,
  decade: Int? = null,
  year: Int? = null,
  service: String? = null,
  availabilityType: List<String>? = null,
  exclusive: Boolean? = null,
  unavailable: Boolean? = null,
  includeOwned: Boolean? = null,
  negate: Boolean? = null,
  where: Set<FilmWhereClause>? = null,
  memberMinRating: Double? = null,
  memberMaxRating: Double? = null,
  member: String? = null,
  relationship: FilmMemberRelationship? = null,
  includeFriends: IncludeFriends? = null,
  tag: String? = null,
  tagCode: String? = null,
  tagger: String? = null,
  includeTaggerFriends: IncludeFriends? = null,
  includeTags: List<String>? = null,
  excludeTags: List<String>? = null,
  sort: FilmsSort? = null,
  countItems: Boolean? = null,
  excludeMemberFilmRelationships: Boolean? = null,
    allowsReauth: Boolean = true,
  ): Result<FilmsResponseStatus> {
    // Every argument is copied into the params object unchanged; null values are left for request
    // to handle.
    val queryParams = FilmsQueryParams(
      cursor = cursor,
      perPage = perPage,
      filmId = filmId,
      genre = genre,
      similarTo = similarTo,
      theme = theme,
      minigenre = minigenre,
      nanogenre = nanogenre,
      includeGenre = includeGenre,
      excludeGenre = excludeGenre,
      country = country,
      language = language,
      decade = decade,
      year = year,
      service = service,
      availabilityType = availabilityType,
      exclusive = exclusive,
      unavailable = unavailable,
      includeOwned = includeOwned,
      negate = negate,
      where = where,
      memberMinRating = memberMinRating,
      memberMaxRating = memberMaxRating,
      member = member,
      relationship = relationship,
      includeFriends = includeFriends,
      tag = tag,
      tagCode = tagCode,
      tagger = tagger,
      includeTaggerFriends = includeTaggerFriends,
      includeTags = includeTags,
      excludeTags = excludeTags,
      sort = sort,
      countItems = countItems,
      excludeMemberFilmRelationships = excludeMemberFilmRelationships,
    )

    // request already returns a Result; getOrThrow unwraps it so its failure lands in this
    // runCatching, and cancellation of the suspending call is caught here the same way as any
    // other exception.
    return runCatching {
      val result = request(
        method = HttpMethod.GET,
        path = "/films",
        queryParams = queryParams,
        responseType = FilmsResponseStatus::class,
        allowsReauth = allowsReauth,
      )

      result.getOrThrow()
    }
  }

  /**
   * Unlike the overload taking separate arguments, this one always allows reauth, and a null
   * queryParams is handed to request as null.
   */
  suspend fun films(queryParams: IFilmsQueryParams?): Result<FilmsResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/films",
      queryParams = queryParams,
      responseType = FilmsResponseStatus::class,
      allowsReauth = true,
    )

    result.getOrThrow()
  }

  /**
   * id goes into the path, and a null id is not rejected before the request.
   */
  @Deprecated(message = "This function is deprecated.")
  suspend fun friendRelationships(id: String?, allowsReauth: Boolean = true): Result<FriendRelationshipsResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/film/$id/friends",
      responseType = FriendRelationshipsResponseStatus::class,
      allowsReauth = allowsReauth,
    )

    result.getOrThrow()
  }

  @Deprecated(level = DeprecationLevel.WARNING, message = "This function is deprecated.")
  suspend fun getFilmDetails(id: String? = null, member: String? = null, allowsReauth: Boolean = true): Result<GetFilmDetailsResponseStatus> {
    // id and member are both optional here, so the request can go out with neither set.
    val queryParams = GetFilmDetailsQueryParams(
      id = id,
      member = member,
    )

    return runCatching {
      val result = request(
        method = HttpMethod.GET,
        path = "/get-film-details",
        queryParams = queryParams,
        responseType = GetFilmDetailsResponseStatus::class,
        allowsReauth = allowsReauth,
      )

      result.getOrThrow()
    }
  }

  @Deprecated("This function is deprecated.")
  suspend fun getFilmDetails(queryParams: IGetFilmDetailsQueryParams?): Result<GetFilmDetailsResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/get-film-details",
      queryParams = queryParams,
      responseType = GetFilmDetailsResponseStatus::class,
      allowsReauth = true,
    )

    result.getOrThrow()
  }

  /**
   * The service, country, language and availability-type lists sit under "/genres" subpaths; only
   * the subpath differs between these calls.
   */
  suspend fun getFilmServiceList(allowsReauth: Boolean = true): Result<GetFilmServiceListResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/genres/service",
      responseType = GetFilmServiceListResponseStatus::class,
      allowsReauth = allowsReauth,
    )

    result.getOrThrow()
  }

  suspend fun getGenreList(allowsReauth: Boolean = true): Result<GetGenreListResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/genres",
      responseType = GetGenreListResponseStatus::class,
      allowsReauth = allowsReauth,
    )

    result.getOrThrow()
  }

  suspend fun getCountryList(allowsReauth: Boolean = true): Result<GetCountryListResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/genres/country",
      responseType = GetCountryListResponseStatus::class,
      allowsReauth = allowsReauth,
    )

    result.getOrThrow()
  }

  suspend fun getLanguageList(allowsReauth: Boolean = true): Result<GetLanguageListResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/genres/language",
      responseType = GetLanguageListResponseStatus::class,
      allowsReauth = allowsReauth,
    )

    result.getOrThrow()
  }

  suspend fun getAvailabilityTypesList(allowsReauth: Boolean = true): Result<GetAvailabilityTypesListResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/genres/availability-type",
      responseType = GetAvailabilityTypesListResponseStatus::class,
      allowsReauth = allowsReauth,
    )

    result.getOrThrow()
  }

  @Deprecated(message = "This function is deprecated.")
  suspend fun memberRelationship(id: String? = null, member: String? = null, allowsReauth: Boolean = true): Result<MemberRelationshipResponseStatus> {
    // Both values may be null; they are sent as query parameters, not as part of the path.
    val queryParams = MemberRelationshipQueryParams(
      id = id,
      member = member,
    )

    return runCatching {
      val result = request(
        method = HttpMethod.GET,
        path = "/member-relationship",
        queryParams = queryParams,
        responseType = MemberRelationshipResponseStatus::class,
        allowsReauth = allowsReauth,
      )

      result.getOrThrow()
    }
  }

  @Deprecated(message = "This function is deprecated.")
  suspend fun memberRelationship(queryParams: IMemberRelationshipQueryParams?): Result<MemberRelationshipResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/member-relationship",
      queryParams = queryParams,
      responseType = MemberRelationshipResponseStatus::class,
      allowsReauth = true,
    )

    result.getOrThrow()
  }

  @Deprecated(message = "This function is deprecated.")
  suspend fun memberRelationships(queryParams: IMemberRelationshipsQueryParams?): Result<MemberRelationshipsResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/member-relationships",
      queryParams = queryParams,
      responseType = MemberRelationshipsResponseStatus::class,
      allowsReauth = true,
    )

    result.getOrThrow()
  }

  @Deprecated(message = "This function is deprecated.")
  suspend fun memberRelationships(
    id: String? = null,
    cursor: String? = null,
    perPage: Int? = null,
    sort: MembersSort? = null,
    member: String? = null,
    relationships: MemberRelationships? = null,
    filmRelationship: FilmMemberRelationship? = null,
    allowsReauth: Boolean = true,
  ): Result<MemberRelationshipsResponseStatus> {
    // The argument named relationships fills the memberRelationship field, so the argument name
    // and the query field name differ.
    val queryParams = MemberRelationshipsQueryParams(
      id = id,
      cursor = cursor,
      perPage = perPage,
      sort = sort,
      member = member,
      memberRelationship = relationships,
      filmRelationship = filmRelationship,
    )

    return runCatching {
      val result = request(
        method = HttpMethod.GET,
        path = "/member-relationships",
        queryParams = queryParams,
        responseType = MemberRelationshipsResponseStatus::class,
        allowsReauth = allowsReauth,
      )

      result.getOrThrow()
    }
  }

  @Deprecated(message = "This function is deprecated.")
  suspend fun myRelationshipToFilm(id: String?, allowsReauth: Boolean = true): Result<MyRelationshipToFilmResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.GET,
      path = "/film/$id/me",
      responseType = MyRelationshipToFilmResponseStatus::class,
      allowsReauth = allowsReauth,
    )

    result.getOrThrow()
  }

  @Deprecated(message = "This function is deprecated.")
  suspend fun report(id: String?, requestBody: ReportProductionRequest?, allowsReauth: Boolean = true): Result<ReportResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.POST,
      path = "/film/$id/report",
      requestBody = requestBody,
      responseType = ReportResponseStatus::class,
      allowsReauth = allowsReauth,
    )

    result.getOrThrow()
  }

  @Deprecated(message = "This function is deprecated.")
  suspend fun updateMyRelationshipToFilm(id: String?, requestBody: FilmRelationshipUpdateRequest?, allowsReauth: Boolean = true): Result<UpdateMyRelationshipToFilmResponseStatus> = runCatching {
    val result = request(
      method = HttpMethod.PATCH,
      path = "/film/$id/me",
      requestBody = requestBody,
      responseType = UpdateMyRelationshipToFilmResponseStatus::class,
      allowsReauth = allowsReauth,
    )

    result.getOrThrow()
  }

}
