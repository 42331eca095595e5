/*
 * Fetches the caller's relationship to a production log entry with a GET to
 * "production-log-entry/{id}/me" and returns every outcome as a Result instead of throwing. A copy
 * of the request is first authorized through the configured security client. If that attempt
 * reports NotAuthenticated, it reauthenticates once and tries again, and on success the copy's
 * settings are taken back into the request. The response status then picks the result: 200, 403
 * and 404 become typed success variants with decoded bodies, 401 may lead to reauthentication and
 * one nested call, and any other status becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReviewRelationship
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

public suspend fun ProductionLogEntriesApi.myRelationshipToReviewCatching(id: kotlin.String, allowsReauth: Boolean): kotlin.Result<ProductionLogEntriesApi.MyRelationshipToReviewResponseStatus> {
  try {
    val client = client

    // Plain text substitution, so an id of "42" gives "production-log-entry/42/me".
    val path = "production-log-entry/{id}/me"
      .replace("{id}", id.toString())

    val request = HttpRequestBuilder().apply {
      url(path)

    }

    var authorizedBySecurity = false
    var securityError: Throwable? = null
    if (!authorizedBySecurity) {
      // Authorization works on a copy, so a failed attempt leaves the request untouched. Only a
      // successful attempt copies its settings back.
      val security = HttpRequestBuilder().takeFrom(request)
      val securityClient = configuration.securityClient
      if (securityClient != null) {
        val firstError = securityClient.authorize(security, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
        if (firstError == null) {
          authorizedBySecurity = true
          request.takeFrom(security)
        } else if (firstError is APIException.NotAuthenticated) {
          // Reauthenticate once, then retry the authorization
          val requestData = security.requestData()
          val refreshError = securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
          if (refreshError != null) {
            securityError = refreshError
          } else {
            val retryError = securityClient.authorize(security, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
            if (retryError != null) {
              securityError = retryError
            } else {
              authorizedBySecurity = true
              request.takeFrom(security)
            }
          }
        } else {
          securityError = firstError
        }
      } else {
        // Without a security client, the request counts as authorized and is sent as built.
        authorizedBySecurity = true
        request.takeFrom(security)
      }
    }

    securityError?.let { error ->
      if (!authorizedBySecurity) {
        return Result.failure(error)
      }
    }

    val statement = HttpStatement(
      builder = request.apply {
        method = HttpMethod.Get
      },
      client = client
    )

    val response = statement.execute()

    return when (val status = response.status) {
      // A 401 is retried only when allowsReauth is true and a security client exists. Otherwise it
      // becomes AuthenticationFailed.
      HttpStatusCode.Unauthorized -> {
        if (!allowsReauth) {
          Result.failure(APIException.AuthenticationFailed(response))
        } else {
          val securityClient = configuration.securityClient
          if (securityClient == null) {
            Result.failure(APIException.AuthenticationFailed(response))
          } else {
            val requestData = response.requestData()
            val reauthenticationError = securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
            if (reauthenticationError != null) {
              Result.failure(reauthenticationError)
            } else {
              myRelationshipToReview(id, allowsReauth = false)
            }
          }
        }
      }
      // 403 and 404 are also success results that carry the decoded ErrorResponse, so callers must
      // check the variant rather than rely on isSuccess.
      HttpStatusCode.OK -> {
        Result.success(ProductionLogEntriesApi.MyRelationshipToReviewResponseStatus._200(
          response.body<ReviewRelationship>()
        ))
      }
      HttpStatusCode.Forbidden -> {
        Result.success(ProductionLogEntriesApi.MyRelationshipToReviewResponseStatus._403(
          response.body<ErrorResponse>()
        ))
      }
      HttpStatusCode.NotFound -> {
        Result.success(ProductionLogEntriesApi.MyRelationshipToReviewResponseStatus._404(
          response.body<ErrorResponse>()
        ))
      }
      else -> {
        Result.failure(APIException.UnexpectedResponse(response))
      }
    }
  } catch (exception: Throwable) {
    // Any Throwable thrown above, including body decoding errors, is returned as a failure instead
    // of being propagated.
    return Result.failure(exception)
  }
}
