package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReviewCommentsResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url

class ProductionLogEntriesApi internal constructor(protected val client: HttpClient, protected val configuration: Configuration, baseURL: Url) {
  /**
   * runCatching turns every exception thrown below into a failed Result, including authentication
   * and unexpected-status errors.
   */
  suspend fun getReviewComments(id: String, cursor: String?, perPage: Int?, sort: CommentsSort?, includeDeletions: Boolean?, allowsReauth: Boolean = true): Result<GetReviewCommentsResponseStatus> = runCatching {
    val endpoint = "production-log-entry/{id}/comments".replace("{id}", "$id")
    val requestBuilder = HttpRequestBuilder()
    requestBuilder.url(endpoint)
    requestBuilder.url {
      // Null arguments are omitted from the query, not sent as empty values.
      if(cursor != null) parameters.append("cursor", cursor.toString())
      if(perPage != null) parameters.append("perPage", perPage.toString())
      if(sort != null) parameters.append("sort", sort.toString())
      if(includeDeletions != null) parameters.append("includeDeletions", includeDeletions.toString())
    }

    // Attempt to authenticate this request beforehand, otherwise authentication is only
    // attempted after receiving a status code indicating inadequate authentication/credentials.
    var isAuthenticated = false
    var authError: Throwable? = null
    configuration.securityClient?.let { securityClient ->
      // Authorization is applied to a copy and only copied back once it succeeds.
      val authRequestBuilder = HttpRequestBuilder().takeFrom(requestBuilder)
      securityClient.authorize(authRequestBuilder, SecurityScheme.OAUTH, null).fold(
        { requestBuilder.takeFrom(authRequestBuilder) ; isAuthenticated = true },
        {
          when(it) {
            is APIException.NotAuthenticated -> {
              // Only NotAuthenticated earns one reauthenticate, then a single authorize retry.
              // Every other authorization error is recorded as is.
              val requestData = authRequestBuilder.requestData()
              securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, null).fold(
                { securityClient.authorize(authRequestBuilder, SecurityScheme.OAUTH, null).fold(
                  { requestBuilder.takeFrom(authRequestBuilder) ; isAuthenticated = true },
                  { authError = it }
                )},
                { authError = it }
              )
            }
            else -> authError = it
          }
        }
      )
    }
    // Without a security client, authError stays null and the request is sent unauthenticated. A
    // failed authorization aborts before any network call.
    if (!isAuthenticated) {
      authError?.let { throw it }
    }

    requestBuilder.method = HttpMethod.Get
    val response: HttpResponse = HttpStatement(requestBuilder, client).execute()

    when (response.status) {
      HttpStatusCode.Unauthorized -> {
        // The retry below passes false here, so a second 401 fails instead of recursing again;
        // each call reauthenticates at most once after a response.
        if (!allowsReauth) {
          throw APIException.AuthenticationFailed(response)
        }

        val securityClient = configuration.securityClient
        if (securityClient == null) {
          throw APIException.AuthenticationFailed(response)
        }
         else {
          // These shadow the outer flags, which describe the pre-send attempt, not this
          // reauthentication.
          var isAuthenticated = false
          var authError: Throwable? = null
          // Reauthentication uses the data of the request that got the 401. The retry builds a
          // fresh request and authorizes it again beforehand.
          securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).fold(
            { isAuthenticated = true },
            { authError = it }
          )
          if (!isAuthenticated) {
            throw authError ?: APIException.AuthenticationFailed(response)
          }
          // Reauthentication is now complete. Try again.
          return getReviewComments(id, cursor, perPage, sort, includeDeletions, false)
        }
      }
      // Both 200 and 404 are successful Results with typed bodies. Any other status becomes a
      // failure.
      HttpStatusCode.fromValue(200) -> {
        val body = response.body<ReviewCommentsResponse>()
        GetReviewCommentsResponseStatus._200(body)
      }
      HttpStatusCode.fromValue(404) -> {
        val body = response.body<ErrorResponse>()
        GetReviewCommentsResponseStatus._404(body)
      }
      else -> throw APIException.UnexpectedResponse(response)
    }
  }
}
