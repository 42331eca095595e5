package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.Json

public open class FilmsApi(
  configuration: APIClientConfiguration,
  json: Json,
) : APIClient(configuration, json) {
  /**
   * One case per documented status, so callers can match them exhaustively.
   */
  public sealed class MemberRelationshipResponseStatus {
    public data class _200(
      /** The relationship has successfully been retrieved. */
      public val response: MemberFilmRelationship,
    ) : MemberRelationshipResponseStatus()

    public data class _400(
      /** The request was malformed. */
      public val response: ErrorResponse,
    ) : MemberRelationshipResponseStatus()

    public data class _404(
      /** The requested film ID or member ID does not exist. */
      public val response: ErrorResponse,
    ) : MemberRelationshipResponseStatus()
  }

  public suspend fun memberRelationship(
    id: String,
    member: String,
    allowsReauth: Boolean,
  ): Result<MemberRelationshipResponseStatus> = coroutineScope {
    // The values are inserted as given, without URL encoding, so an id containing "/" or "?"
    // changes the path.
    val path = "film/{id}/member/{member}"
      .replace("{id}", "$id")
      .replace("{member}", "$member")
    try {
      val response = client.request {
        url(path)
        var authorized = false
        var authError: Throwable? = null
        if (!authorized) {
          // Authorize a copy of the request, re-authenticating once if the client is not signed in.
          val attempt = HttpRequestBuilder().takeFrom(this)
          val securityClient = configuration.securityClient
          run attempt@{
            if (securityClient != null) {
              // Only NotAuthenticated triggers a reauthenticate and second authorize; any other
              // authorize error is kept and the request is not sent.
              securityClient.authorize(attempt, SecurityScheme.OAUTH, null).onFailure { error ->
                if (error !is APIException.NotAuthenticated) {
                  authError = error
                  return@attempt
                }
                securityClient.reauthenticate(attempt.requestData(), SecurityScheme.OAUTH, null)
                  .onFailure {
                    authError = it
                    return@attempt
                  }
                securityClient.authorize(attempt, SecurityScheme.OAUTH, null)
                  .onFailure {
                    authError = it
                    return@attempt
                  }
              }
            }
            authorized = true
            // The authorized copy replaces this builder's state, so headers added by authorize
            // reach the sent request; with no security client it is copied back unchanged.
            takeFrom(attempt)
          }
        }
        if (!authorized) {
          val error = authError
          if (error != null) {
            // Leaves the whole call from inside the request builder, so no HTTP request is made
            // when authorization failed.
            return@coroutineScope Result.failure(error)
          }
        }
        method = HttpMethod.Get
      }
      // 400 and 404 are successful Results holding the decoded ErrorResponse; only a 401 or an
      // unlisted status becomes a failure.
      when (response.status) {
        HttpStatusCode.Unauthorized -> {
          // A 401 on the retry fails here, so the call recurses at most once.
          if (!allowsReauth) {
            return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
          }
          val securityClient = configuration.securityClient
            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
          var reauthenticated = false
          var reauthError: Throwable? = null
          if (!reauthenticated) {
            val error = securityClient
              .reauthenticate(response.requestData(), SecurityScheme.OAUTH, null)
              .exceptionOrNull()
            if (error != null) {
              reauthError = error
            } else {
              reauthenticated = true
            }
          }
          if (!reauthenticated) {
            // Falls back to AuthenticationFailed if reauthentication failed without an error.
            return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
          }
          // Retry once with the refreshed credentials, without allowing another re-authentication.
          memberRelationship(id, member, false)
        }
        HttpStatusCode.fromValue(200) ->
          Result.success(MemberRelationshipResponseStatus._200(response.body<MemberFilmRelationship>()))
        HttpStatusCode.fromValue(400) ->
          Result.success(MemberRelationshipResponseStatus._400(response.body<ErrorResponse>()))
        HttpStatusCode.fromValue(404) ->
          Result.success(MemberRelationshipResponseStatus._404(response.body<ErrorResponse>()))
        else -> Result.failure(APIException.UnexpectedResponse(response))
      }
    } catch (e: Throwable) {
      // Every exception, including a failed body decode and coroutine cancellation, comes back as
      // a failed Result rather than being thrown.
      Result.failure(e)
    }
  }
}
