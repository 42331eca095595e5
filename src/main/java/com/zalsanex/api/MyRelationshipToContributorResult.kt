/*
 * Fetches the caller's relationship to one contributor with a GET to contributor/{id}/me and
 * reports every outcome as a Result rather than throwing. The request is first authorized with the
 * OAuth scheme through the configured security client. If that client reports NotAuthenticated,
 * the code reauthenticates once and tries authorization again. A 401 reply may trigger one more
 * reauthentication, followed by a fresh call to myRelationshipToContributor. Replies of 200 and
 * 404 become typed success variants, and any other status or thrown exception becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ContributorRelationship
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

internal suspend fun ContributorsApi.myRelationshipToContributorResult(id: kotlin.String, allowsReauth: Boolean): Result<ContributorsApi.MyRelationshipToContributorResponseStatus> {
  return coroutineScope {
    try {
      // The id is inserted as given, so "42" yields "contributor/42/me".
      val localVariablePath = "contributor/{id}/me".replace("{"+"id"+"}", "$id")
      val localVariableBuilder = HttpRequestBuilder()
      localVariableBuilder.url(localVariablePath)
      var localVariableAuthed = false
      var localVariableError: Throwable? = null
      if (!localVariableAuthed) {
        // Authorization is applied to a copy and only carried over to the request once it succeeds
        val localVariableAuthBuilder = HttpRequestBuilder().takeFrom(localVariableBuilder)
        val localVariableSecurityClient = configuration.securityClient
        if (localVariableSecurityClient != null) {
          val firstError = localVariableSecurityClient.authorize(localVariableAuthBuilder, SecurityScheme.OAUTH, null)
          val exception = firstError.exceptionOrNull()
          if (exception == null) {
            localVariableAuthed = true
            localVariableBuilder.takeFrom(localVariableAuthBuilder)
          } else if (exception !is APIException.NotAuthenticated) {
            localVariableError = exception
          } else {
            // Reauthentication uses request data from the authorized copy, and authorization is
            // then retried once on that same copy.
            val reauthError = localVariableSecurityClient.reauthenticate(requestData(localVariableAuthBuilder),
                SecurityScheme.OAUTH, null).exceptionOrNull()
            if (reauthError != null) {
              localVariableError = reauthError
            } else {
              val retryError = localVariableSecurityClient.authorize(localVariableAuthBuilder,
                  SecurityScheme.OAUTH, null).exceptionOrNull()
              if (retryError != null) {
                localVariableError = retryError
              } else {
                localVariableAuthed = true
                localVariableBuilder.takeFrom(localVariableAuthBuilder)
              }
            }
          }
        } else {
          // With no security client configured, the request goes out with no authorization added.
          localVariableAuthed = true
          localVariableBuilder.takeFrom(localVariableAuthBuilder)
        }
      }
      // A failed authorization returns its error here, before any network call is made.
      if (!localVariableAuthed) {
        localVariableError?.let { return@coroutineScope Result.failure(it) }
      }
      val localVariableResponse = client.get(localVariableBuilder)
      when {
        localVariableResponse.status == HttpStatusCode.Unauthorized -> {
          // When reauth is not allowed, or no security client exists, a 401 becomes
          // AuthenticationFailed carrying the response.
          if (!allowsReauth) return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
          val securityClient = configuration.securityClient
            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
          var reauthed = false
          var reauthError: Throwable? = null
          if (!reauthed) {
            // Here reauthentication is driven by the 401 response itself rather than by the
            // outgoing request.
            val result = securityClient.reauthenticate(requestData(localVariableResponse),
                SecurityScheme.OAUTH, null)
            val resultError = result.exceptionOrNull()
            if (resultError != null) {
              reauthError = resultError
            } else {
              reauthed = true
            }
          }
          if (!reauthed) {
            // If no specific reauthentication error is available, the failure falls back to
            // AuthenticationFailed.
            return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(localVariableResponse))
          }
          // After a successful reauthentication the request is made anew with allowsReauth set to
          // false.
          myRelationshipToContributor(id, allowsReauth = false)
        }
        localVariableResponse.status == HttpStatusCode.fromValue(200) -> Result.success(
            ContributorsApi.MyRelationshipToContributorResponseStatus._200(localVariableResponse.body<ContributorRelationship>())
          )
        // A 404 still counts as a success, with the decoded ErrorResponse as its payload.
        localVariableResponse.status == HttpStatusCode.fromValue(404) -> Result.success(
            ContributorsApi.MyRelationshipToContributorResponseStatus._404(localVariableResponse.body<ErrorResponse>())
          )
        else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
      }
    } catch (e: Throwable) {
      // Any exception, including a failure to decode the body, is returned as a failure instead of
      // being rethrown.
      Result.failure(e)
    }
  }
}
