/*
 * Fetches review statistics for one production log entry with a GET and turns the response status
 * into a result variant. Authorization runs inside the request builder on a copy that is written
 * back only on success. A 401 response leads to one reauthentication and a single retry. Thrown
 * errors end up as a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

public suspend fun ProductionLogEntriesApi.getReviewStatistics(
  id: kotlin.String,
  allowsReauth: kotlin.Boolean,
): Result<ProductionLogEntriesApi.GetReviewStatisticsResponseStatus> = coroutineScope {
  // runCatching turns exceptions thrown below, such as those from the 401 branch, into
  // Result.failure.
  runCatching {
    val response =
      client.prepareRequest {
        // For example, id "42" gives production-log-entry/42/statistics.
        url(urlString = "production-log-entry/{id}/statistics".replace("{id}", id))
        var authorized = false
        var authorizationError: Throwable? = null
        if (!authorized) {
          // Authorizing a copy leaves this builder unchanged if authorization fails.
          val securedRequest = HttpRequestBuilder().takeFrom(this)
          val securityClient = configuration.securityClient
          // A request rejected as not authenticated is reauthenticated once and authorized again.
          authorizationError = if (securityClient == null) null else {
            val firstError = securityClient.authorize(securedRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
            // A reauthentication error takes precedence; otherwise the second authorize decides.
            if (firstError !is APIException.NotAuthenticated) firstError
            else securityClient.reauthenticate(securedRequest.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
              ?: securityClient.authorize(securedRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
          }
          // Without a securityClient the error is null, so the request is sent as built.
          if (authorizationError == null) {
            authorized = true
            takeFrom(securedRequest)
          }
        }
        if (!authorized) {
          // Returning from coroutineScope here means the request is never executed.
          authorizationError?.let { return@coroutineScope Result.failure(it) }
        }
        method = HttpMethod.Get
      }.execute()
    when(response.status) {
      HttpStatusCode.Unauthorized -> {
        if (allowsReauth) {
          val securityClient = configuration.securityClient
          if (securityClient != null) {
            securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null)
                .onFailure { throw it }
            // Passing false makes a second 401 throw AuthenticationFailed instead of retrying
            // again.
            return@coroutineScope getReviewStatistics(
              id = id,
              allowsReauth = false
            )
          } else {
            throw APIException.AuthenticationFailed(response = response)
          }
        } else {
          throw APIException.AuthenticationFailed(response = response)
        }
      }
      // A 404 also yields a successful Result, carrying an ErrorResponse body.
      HttpStatusCode.fromValue(200) -> ProductionLogEntriesApi.GetReviewStatisticsResponseStatus._200(response.body<ReviewStatistics>())
      HttpStatusCode.fromValue(404) -> ProductionLogEntriesApi.GetReviewStatisticsResponseStatus._404(response.body<ErrorResponse>())
      else -> throw APIException.UnexpectedResponse(response = response)
    }
  }
}
