/*
 * Fetches the member relationships of one film by sending a GET to film/{id}/members, with
 * optional filter and paging values as query parameters. Before sending, it asks the configured
 * security client to attach OAuth credentials to a copy of the request. If that authorization
 * reports NotAuthenticated, it reauthenticates and authorizes once more. The response status then
 * picks a typed result: 200, 400 and 404 bodies are decoded into MemberRelationshipsResponseStatus
 * variants, while a 401 leads to one reauthentication and a repeat call with allowsReauth false.
 * Any thrown error comes back as Result.failure instead of propagating.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.coroutineScope

/**
 * allowsReauth decides whether a 401 may lead to reauthentication and a repeat call. The repeat
 * passes false, so the recursion stops after one extra request.
 */
suspend fun FilmsApi.memberRelationships(id: kotlin.String, cursor: kotlin.String?, perPage: kotlin.Int?, sort: com.zalsanex.api.model.MembersSort?, member: kotlin.String?, memberRelationship: com.zalsanex.api.model.MemberRelationships?, filmRelationship: com.zalsanex.api.model.FilmMemberRelationship?, allowsReauth: kotlin.Boolean): Result<FilmsApi.MemberRelationshipsResponseStatus> = coroutineScope {
    // For id "42" this gives "film/42/members"; the id is inserted exactly as given.
    val localVariablePath = "film/{id}/members".replace("{" + "id" + "}", "$id")
    try {
      val localVariableBuilder = HttpRequestBuilder()
      localVariableBuilder.url(localVariablePath)
      // Only non-null arguments become query parameters, each through toString, so perPage 20 adds
      // perPage=20 and a null sort adds nothing.
      localVariableBuilder.url {
        if (cursor != null) {
          parameters.append("cursor", cursor.toString())
        }
        if (perPage != null) {
          parameters.append("perPage", perPage.toString())
        }
        if (sort != null) {
          parameters.append("sort", sort.toString())
        }
        if (member != null) {
          parameters.append("member", member.toString())
        }
        if (memberRelationship != null) {
          parameters.append("memberRelationship", memberRelationship.toString())
        }
        if (filmRelationship != null) {
          parameters.append("filmRelationship", filmRelationship.toString())
        }
      }

      var authorized = false
      var authError: Throwable? = null
      // Credentials go onto a copy, so the real builder only takes them after authorization
      // succeeds.
      val authorizingBuilder = HttpRequestBuilder().takeFrom(localVariableBuilder)
      val securityClient = configuration.securityClient
      if (securityClient != null) {
        val authorizeError = securityClient.authorize(authorizingBuilder, SecurityScheme.OAUTH, null).exceptionOrNull()
        if (authorizeError == null) {
          authorized = true
        } else if (authorizeError !is APIException.NotAuthenticated) {
          // A failure other than NotAuthenticated ends authorization at once, with no
          // reauthentication attempt.
          authError = authorizeError
        } else {
          // Credentials were rejected: refresh them and authorize once more
          val reauthError = securityClient.reauthenticate(requestData(authorizingBuilder), SecurityScheme.OAUTH, null).exceptionOrNull()
          if (reauthError != null) {
            authError = reauthError
          } else {
            val retryError = securityClient.authorize(authorizingBuilder, SecurityScheme.OAUTH, null).exceptionOrNull()
            if (retryError != null) {
              authError = retryError
            } else {
              authorized = true
            }
          }
        }
      } else {
        authorized = true
      }
      // With no security client the copy is unchanged, so taking from it leaves the request as it
      // was built.
      if (authorized) {
        localVariableBuilder.takeFrom(authorizingBuilder)
      }
      // Every path that leaves authorized false also sets authError, so a failed authorization
      // returns here before any network call.
      if (!authorized && authError != null) {
        return@coroutineScope Result.failure(authError)
      }

      val response = client.get(localVariableBuilder)
      when (response.status) {
          io.ktor.http.HttpStatusCode.Unauthorized -> {
            // On the repeated call allowsReauth is false, so a second 401 fails here instead of
            // looping.
            if (!allowsReauth) {
              return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
            }
            val reauthClient = configuration.securityClient
              ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
            var reauthenticated = false
            var reauthError: Throwable? = null
            // Reauthentication is driven by data from the 401 response, not from the request
            // builder.
            val reauthFailure = reauthClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, null).exceptionOrNull()
            if (reauthFailure != null) {
              reauthError = reauthFailure
            } else {
              reauthenticated = true
            }
            if (!reauthenticated) {
              return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
            }
            // Repeat the request once with fresh credentials
            memberRelationships(id, cursor, perPage, sort, member, memberRelationship, filmRelationship, false)
          }
          io.ktor.http.HttpStatusCode.fromValue(200) -> {
            val localVariableSuccess = response.body<com.zalsanex.api.model.MemberFilmRelationshipsResponse>()
            Result.success(FilmsApi.MemberRelationshipsResponseStatus._200(localVariableSuccess))
          }
          // Documented error statuses such as 400 and 404 still return Result.success, carrying
          // the decoded ErrorResponse inside their variant.
          io.ktor.http.HttpStatusCode.fromValue(400) -> {
            val localVariableError = response.body<com.zalsanex.api.model.ErrorResponse>()
            Result.success(FilmsApi.MemberRelationshipsResponseStatus._400(localVariableError))
          }
          io.ktor.http.HttpStatusCode.fromValue(404) -> {
            val localVariableError1 = response.body<com.zalsanex.api.model.ErrorResponse>()
            Result.success(FilmsApi.MemberRelationshipsResponseStatus._404(localVariableError1))
          }
          else -> {
            // Any other status, for example 500 or 403, fails without its body being read.
            Result.failure(APIException.UnexpectedResponse(response))
          }
      }
    } catch (e: Throwable) {
      // Exceptions from authorization, the request or body decoding all end up here as a failure
      // result.
      Result.failure(e)
    }
}
