/*
 * Sends a GET to the film-collections endpoint for FilmCollectionsApi and returns a Result holding
 * a FilmCollectionsResponseStatus. Optional filters become query parameters. The configured
 * security client then authorizes a copy of the request, reauthenticating once if it reports
 * NotAuthenticated. The response status picks the decoded body type. A 401 may trigger one
 * reauthentication and a repeat call through filmCollections.
 */
package com.zalsanex.api

import com.zalsanex.api.FilmCollectionsApi.FilmCollectionsResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmCollectionsResponse
import com.zalsanex.api.model.FilmCollectionsSort
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.takeFrom
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * A null argument adds no query parameter. A 401 is retried only when allowsReauth is true, and
 * the repeat call passes false as its final argument.
 */
internal suspend fun FilmCollectionsApi.filmCollectionsRequest(
  allowsReauth: Boolean,
  cursor: String?,
  perPage: Int?,
  genre: String?,
  includeGenre: Set<String>?,
  excludeGenre: Set<String>?,
  decade: Int?,
  year: Int?,
  upcoming: Boolean?,
  minFilmCount: Int?,
  previewHowMany: Int?,
  countItems: Boolean?,
  sort: FilmCollectionsSort?
): Result<FilmCollectionsResponseStatus> {
  return try {
    val client = this.client
    val httpRequest = HttpRequestBuilder()
    httpRequest.url("film-collections")

    // Sets add one repeated parameter per element in the set's iteration order. For example,
    // includeGenre = {"drama", "comedy"} adds includeGenre=drama and includeGenre=comedy. An empty
    // set adds nothing.
    httpRequest.url {
      if (cursor != null) {
        parameters.append("cursor", cursor.toString())
      }
      if (perPage != null) {
        parameters.append("perPage", perPage.toString())
      }
      if (genre != null) {
        parameters.append("genre", genre.toString())
      }
      if (includeGenre != null) {
        includeGenre.forEach { value ->
          parameters.append("includeGenre", value.toString())
        }
      }
      if (excludeGenre != null) {
        excludeGenre.forEach { value ->
          parameters.append("excludeGenre", value.toString())
        }
      }
      if (decade != null) {
        parameters.append("decade", decade.toString())
      }
      if (year != null) {
        parameters.append("year", year.toString())
      }
      if (upcoming != null) {
        parameters.append("upcoming", upcoming.toString())
      }
      if (minFilmCount != null) {
        parameters.append("minFilmCount", minFilmCount.toString())
      }
      if (previewHowMany != null) {
        parameters.append("previewHowMany", previewHowMany.toString())
      }
      if (countItems != null) {
        parameters.append("countItems", countItems.toString())
      }
      if (sort != null) {
        parameters.append("sort", sort.toString())
      }
    }

    //Global auth
    var authCompleted = false
    var authError: Throwable? = null
    // Authorization works on a copy, so a failed attempt leaves httpRequest unchanged. The copy's
    // changes are applied back only when authorization completes.
    val authRequest = HttpRequestBuilder().takeFrom(httpRequest)
    val securityClient = this.configuration.securityClient
    if (securityClient != null) {
      val authResult = securityClient.authorize(
        requestBuilder = authRequest,
        securityScheme = SecurityScheme.OAUTH,
        scopes = null
      )
      val authException = authResult.exceptionOrNull()
      // There are three outcomes: success, a failure other than NotAuthenticated that ends the
      // call, or NotAuthenticated, which leads to one reauthentication and one more authorize.
      when {
        authException == null -> authCompleted = true
        authException !is APIException.NotAuthenticated -> authError = authException
        else -> {
          // Here the reauthentication data comes from the pending request. The 401 path below
          // builds it from the response instead.
          val authData = requestData(authRequest)
          val reauthenticateResult = securityClient.reauthenticate(
            requestData = authData,
            securityScheme = SecurityScheme.OAUTH)
          val reauthenticateException = reauthenticateResult.exceptionOrNull()
          when {
            reauthenticateException != null -> authError = reauthenticateException
            else -> {
              val retryResult = securityClient.authorize(
                requestBuilder = authRequest,
                securityScheme = SecurityScheme.OAUTH,
                scopes = null
              )
              val retryException = retryResult.exceptionOrNull()
              when {
                retryException != null -> authError = retryException
                else -> authCompleted = true
              }
            }
          }
        }
      }
    } else {
      // Without a security client the request is sent exactly as built.
      authCompleted = true
    }
    if (authCompleted) {
      httpRequest.takeFrom(authRequest)
    }
    // When a security client exists, every branch that leaves authCompleted false also sets
    // authError, so this returns the authorization failure.
    if (!authCompleted && authError != null) {
      return Result.failure(authError)
    }

	// This is set after the copy is applied back, because takeFrom also copies the method.
	httpRequest.method = HttpMethod.Get

    val httpResponse = HttpStatement(httpRequest, client).execute()
    // The expected error statuses 400, 403 and 404 still return success, each wrapping its decoded
    // ErrorResponse. Callers must check the status variant. Any status not matched here fails with
    // UnexpectedResponse.
    when (val status = httpResponse.status) {
      HttpStatusCode.fromValue(200) -> {
        val result =
            httpResponse.body<FilmCollectionsResponse>()
        Result.success<FilmCollectionsResponseStatus>(FilmCollectionsResponseStatus._200(result))
      }

      HttpStatusCode.fromValue(400) -> {
        val result = httpResponse.body<ErrorResponse>()
        Result.success<FilmCollectionsResponseStatus>(FilmCollectionsResponseStatus._400(result))
      }

      HttpStatusCode.fromValue(403) -> {
        val result = httpResponse.body<ErrorResponse>()
        Result.success<FilmCollectionsResponseStatus>(FilmCollectionsResponseStatus._403(result))
      }

      HttpStatusCode.fromValue(404) -> {
        val result = httpResponse.body<ErrorResponse>()
        Result.success<FilmCollectionsResponseStatus>(FilmCollectionsResponseStatus._404(result))
      }

	  HttpStatusCode.Unauthorized -> {
        // With reauthentication not allowed, a 401 fails at once with AuthenticationFailed.
        if (!allowsReauth) {
          return Result.failure(APIException.AuthenticationFailed(httpResponse))
        }
        val securityClient = this.configuration.securityClient
        if (securityClient == null) {
          return Result.failure(APIException.AuthenticationFailed(httpResponse))
        }
        var reauthCompleted = false
        var reauthError: Throwable? = null
        // Reauthentication data is taken from the 401 response.
        val authData = requestData(httpResponse)
        val reauthenticateResult = securityClient.reauthenticate(
          requestData = authData,
          securityScheme = SecurityScheme.OAUTH)
        val reauthenticateException = reauthenticateResult.exceptionOrNull()
        when {
          reauthenticateException != null -> reauthError = reauthenticateException
          else -> reauthCompleted = true
        }
        if (!reauthCompleted) {
          // The call falls back to AuthenticationFailed if no reauthentication error was recorded.
          return Result.failure(reauthError ?: APIException.AuthenticationFailed(httpResponse))
        }
        // The call repeats with the same filters, so authorization runs again from the start, and
        // it returns that call's result directly.
        return filmCollections(cursor, perPage, genre, includeGenre, excludeGenre, decade, year, upcoming, minFilmCount, previewHowMany, countItems, sort, false)
      }

      else -> {
        Result.failure(APIException.UnexpectedResponse(httpResponse))
      }
    }
  } catch (throwable: Throwable) {
    // Exceptions from network execution, authorization or body decoding become failures instead of
    // propagating.
    Result.failure(throwable)
  }
}
