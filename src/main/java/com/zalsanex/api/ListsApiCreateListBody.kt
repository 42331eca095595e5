/*
 * Creates a list by sending a POST with a JSON body to the "lists" path, attaching credentials
 * through the configured security client first, and maps the reply to a typed status.
 * Authorization tries OAuth with two scopes, then cookies only if OAuth failed. Each attempt edits
 * a copy of the request and copies it back only on success. A 401 reply triggers one round of
 * reauthentication and a single retry with allowsReauth set to false, so retries cannot repeat
 * endlessly.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ListCreateResponse
import com.zalsanex.api.model.ListCreationRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/** Create a list. */
public suspend fun ListsApi.createList(
  requestBody: ListCreationRequest?,
  allowsReauth: Boolean = true
): Result<ListsApi.CreateListResponseStatus> {
  try {
    val client = client
    val message = HttpRequestBuilder()
    message.method = HttpMethod.Post
    message.url("lists")
    message.contentType(ContentType.parse("application/json"))
    message.setBody(requestBody)

    // These scopes go to every OAuth authorize and reauthenticate call, including the
    // reauthentication after a 401 reply.
    val scopes = listOf("user", "content:modify")

    var authorized = false
    var authorizationError: Throwable? = null

    // With no security client, authorized becomes true and the request is untouched, so the cookie
    // block is skipped. NotAuthenticated leads to reauthenticate and authorize again. Any other
    // failure records the error and leaves authorized false.
    run {
      if (authorized) return@run

      val builder = HttpRequestBuilder()
      // Working on a copy keeps message unchanged when this attempt fails, so the cookie attempt
      // starts from the unauthorized request.
      builder.takeFrom(message)

      configuration.securityClient?.let { securityClient ->
        val result = securityClient.authorize(builder, SecurityScheme.OAUTH, scopes)
        result.onFailure { securityError ->
          if (securityError !is APIException.NotAuthenticated) {
            authorizationError = securityError
            return@run
          }

          // Authenticate and try again
          val reauth =
            securityClient.reauthenticate(builder.requestData(), SecurityScheme.OAUTH, scopes)
          reauth.onFailure { reauthError ->
            authorizationError = reauthError
            return@run
          }

          val authorizationResult = securityClient.authorize(builder, SecurityScheme.OAUTH, scopes)
          authorizationResult.onFailure { retryError ->
            authorizationError = retryError
            return@run
          }
        }
      }

      // Without a security client the request goes out unchanged
      authorized = true
      message.takeFrom(builder)
    }

    // Runs only if the OAuth attempt failed, using cookies with no scopes. A failure here replaces
    // the recorded OAuth error, so the later error is the one returned.
    run {
      if (authorized) return@run

      val builder = HttpRequestBuilder()
      builder.takeFrom(message)

      configuration.securityClient?.let { securityClient ->
        val result = securityClient.authorize(builder, SecurityScheme.COOKIE, null)
        result.onFailure { securityError ->
          if (securityError !is APIException.NotAuthenticated) {
            authorizationError = securityError
            return@run
          }

          // Authenticate and try again
          val reauth = securityClient.reauthenticate(builder.requestData(), SecurityScheme.COOKIE, null)
          reauth.onFailure { reauthError ->
            authorizationError = reauthError
            return@run
          }

          val authorizationResult = securityClient.authorize(builder, SecurityScheme.COOKIE, null)
          authorizationResult.onFailure { retryError ->
            authorizationError = retryError
            return@run
          }
        }
      }

      authorized = true
      message.takeFrom(builder)
    }

    // Every early exit from the blocks above records an error before leaving authorized false.
    if (!authorized) {
      authorizationError?.let { securityError ->
        return Result.failure(securityError)
      }
    }

    message.method = HttpMethod.Post
    val response = HttpStatement(message, client).execute()
    // After a 401 reply, the retry path is only reached when retries are allowed and a security
    // client exists. Otherwise AuthenticationFailed wraps the reply.
    if (response.status == HttpStatusCode.Unauthorized) {
      if (!allowsReauth) {
        return Result.failure(APIException.AuthenticationFailed(response))
      }
      val securityClient = configuration.securityClient
        ?: return Result.failure(APIException.AuthenticationFailed(response))

      var reauthenticated = false
      var reauthenticationError: Throwable? = null

      // This check always passes, so OAuth reauthentication is always tried first. Cookie
      // reauthentication runs only if OAuth reauthentication failed.
      if (!reauthenticated) {
        val reauth =
          securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, scopes)
        reauth.onSuccess {
          reauthenticated = true
        }
        reauth.onFailure { securityError ->
          reauthenticationError = securityError
        }
      }

      if (!reauthenticated) {
        val reauth = securityClient.reauthenticate(response.requestData(), SecurityScheme.COOKIE, null)
        reauth.onSuccess {
          reauthenticated = true
        }
        reauth.onFailure { securityError ->
          reauthenticationError = securityError
        }
      }

      return if (reauthenticated) {
        // Passing false means a second 401 returns AuthenticationFailed instead of
        // reauthenticating again.
        createList(requestBody, false)
      } else {
        // If both schemes failed, the cookie error is reported because it overwrote the OAuth one.
        Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(response))
      }
    }
    // Both 200 and 400 count as success, each carrying its decoded body. A decoding failure is
    // caught below.
    return when {
      response.status == HttpStatusCode.OK -> {
        val rawBody = response.call.body<ListCreateResponse>()
        Result.success(ListsApi.CreateListResponseStatus._200(rawBody))
      }
      response.status == HttpStatusCode.BadRequest -> {
        val rawBody = response.call.body<ErrorResponse>()
        Result.success(ListsApi.CreateListResponseStatus._400(rawBody))
      }
      else -> {
        Result.failure(APIException.UnexpectedResponse(response))
      }
    }
  } catch (e: Throwable) {
    // Any exception is returned as a failure and never thrown to the caller, including network and
    // decoding errors.
    return Result.failure(e)
  }
}
