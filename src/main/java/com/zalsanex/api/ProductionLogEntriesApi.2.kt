package com.zalsanex.api

import com.zalsanex.api.ProductionLogEntriesApi.GetLogEntryResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

suspend fun ProductionLogEntriesApi.getLogEntry(
  id: String,
  preferredLanguage: String?,
  allowsReauth: Boolean,
): Result<GetLogEntryResponseStatus> = coroutineScope {
  // The id is substituted without URL encoding.
  val requestUrl = "production-log-entry/{id}".replace("{id}", "$id")
  try {
    val request = HttpRequestBuilder().apply {
      url(requestUrl)
      url {
        preferredLanguage?.let { parameters.append("preferredLanguage", it) }
      }
    }
    var applied = false
    var failure: Throwable? = null

    // Try OAuth first; a missing security client counts as applied.
    run {
      // Authorization is applied to a copy so a failed attempt leaves the original request
      // untouched for the cookie fallback.
      val secured = HttpRequestBuilder().takeFrom(request)
      val securityClient = configuration.securityClient
      var error: Throwable? = null
      if (securityClient != null) {
        error = securityClient.authorize(secured, SecurityScheme.OAUTH, null).exceptionOrNull()
        // A NotAuthenticated result gets one reauthentication followed by one more authorize; any
        // other error is kept as is.
        if (error is APIException.NotAuthenticated) {
          error = securityClient.reauthenticate(secured.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
            ?: securityClient.authorize(secured, SecurityScheme.OAUTH, null).exceptionOrNull()
        }
      }
      if (error != null) {
        failure = error
      } else {
        applied = true
        request.takeFrom(secured)
      }
    }

    // Fall back to cookie authentication.
    if (!applied) {
      val secured = HttpRequestBuilder().takeFrom(request)
      val securityClient = configuration.securityClient
      var error: Throwable? = null
      if (securityClient != null) {
        error = securityClient.authorize(secured, SecurityScheme.COOKIE, null).exceptionOrNull()
        if (error is APIException.NotAuthenticated) {
          error = securityClient.reauthenticate(secured.requestData(), SecurityScheme.COOKIE, null).exceptionOrNull()
            ?: securityClient.authorize(secured, SecurityScheme.COOKIE, null).exceptionOrNull()
        }
      }
      if (error != null) {
        failure = error
      } else {
        applied = true
        request.takeFrom(secured)
      }
    }

    // Reached when no scheme applied; failure is non-null whenever a security client exists, so
    // the request is sent unsigned only when there is no client.
    if (!applied) {
      failure?.let { return@coroutineScope Result.failure(it) }
    }
    request.method = HttpMethod.Get
    val response = HttpStatement(request, client).execute()
    when (response.status) {
      // A 401 triggers at most one retry: the recursive call passes allowsReauth = false, so a
      // second 401 returns AuthenticationFailed instead of looping.
      HttpStatusCode.Unauthorized -> {
        if (!allowsReauth) {
          return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
        }
        val securityClient = configuration.securityClient
          ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
        var retried = false
        var error: Throwable? = null
        // OAuth reauthentication is tried first; cookie reauthentication runs only if OAuth
        // reauthentication failed, mirroring the order used when signing the request.
        val oauthError = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
        if (oauthError != null) {
          error = oauthError
        } else {
          retried = true
        }
        if (!retried) {
          val cookieError = securityClient.reauthenticate(response.requestData(), SecurityScheme.COOKIE, null).exceptionOrNull()
          if (cookieError != null) {
            error = cookieError
          } else {
            retried = true
          }
        }
        if (!retried) {
          // If both reauthentications fail, the cookie error is reported, since it overwrites the
          // OAuth error.
          return@coroutineScope Result.failure(error ?: APIException.AuthenticationFailed(response))
        }
        getLogEntry(
          id = id,
          preferredLanguage = preferredLanguage,
          allowsReauth = false,
        )
      }
      // Only 200, 400 and 404 decode a body; 400 and 404 are returned as success values carrying
      // ErrorResponse, not as failures.
      HttpStatusCode.fromValue(200) -> {
        Result.success(GetLogEntryResponseStatus._200(value = response.body<ProductionLogEntry>()))
      }
      HttpStatusCode.fromValue(400) -> {
        Result.success(GetLogEntryResponseStatus._400(value = response.body<ErrorResponse>()))
      }
      HttpStatusCode.fromValue(404) -> {
        Result.success(GetLogEntryResponseStatus._404(value = response.body<ErrorResponse>()))
      }
      else -> {
        Result.failure(APIException.UnexpectedResponse(response))
      }
    }
  } catch (e: Throwable) {
    Result.failure(e)
  }
}
