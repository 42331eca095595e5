/*
 * Fetches one film collection by id with an optional set of filters. It builds a GET request, puts
 * each non-null filter into the query string, and authorizes a copy of the request with the
 * configured security client under OAuth. Then it sends the request and turns the HTTP status into
 * a typed result. Authorization is tried, reauthenticated only on NotAuthenticated, and tried
 * again, all before sending. A 401 reply leads to one reauthentication and a retry through
 * getFilmCollectionDetails with allowsReauth set to false. Any exception thrown on the way is
 * caught and returned as Result.failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmCollection
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.GetFilmCollectionDetailsSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * allowsReauth only controls what happens on a 401 reply. Every other parameter becomes either the
 * path or a query parameter, and null means the parameter is left out.
 */
internal suspend fun FilmCollectionsApi.requestFilmCollectionDetails(
  id: String,
  allowsReauth: Boolean,
  filmId: Set<String>?,
  genre: String?,
  similarTo: String?,
  theme: String?,
  minigenre: String?,
  nanogenre: String?,
  includeGenre: Set<String>?,
  excludeGenre: Set<String>?,
  country: String?,
  language: String?,
  decade: Int?,
  year: Int?,
  service: String?,
  availabilityType: List<String>?,
  exclusive: Boolean?,
  unavailable: Boolean?,
  includeOwned: Boolean?,
  negate: Boolean?,
  where: Set<FilmWhereClause>?,
  memberMinRating: Double?,
  memberMaxRating: Double?,
  member: String?,
  memberRelationship: FilmMemberRelationship?,
  includeFriends: IncludeFriends?,
  tag: String?,
  tagCode: String?,
  tagger: String?,
  includeTaggerFriends: IncludeFriends?,
  includeTags: List<String>?,
  excludeTags: List<String>?,
  sort: GetFilmCollectionDetailsSort?,
) : Result<FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus> {
  // The id is inserted as given, so id "abc" produces "film-collection/abc".
  val path = "film-collection/{id}".replace("{id}", "$id")
  try {
    val builder = HttpRequestBuilder()
    builder.url(path)
    builder.url {
        // Each set or list parameter repeats its key once per element, so filmId {a, b} becomes
        // filmId=a&filmId=b. An empty collection adds nothing.
        filmId?.forEach { parameters.append("filmId", "$it") }
        genre?.let { parameters.append("genre", "$it") }
        similarTo?.let { parameters.append("similarTo", "$it") }
        theme?.let { parameters.append("theme", "$it") }
        minigenre?.let { parameters.append("minigenre", "$it") }
        nanogenre?.let { parameters.append("nanogenre", "$it") }
        includeGenre?.forEach { parameters.append("includeGenre", "$it") }
        excludeGenre?.forEach { parameters.append("excludeGenre", "$it") }
        country?.let { parameters.append("country", "$it") }
        language?.let { parameters.append("language", "$it") }
        decade?.let { parameters.append("decade", "$it") }
        year?.let { parameters.append("year", "$it") }
        service?.let { parameters.append("service", "$it") }
        availabilityType?.forEach { parameters.append("availabilityType", "$it") }
        exclusive?.let { parameters.append("exclusive", "$it") }
        unavailable?.let { parameters.append("unavailable", "$it") }
        includeOwned?.let { parameters.append("includeOwned", "$it") }
        negate?.let { parameters.append("negate", "$it") }
        where?.forEach { parameters.append("where", "$it") }
        memberMinRating?.let { parameters.append("memberMinRating", "$it") }
        memberMaxRating?.let { parameters.append("memberMaxRating", "$it") }
        member?.let { parameters.append("member", "$it") }
        // Enum and other object values are sent as their string template output, the same as the
        // primitives.
        memberRelationship?.let { parameters.append("memberRelationship", "$it") }
        includeFriends?.let { parameters.append("includeFriends", "$it") }
        tag?.let { parameters.append("tag", "$it") }
        tagCode?.let { parameters.append("tagCode", "$it") }
        tagger?.let { parameters.append("tagger", "$it") }
        includeTaggerFriends?.let { parameters.append("includeTaggerFriends", "$it") }
        includeTags?.forEach { parameters.append("includeTags", "$it") }
        excludeTags?.forEach { parameters.append("excludeTags", "$it") }
        sort?.let { parameters.append("sort", "$it") }
    }

    // Authorize a copy of the request; without a security client the request is sent as it is.
    var authorized = false
    // authorized starts false, so the block below always runs. authFailure keeps the error that
    // stopped authorization, and every early exit from the block sets it.
    var authFailure: Throwable? = null
    if (!authorized) {
      // Authorization works on a copy, so a failed attempt leaves builder untouched. The copy is
      // written back only on success.
      val authorizedBuilder = HttpRequestBuilder().takeFrom(builder)
      val securityClient = configuration.securityClient
      run authorize@{
        if (securityClient != null) {
          // Only APIException.NotAuthenticated leads to reauthentication. Any other authorization
          // error ends the block at once.
          val authError = securityClient.authorize(authorizedBuilder, SecurityScheme.OAUTH, null).exceptionOrNull()
          if (authError != null) {
            if (authError !is APIException.NotAuthenticated) {
              authFailure = authError
              return@authorize
            }
            // Reauthenticates from the copy's request data and then authorizes the copy again. A
            // failure at either step ends the block with that error.
            securityClient.reauthenticate(authorizedBuilder.requestData(), SecurityScheme.OAUTH, null)
              .exceptionOrNull()?.let {
                authFailure = it
                return@authorize
              }
            securityClient.authorize(authorizedBuilder, SecurityScheme.OAUTH, null)
              .exceptionOrNull()?.let {
                authFailure = it
                return@authorize
              }
          }
        }
        // Reached either when no security client is configured or when authorization succeeded.
        authorized = true
        builder.takeFrom(authorizedBuilder)
      }
    }
    // A failed authorization returns here, so the request is never sent.
    if (!authorized) {
      authFailure?.let { return Result.failure(it) }
    }
    builder.method = HttpMethod.Get

    // The request is sent with the client held by FilmCollectionsApi.
    val response = HttpStatement(builder, client).execute()

    // A caller passing allowsReauth false, as the retry below does, gets AuthenticationFailed on a
    // 401 instead of another reauthentication. That limits the loop to one retry.
    if (response.status == HttpStatusCode.Unauthorized) {
      if (!allowsReauth) {
        return Result.failure(APIException.AuthenticationFailed(response))
      }
      val securityClient = configuration.securityClient
        ?: return Result.failure(APIException.AuthenticationFailed(response))
      var reauthenticated = false
      var reauthFailure: Throwable? = null
      if (!reauthenticated) {
        // This reauthentication uses the request data from the 401 response rather than from the
        // builder.
        val reauthError = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null)
          .exceptionOrNull()
        if (reauthError != null) {
          reauthFailure = reauthError
        } else {
          reauthenticated = true
        }
      }
      if (!reauthenticated) {
        return Result.failure(reauthFailure ?: APIException.AuthenticationFailed(response))
      }
      // Retry once without allowing another reauthentication.
      return getFilmCollectionDetails(
        id,
        filmId,
        genre,
        similarTo,
        theme,
        minigenre,
        nanogenre,
        includeGenre,
        excludeGenre,
        country,
        language,
        decade,
        year,
        service,
        availabilityType,
        exclusive,
        unavailable,
        includeOwned,
        negate,
        where,
        memberMinRating,
        memberMaxRating,
        member,
        memberRelationship,
        includeFriends,
        tag,
        tagCode,
        tagger,
        includeTaggerFriends,
        includeTags,
        excludeTags,
        sort,
        allowsReauth = false,
      )
    }
    // The 400, 403 and 404 statuses are successful Results that carry an ErrorResponse body. Only
    // the remaining statuses become failures.
    return when (response.status) {
      HttpStatusCode.fromValue(200) -> {
        Result.success(FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._200(
          response.body<FilmCollection>()
        ))
      }
      HttpStatusCode.fromValue(400) -> {
        Result.success(FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._400(
          response.body<ErrorResponse>()
        ))
      }
      HttpStatusCode.fromValue(403) -> {
        Result.success(FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._403(
          response.body<ErrorResponse>()
        ))
      }
      HttpStatusCode.fromValue(404) -> {
        Result.success(FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._404(
          response.body<ErrorResponse>()
        ))
      }
      else -> {
        // For example, a 500 reply becomes APIException.UnexpectedResponse wrapping the response.
        Result.failure(APIException.UnexpectedResponse(response))
      }
    }
  } catch (e: Throwable) {
    // This also catches network errors and body decoding errors thrown by response.body, which are
    // returned as failures instead of being thrown.
    return Result.failure(e)
  }
}
