package com.zalsanex.api

import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

class MeApi() {
  public sealed class WhoAmIResponseStatus() {
    /** The Zalsanex session for this access token. */
    public class _200(
      public val `value`: MemberAccount,
    ) : WhoAmIResponseStatus()
  }

  /**
   * Get information related to a Zalsanex session.
   */
  public suspend fun whoAmI(allowsReauth: Boolean = true): Result<WhoAmIResponseStatus> = coroutineScope {
    try {
      // The whole call is wrapped so any thrown error, including body decoding, becomes a failed
      // Result rather than propagating.
      val httpResponse = client.get("me") {
        var authorized = false
        var authError: Throwable? = null
        if (!authorized) {
          // Authorization is applied to a copy and copied back only when granted, so a failed
          // attempt leaves the real request untouched.
          val authRequest = HttpRequestBuilder().takeFrom(this)
          val securityClient = configuration.securityClient
          // Without a security client the request is sent unchanged.
          var granted = true
          if (securityClient != null) {
            val authFailure = securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
            // Only NotAuthenticated triggers a refresh; any other authorization failure is
            // returned as is.
            if (authFailure is APIException.NotAuthenticated) {
              // Refresh the credentials once and authorize again.
              val reauthFailure = securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
              if (reauthFailure != null) {
                authError = reauthFailure
                granted = false
              } else {
                val retryFailure = securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                if (retryFailure != null) {
                  authError = retryFailure
                  granted = false
                }
              }
            } else if (authFailure != null) {
              authError = authFailure
              granted = false
            }
          }
          if (granted) {
            authorized = true
            takeFrom(authRequest)
          }
        }
        if (!authorized) {
          // Returning here abandons the request before it is sent; the failure comes back as the
          // result instead of being thrown.
          authError?.let { return@coroutineScope Result.failure(it) }
        }
      }

      when (httpResponse.status) {
        HttpStatusCode.Unauthorized -> {
          if (!allowsReauth) {
            return@coroutineScope Result.failure(APIException.AuthenticationFailed(httpResponse))
          }
          val securityClient = configuration.securityClient
            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(httpResponse))
          var reauthenticated = false
          var reauthError: Throwable? = null
          if (!reauthenticated) {
            val reauthFailure = securityClient.reauthenticate(httpResponse.requestData(), SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
            if (reauthFailure != null) {
              reauthError = reauthFailure
            } else {
              reauthenticated = true
            }
          }
          if (!reauthenticated) {
            // The fallback only applies if reauthentication reported no error but still did not
            // succeed.
            return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(httpResponse))
          }
          // The retry passes false, so a second 401 returns AuthenticationFailed instead of
          // reauthenticating again; at most one retry per call.
          whoAmI(false)
        }

        HttpStatusCode.fromValue(200) -> {
          val value = httpResponse.body<MemberAccount>()
          Result.success(WhoAmIResponseStatus._200(value))
        }

        else -> Result.failure(APIException.UnexpectedResponse(httpResponse))
      }
    } catch (exception: Throwable) {
      Result.failure(exception)
    }
  }
}
