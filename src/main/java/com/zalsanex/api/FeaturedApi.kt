/*
 * Fetches featured content over HTTP and returns the outcome as a Result. The request carries
 * optional "include" query parameters. When the configuration has a security client, OAuth
 * credentials are applied to a copy of the builder and copied back only on success. A 200 body is
 * decoded into the sealed status type, a 401 triggers one reauthentication and retry, and any
 * other status or thrown error becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.FeaturedContentResponse
import com.zalsanex.api.model.FeaturedContentType
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeaturedApi(val configuration: Configuration) {
  internal val client = configuration.client

  /**
   * Only 200 is modelled here; every other outcome is reported through Result.failure.
   */
  sealed class FeaturedContentResponseStatus {
    data class _200(val value: FeaturedContentResponse): FeaturedContentResponseStatus()
  }

  suspend fun featuredContent(include: Set<FeaturedContentType>? = null, allowsReauth: Boolean =
      true): Result<FeaturedContentResponseStatus> {
    return withContext(Dispatchers.IO) {
      try {
        val response = client.get("featured-content") {
          url {
            // Each element adds its own "include" entry, so two types give two repeated keys; a
            // null or empty set adds none.
            include?.forEach {
              parameters.append("include", it.toString())
            }
          }
          var authorized = false
          var authError: Throwable? = null
          val securityClient = configuration.securityClient
          if (securityClient != null) {
            // Authorization works on a copy so that a failed attempt leaves the real request
            // unchanged.
            val authRequestBuilder = HttpRequestBuilder().takeFrom(this)
            securityClient.authorize(authRequestBuilder, SecurityScheme.OAUTH,
                null).onSuccess {
              authorized = true
              takeFrom(authRequestBuilder)
            }.onFailure { error ->
              when (error) {
                is APIException.NotAuthenticated -> {
                  // On NotAuthenticated the client reauthenticates and then authorizes again; a
                  // failure at either step is kept in authError.
                  securityClient.reauthenticate(authRequestBuilder.requestData(), SecurityScheme.OAUTH, null).onFailure { authError = it }.onSuccess {
                    securityClient.authorize(authRequestBuilder, SecurityScheme.OAUTH, null).onSuccess {
                      authorized = true
                      takeFrom(authRequestBuilder)
                    }.onFailure { authError = it }
                  }
                }
                else -> authError = error
              }
            }
          }
          // Without a security client, authError stays null and the request is sent with no
          // credentials.
          if (!authorized) authError?.let { throw it }
        }
        when (response.status) {
          HttpStatusCode.fromValue(200) -> Result.success(FeaturedContentResponseStatus._200(response.body()))
          HttpStatusCode.Unauthorized -> {
            // The retry passes allowsReauth = false, so there is at most one reauthentication and
            // two requests.
            if (!allowsReauth) return@withContext Result.failure(APIException.AuthenticationFailed(
                response))
            val securityClient = configuration.securityClient ?:
                return@withContext Result.failure(APIException.AuthenticationFailed(response))
            var authError: Throwable? = null
            securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH,
                null).onFailure { authError = it }.onSuccess {
              // Retry once with the refreshed credentials
              return@withContext featuredContent(include, allowsReauth = false)
            }
            // This is reached only when reauthentication failed; the catch below turns the throw
            // into a failed Result.
            throw authError ?: APIException.AuthenticationFailed(response)
          }

          else -> Result.failure(APIException.UnexpectedResponse(response))
        }
      } catch (e: Throwable) {
        Result.failure(e)
      }
    }
  }
}
