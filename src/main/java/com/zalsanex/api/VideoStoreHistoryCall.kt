/*
 * Sends a GET to video-store/history with optional cursor, perPage and sort query parameters and
 * turns the reply into a VideoStoreApi.HistoryResponseStatus result. Before sending, the request
 * is authorized through the configured security client using OAuth with the user and
 * client:firstparty scopes. If that authorization reports NotAuthenticated, the client
 * reauthenticates once. A 401 reply can start one reauthentication and a retry through
 * api.history. Known statuses become typed success variants, and anything else becomes a failed
 * Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreLibraryResponse
import com.zalsanex.api.model.VideoStoreLibrarySort
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope

internal class VideoStoreHistoryCall(
    private val api: VideoStoreApi,
    private val allowsReauth: Boolean,
    private val cursor: String?,
    private val perPage: Int?,
    private val sort: VideoStoreLibrarySort?,
) {
  /**
   * Any exception thrown while building, sending or decoding comes back as a failed Result instead
   * of propagating.
   */
  suspend operator fun invoke(
    scope: CoroutineScope
  ): Result<VideoStoreApi.HistoryResponseStatus> = try {
    fetchHistory()
  } catch (e: Throwable) {
    Result.failure(e)
  }

  private suspend fun fetchHistory(): Result<VideoStoreApi.HistoryResponseStatus> {
    val httpClient = api.client
    val _opReq = HttpRequestBuilder()
    _opReq.url("video-store/history")
    // A query parameter is added only when its value is non-null, so perPage 20 with a null cursor
    // and null sort yields just perPage=20.
    _opReq.url {
      this@VideoStoreHistoryCall.cursor?.let { parameters.append("cursor", it) }
      this@VideoStoreHistoryCall.perPage?.let { parameters.append("perPage", it.toString()) }
      this@VideoStoreHistoryCall.sort?.let { parameters.append("sort", it.toString()) }
    }
    val scopes = listOf("user", "client:firstparty")
    var preparedAuth = false
    _opReq.apply {
      run {
        run {
          // Authorization runs on a copy, and the copy is taken back into the real request only
          // after it succeeds.
          val tempReq = HttpRequestBuilder().takeFrom(_opReq)
          val securityClient = api.configuration.securityClient
          if (securityClient == null) {
            // Without a security client the request goes out unauthorized
            preparedAuth = true
            takeFrom(tempReq)
          }
          securityClient?.let { client ->
            client.authorize(tempReq, SecurityScheme.OAUTH, scopes).fold(
              onSuccess = {
                preparedAuth = true
                takeFrom(tempReq)
              },
              onFailure = { e ->
                if (e is APIException.NotAuthenticated) {
                  val requestData = tempReq.requestData()
                  // This path makes one reauthentication attempt followed by one more authorize
                  // call, and a failure at either step returns before any request is sent.
                  client.reauthenticate(requestData, SecurityScheme.OAUTH, scopes).fold(
                    onSuccess = {
                      client.authorize(tempReq, SecurityScheme.OAUTH, scopes).fold(
                        onSuccess = {
                          preparedAuth = true
                          takeFrom(tempReq)
                        },
                        onFailure = { err -> return Result.failure(err) }
                      )
                    },
                    onFailure = { err -> return Result.failure(err) }
                  )
                } else {
                  // Authorization errors other than NotAuthenticated end the call without sending
                  // a request.
                  return Result.failure(e)
                }
              }
            )
          }
        }
      }
      method = HttpMethod.Get
    }
    val statement = HttpStatement(_opReq, httpClient)
    val response = statement.execute()
    return when (response.status) {
      // The retry passes allowsReauth = false, so a second 401 ends in AuthenticationFailed
      // instead of looping.
      HttpStatusCode.Unauthorized ->
        if (allowsReauth) {
          val sc = api.configuration.securityClient
          if (sc != null) {
            val challengeData = response.requestData()
            sc.reauthenticate(challengeData, SecurityScheme.OAUTH, scopes).fold(
              onSuccess = {
                api.history(cursor = cursor, perPage = perPage, sort = sort,
                    allowsReauth = false)
              },
              onFailure = { Result.failure(it) }
            )
          } else {
            Result.failure(APIException.AuthenticationFailed(response))
          }
        } else {
          Result.failure(APIException.AuthenticationFailed(response))
        }
      // The 400, 403 and 404 replies are decoded and returned as success variants, so callers must
      // check the status type rather than rely on Result failure.
      HttpStatusCode.OK ->  // ok
        Result.success(VideoStoreApi.HistoryResponseStatus._200(response.body()))
      HttpStatusCode.BadRequest ->  // badRequest
        Result.success(VideoStoreApi.HistoryResponseStatus._400(response.body()))
      HttpStatusCode.Forbidden ->  // forbidden
        Result.success(VideoStoreApi.HistoryResponseStatus._403(response.body()))
      HttpStatusCode.NotFound ->  // notFound
        Result.success(VideoStoreApi.HistoryResponseStatus._404(response.body()))
      else -> Result.failure(APIException.UnexpectedResponse(response))
    }
  }
}
