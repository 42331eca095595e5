/*
 * Wraps the film endpoints of a remote HTTP API as suspend methods on a Ktor client taken from the
 * configuration. Most request methods build a request and authorize a copy of it through the
 * optional security client using OAuth. If authorization reports NotAuthenticated, they
 * reauthenticate once, authorize again, and then merge the copy back before sending. A 401 reply
 * with allowsReauth true leads to one reauthentication from the response data. The call is then
 * repeated with allowsReauth false, so there is at most one retry. Each reply is mapped to a
 * sealed per-status type. Expected error statuses come back as Result.success of their subclass,
 * while other statuses and thrown errors come back as Result.failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.AvailabilityTypesResponse
import com.zalsanex.api.model.CountriesResponse
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmRelationshipUpdateRequest
import com.zalsanex.api.model.FilmRelationshipUpdateResponse
import com.zalsanex.api.model.FilmServicesResponse
import com.zalsanex.api.model.FilmStatistics
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsAutocompleteResponse
import com.zalsanex.api.model.FilmsResponse
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.FriendFilmRelationshipsResponse
import com.zalsanex.api.model.GenresResponse
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LanguagesResponse
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.ProductionAvailabilityResponse
import com.zalsanex.api.model.ReportProductionRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.takeFrom
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Holds only the configuration and the client taken from it, so calls share no other state.
 * Subclasses may override the open endpoint methods.
 */
open class FilmsApi(val configuration: Configuration) {
    /**
     * Read once when the object is built, and every endpoint sends through it. In contrast,
     * configuration.securityClient is looked up afresh on each call.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Fetches the availability of a film.
     *
     * @param id the film id
     * @param allowsReauth whether an unauthorized response may trigger one reauthentication and retry
     */
    suspend fun filmAvailability(id: String, allowsReauth: Boolean = true): Result<FilmAvailabilityResponseStatus> = coroutineScope {
        // The raw id is spliced into the path as given. For id "42" the path becomes
        // film/42/availability.
        val path = "film/{id}/availability".replace("{id}", id.toString())
        try {
            // client.get is inline, so a return@coroutineScope inside this builder block leaves
            // filmAvailability before anything is sent.
            val response = client.get(path) {
                // On every path below exactly one of authorized and failure ends up set. That
                // choice decides whether the copy is merged or the failure is returned.
                var authorized = false
                var failure: Throwable? = null

                // Authorize a copy of the request, reauthenticating once if not authenticated
                val authRequest = HttpRequestBuilder().takeFrom(this)
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    // Only NotAuthenticated leads to the reauthenticate-then-authorize path. Any
                    // other authorize error is kept and returned without retrying.
                    val authError = securityClient.authorize(authRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                    if (authError == null) {
                        authorized = true
                    } else if (authError !is APIException.NotAuthenticated) {
                        failure = authError
                    } else {
                        // Reauthentication uses the request data of the copy. On success,
                        // authorize runs a second and last time, and a second failure is returned
                        // as it is.
                        val reauthError = securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (reauthError != null) {
                            failure = reauthError
                        } else {
                            val retryError = securityClient.authorize(authRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                            if (retryError != null) {
                                failure = retryError
                            } else {
                                authorized = true
                            }
                        }
                    }
                } else {
                    // With no security client configured, the request goes out with no
                    // authorization step, and the unchanged copy is never merged.
                    authorized = true
                }

                if (authorized) {
                    // Merging carries whatever authorize added to the copy over to the builder
                    // that is actually sent.
                    takeFrom(authRequest)
                }
                // When authorization fails nothing is sent. The stored error keeps its own type
                // rather than being turned into AuthenticationFailed.
                if (!authorized && failure != null) {
                    return@coroutineScope Result.failure(failure)
                }
            }

            // Statuses are matched by value, and 200 and 404 both come back as Result.success with
            // a decoded body. Callers must therefore match on the subclass to tell them apart. For
            // example, a 500 reply lands in else and yields Result.failure(UnexpectedResponse).
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // allowsReauth false marks the retried call, so a second 401 ends here with
                    // AuthenticationFailed instead of looping.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))

                    var reauthenticated = false
                    var reauthFailure: Throwable? = null
                    // Here the request data for reauthentication comes from the response that came
                    // back 401, not from the builder.
                    val reauthError = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                    if (reauthError != null) {
                        reauthFailure = reauthError
                    } else {
                        reauthenticated = true
                    }
                    if (!reauthenticated) {
                        return@coroutineScope Result.failure(reauthFailure ?: APIException.AuthenticationFailed(response))
                    }
                    // The retry rebuilds and reauthorizes the request from the start with
                    // allowsReauth false. Its Result, success or failure, becomes this call's
                    // result.
                    filmAvailability(id, false)
                }
                HttpStatusCode.fromValue(200) -> Result.success(FilmAvailabilityResponseStatus._200(response.body<ProductionAvailabilityResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(FilmAvailabilityResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Every Throwable raised above is returned as Result.failure instead of propagating,
            // such as a network error or a body that fails to decode.
            Result.failure(e)
        }
    }

    /**
     * Get statistics about a film.
     *
     * @param id The film's ID.
     * @param member Optional member identifier, sent as the `member` query parameter.
     * @param allowsReauth Whether an unauthorized response may trigger one reauthentication and retry.
     */
    private suspend fun filmStatisticsRequest(id: String, member: String?, allowsReauth: Boolean): Result<FilmStatisticsResponseStatus> = coroutineScope {
        // The third argument false makes the {id} match case-sensitive. For id "42" the path is
        // film/42/statistics.
        val path = "film/{id}/statistics".replace("{id}", "$id", false)
        try {
            val request = HttpRequestBuilder()
            request.url(path)
            // The member query parameter is appended only when member is non-null. For example, id
            // "42" with member "m1" gives film/42/statistics?member=m1.
            request.url {
                if (member != null) parameters.append("member", "$member")
            }

            // Authorization is applied to a copy that is merged back into the request afterwards
            val authRequest = HttpRequestBuilder().takeFrom(request)
            // apply on a null securityClient skips the whole block, so without a security client
            // the unchanged copy is merged back and sent.
            configuration.securityClient?.apply {
                val getAuthorizeResult = authorize(authRequest, SecurityScheme.OAUTH, null)
                // fold's first lambda handles success and does nothing. Each failure branch leaves
                // through a non-local return@coroutineScope, which compiles because fold is
                // inline.
                getAuthorizeResult.fold(
                    { },
                    { exception ->
                        if (exception is APIException.NotAuthenticated) {
                            // Only NotAuthenticated is retried: reauthenticate, then authorize the
                            // same copy once more. A failure at either step is returned unchanged.
                            val getReauthenticateResult = reauthenticate(requestData(authRequest), SecurityScheme.OAUTH, null)
                            getReauthenticateResult.fold(
                                {
                                    val getReauthResult = authorize(authRequest, SecurityScheme.OAUTH, null)
                                    getReauthResult.fold(
                                        { },
                                        {
                                            return@coroutineScope Result.failure(it)
                                        }
                                    )
                                },
                                {
                                    return@coroutineScope Result.failure(it)
                                }
                            )
                        } else {
                            return@coroutineScope Result.failure(exception)
                        }
                    }
                )
            }
            // Reached only after a successful authorization or with no security client, because
            // every failure path above has already returned.
            request.takeFrom(authRequest)

            // takeFrom copies the method along with the rest of the builder, so the method is set
            // only after the merge.
            request.method = HttpMethod.Get
            // Sends the built request through client. The status match below then decides the
            // result.
            val response = HttpStatement(request, client).execute()

            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient =
                        configuration.securityClient
                            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    // Reauthentication takes its request data from the 401 response. Its failure
                    // returns at once through the non-local return inside fold.
                    val getReauthResult = securityClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, null)
                    val isAuthed = getReauthResult.fold(
                        { true },
                        {
                            return@coroutineScope Result.failure(it)
                        }
                    )
                    if (isAuthed) {
                        // The retry goes through the public filmStatistics overload, which
                        // switches to Dispatchers.IO and calls back into filmStatisticsRequest
                        // with allowsReauth false, so only one retry happens.
                        filmStatistics(id, member, false)
                    } else {
                        Result.failure(APIException.AuthenticationFailed(response))
                    }
                }
                // Both 200 and 404 bodies are decoded through response.call. A 404 is a success
                // carrying ErrorResponse, and every other status is a failure.
                HttpStatusCode.fromValue(200) -> Result.success(FilmStatisticsResponseStatus._200(
                    response.call.body<FilmStatistics>()))
                HttpStatusCode.fromValue(404) -> Result.success(FilmStatisticsResponseStatus._404(
                    response.call.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }


    /**
     * Every authorize and reauthenticate call in this method asks for the user scope, unlike the
     * other OAuth methods in this class except getAvailabilityTypesListRequest. It also runs on
     * Dispatchers.IO itself.
     */
    @Suppress("EnumEntryName")
    private suspend fun friendRelationshipsRequest(id: kotlin.String, allowsReauth: Boolean): Result<FriendRelationshipsResponseStatus> = withContext(Dispatchers.IO) {
        // Builds film/<id>/friends. The string concatenation only spells the same "{id}"
        // placeholder token.
        val localVariablePath = "film/{id}/friends".replace("{" + "id" + "}", "$id")
        try {
            val localVariableRequest = HttpRequestBuilder().apply {
                url(localVariablePath)
            }
            // Both flags are set from inside the Result callbacks below. When there is no security
            // client, both stay at their defaults and the request is sent as built.
            var authenticated = false
            var attemptError: Throwable? = null

            val authRequest = HttpRequestBuilder().takeFrom(localVariableRequest)
            configuration.securityClient?.also { securityClient ->
                val oAuthAttemptResult = securityClient.authorize(
                    requestBuilder = authRequest,
                    securityScheme = SecurityScheme.OAUTH,
                    scopes = listOf("user")
                )
                // On success the authorized copy is merged into the real request right away,
                // inside the callback.
                oAuthAttemptResult.onSuccess {
                    authenticated = true
                    localVariableRequest.takeFrom(authRequest)
                }.onFailure {
                    if (it is APIException.NotAuthenticated) {
                        // onSuccess and onFailure each return the Result they were called on. The
                        // onFailure chained after onSuccess therefore still sees a failed
                        // reauthentication and stores it.
                        securityClient.reauthenticate(
                            requestData = authRequest.requestData(),
                            securityScheme = SecurityScheme.OAUTH,
                            scopes = listOf("user")
                        ).onSuccess {
                            // A second authorize after a successful reauthentication. Its failure
                            // is stored in attemptError and not retried again.
                            securityClient.authorize(
                                requestBuilder = authRequest,
                                securityScheme = SecurityScheme.OAUTH,
                                scopes = listOf("user")
                            ).onSuccess {
                                authenticated = true
                                localVariableRequest.takeFrom(authRequest)
                            }.onFailure { error ->
                                attemptError = error
                            }
                        }.onFailure { error ->
                            attemptError = error
                        }
                    } else {
                        attemptError = it
                    }
                }
            }
            // A stored error ends the call before sending unless authenticated was set. With no
            // error, the request proceeds whether or not a security client exists.
            attemptError?.takeUnless { authenticated }?.let { return@withContext Result.failure(it) }

            // The method is set after every takeFrom, since takeFrom also copies the method from
            // authRequest.
            localVariableRequest.method = HttpMethod.Get
            val localVariableResponse = HttpStatement(localVariableRequest, client).execute()
            when (localVariableResponse.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@withContext Result.failure(APIException.AuthenticationFailed(response = localVariableResponse))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@withContext Result.failure(APIException.AuthenticationFailed(response = localVariableResponse))
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    // Reauthentication reads its request data from the 401 response and again asks
                    // for the user scope.
                    securityClient.reauthenticate(
                        requestData = localVariableResponse.requestData(),
                        securityScheme = SecurityScheme.OAUTH,
                        scopes = listOf("user")
                    ).onSuccess {
                        reauthenticated = true
                    }.onFailure {
                        reauthError = it
                    }
                    if (!reauthenticated) {
                        return@withContext Result.failure(reauthError ?: APIException.AuthenticationFailed(response = localVariableResponse))
                    }
                    // Retry once with the refreshed credentials
                    friendRelationships(
                        id = id,
                        allowsReauth = false
                    )
                }
                HttpStatusCode.fromValue(200) -> {
                    // The declared variable type is what tells body() which type to decode.
                    val localVariableBody: FriendFilmRelationshipsResponse = localVariableResponse.body()
                    Result.success(FriendRelationshipsResponseStatus._200(localVariableBody))
                }
                HttpStatusCode.fromValue(404) -> {
                    val localVariableErrors: ErrorResponse = localVariableResponse.body()
                    Result.success(FriendRelationshipsResponseStatus._404(localVariableErrors))
                }
                else -> {
                    Result.failure(APIException.UnexpectedResponse(localVariableResponse))
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Fails by throwing rather than by returning Result.failure. This covers authorization errors,
     * a failed retry after 401, and unexpected statuses, and runCatching turns each throw into
     * Result.failure.
     */
    private suspend fun getFilmServiceListRequest(
        allowsReauth: Boolean = true,
    ): Result<GetFilmServiceListResponseStatus> {
        return runCatching {
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url("films/film-services")
            // preparedRequest is a copy that is merged back on every successful path. With no
            // security client, the copy is unchanged when it is merged.
            val preparedRequest = HttpRequestBuilder().takeFrom(requestBuilder)
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                val result = securityClient.authorize(
                    preparedRequest,
                    com.zalsanex.api.security.SecurityScheme.OAUTH,
                    null
                )
                // onFailure runs its lambda in place, so a throw inside it propagates out and is
                // caught by the enclosing runCatching.
                result.onSuccess {
                    requestBuilder.takeFrom(preparedRequest)
                }.onFailure {
                    // Only NotAuthenticated gets the reauthenticate-then-authorize retry.
                    // getOrThrow turns a failure of either step into a throw, and any other error
                    // is rethrown as it is.
                    if (it is APIException.NotAuthenticated) {
                        // Reauthenticate, then authorize the prepared request once more
                        securityClient.reauthenticate(
                            requestData = preparedRequest.requestData(),
                            securityScheme =  com.zalsanex.api.security.SecurityScheme.OAUTH,
                            scopes = null
                        ).getOrThrow()
                        securityClient.authorize(
                            preparedRequest,
                            com.zalsanex.api.security.SecurityScheme.OAUTH,
                            null
                        ).getOrThrow()
                        requestBuilder.takeFrom(preparedRequest)
                    } else {
                        throw it
                    }
                }
            } else {
                requestBuilder.takeFrom(preparedRequest)
            }
            // Set after the merges, because takeFrom copies the method from the prepared copy.
            requestBuilder.method = HttpMethod.Get
            val response = client.request(requestBuilder)
            
            // Only 200 is a typed success. A 401 and every other status fall into else and throw,
            // unless the single retry below succeeds.
            when (response.status) {
                HttpStatusCode.OK -> {
                    val typedBody = response.body<FilmServicesResponse>()
                    GetFilmServiceListResponseStatus._200(typedBody)
                }
                else -> {
                    when {
                        // Example: a first 401 with allowsReauth true reauthenticates from the
                        // response data and calls getFilmServiceList(false). If that retry also
                        // gets 401, the next branch throws AuthenticationFailed.
                        response.status.value == 401 && allowsReauth -> {
                            val reauthClient = configuration.securityClient
                            when {
                                reauthClient != null -> {
                                    reauthClient.reauthenticate(
                                        requestData = response.requestData(),
                                        securityScheme =  com.zalsanex.api.security.SecurityScheme.OAUTH,
                                        scopes = null
                                    ).getOrThrow()
                                    // getOrThrow rethrows a failed retry so runCatching wraps it
                                    // again. On success, the retry's _200 becomes this call's
                                    // value.
                                    getFilmServiceList(allowsReauth = false).getOrThrow()
                                }
                                else -> throw APIException.AuthenticationFailed(response)
                            }
                        }
                        response.status.value == 401 -> throw APIException.AuthenticationFailed(response)
                        else -> throw APIException.UnexpectedResponse(response)
                    }
                }
            }
        }
    }

  /**
   * Each subclass wraps the decoded body for one HTTP status, named after that status. So 400 and
   * 404 are successful calls carrying an ErrorResponse.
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

  /**
   * allowsReauth has no default here, so every caller must decide whether one reauthentication
   * retry is allowed.
   */
  public suspend fun memberRelationship(
    id: String,
    member: String,
    allowsReauth: Boolean,
  ): Result<MemberRelationshipResponseStatus> = coroutineScope {
    // Both placeholders are replaced in turn and inserted as given. For example, id "7" with
    // member "ab" gives film/7/member/ab.
    val path = "film/{id}/member/{member}"
      .replace("{id}", "$id")
      .replace("{member}", "$member")
    try {
      // client.request is inline, so the return@coroutineScope inside this block stops the call
      // before anything is sent.
      val response = client.request {
        url(path)
        var authorized = false
        var authError: Throwable? = null
        if (!authorized) {
          // Authorize a copy of the request, re-authenticating once if the client is not signed in.
          val attempt = HttpRequestBuilder().takeFrom(this)
          val securityClient = configuration.securityClient
          // The block is labelled attempt. Each return@attempt skips the two lines at its end,
          // leaving authorized false and the builder without the copy.
          run attempt@{
            if (securityClient != null) {
              // A successful first authorize needs no handling. On NotAuthenticated the flow
              // reauthenticates and then authorizes once more, and any failure is stored in
              // authError.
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
            // Reached when the first authorize succeeded, when the retry after reauthentication
            // succeeded, or when there is no security client at all.
            authorized = true
            takeFrom(attempt)
          }
        }
        // A stored error returns before the GET is sent, keeping the error's own type.
        if (!authorized) {
          val error = authError
          if (error != null) {
            return@coroutineScope Result.failure(error)
          }
        }
        // GET is set last, after takeFrom, which copies the method from the copy.
        method = HttpMethod.Get
      }
      // Apart from 401, only 200, 400 and 404 give Result.success. Any other status gives
      // Result.failure(UnexpectedResponse).
      when (response.status) {
        HttpStatusCode.Unauthorized -> {
          if (!allowsReauth) {
            return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
          }
          val securityClient = configuration.securityClient
            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
          var reauthenticated = false
          var reauthError: Throwable? = null
          if (!reauthenticated) {
            // Reauthentication reads its request data from the 401 response, as the other
            // endpoints do.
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
      Result.failure(e)
    }
  }



    /**
     * Get a list of films by their title, taking the query from [params].
     */
    @Deprecated("This function is deprecated.")
    suspend fun autocompleteFilms(params: IAutocompleteFilmsQueryParams): Result<AutocompleteFilmsResponseStatus> =
        autocompleteFilms(
            params.perPage,
            params.input,
            params.adult,
            params.excludeMemberFilmRelationships,
            allowsReauth = true,
        )

    /**
     * Get a list of films by their title.
     * @param perPage the number of results per page (optional)
     * @param input the search term
     * @param adult whether to include adult films (optional)
     * @param excludeMemberFilmRelationships (optional)
     * @param allowsReauth whether an unauthorized response may be retried once
     */
    @Deprecated("This function is deprecated.")
    suspend fun autocompleteFilms(
        perPage: Int? = null,
        input: String,
        adult: Boolean? = null,
        excludeMemberFilmRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<AutocompleteFilmsResponseStatus> = withContext(Dispatchers.IO) {
        // Passes every argument through unchanged. autocompleteFilmsRequest produces the result,
        // run on Dispatchers.IO.
        autocompleteFilmsRequest(perPage, input, adult, excludeMemberFilmRelationships, allowsReauth)
    }

    /**
     * Get the availability of the film with the given [id].
     * @param allowsReauth whether an unauthorized response may be retried once
     */

    /**
     * Get a list of films, taking the query from [params].
     */
    suspend fun films(params: IFilmsQueryParams): Result<FilmsResponseStatus> =
        films(
            params.cursor,
            params.perPage,
            params.filmId,
            params.genre,
            params.similarTo,
            params.theme,
            params.minigenre,
            params.nanogenre,
            params.includeGenre,
            params.excludeGenre,
            params.country,
            params.language,
            params.decade,
            params.year,
            params.service,
            params.availabilityType,
            params.exclusive,
            params.unavailable,
            params.includeOwned,
            params.negate,
            params.where,
            params.memberMinRating,
            params.memberMaxRating,
            params.member,
            params.memberRelationship,
            params.includeFriends,
            params.tag,
            params.tagCode,
            params.tagger,
            params.includeTaggerFriends,
            params.includeTags,
            params.excludeTags,
            params.sort,
            params.countItems,
            params.excludeMemberFilmRelationships,
            allowsReauth = true,
        )

    /**
     * Get a list of films matching the given filters.
     * @param allowsReauth whether an unauthorized response may be retried once
     */
    suspend fun films(
        cursor: String? = null,
        perPage: Int? = null,
        filmId: Set<String>? = null,
        genre: String? = null,
        similarTo: String? = null,
        theme: String? = null,
        minigenre: String? = null,
        nanogenre: String? = null,
        includeGenre: Set<String>? = null,
        excludeGenre: Set<String>? = null,
        country: String? = null,
        language: String? = null,
        decade: Int? = null,
        year: Int? = null,
        service: String? = null,
        availabilityType: List<String>? = null,
        exclusive: Boolean? = null,
        unavailable: Boolean? = null,
        includeOwned: Boolean? = null,
        negate: Boolean? = null,
        where: Set<FilmWhereClause>? = null,
        memberMinRating: Double? = null,
        memberMaxRating: Double? = null,
        member: String? = null,
        memberRelationship: FilmMemberRelationship? = null,
        includeFriends: IncludeFriends? = null,
        tag: String? = null,
        tagCode: String? = null,
        tagger: String? = null,
        includeTaggerFriends: IncludeFriends? = null,
        includeTags: List<String>? = null,
        excludeTags: List<String>? = null,
        sort: FilmsSort? = null,
        countItems: Boolean? = null,
        excludeMemberFilmRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<FilmsResponseStatus> = withContext(Dispatchers.IO) {
        // runCatching covers sending, and mapCatching then handles the response. A throw in either
        // stage becomes Result.failure.
        runCatching {
            // No authorize step runs before this request. The security client is consulted only
            // after a 401.
            client.get("films") {
                // parameter skips null values, so every option left null is absent from the query.
                // For example, cursor "c1" and perPage 20 with everything else null give
                // films?cursor=c1&perPage=20.
                parameter("cursor", cursor)
                parameter("perPage", perPage)
                // Collection options add the same key once per element, so filmId {"a","b"} gives
                // filmId=a&filmId=b. A null or empty set adds nothing.
                filmId?.forEach { parameter("filmId", it) }
                parameter("genre", genre)
                parameter("similarTo", similarTo)
                parameter("theme", theme)
                parameter("minigenre", minigenre)
                parameter("nanogenre", nanogenre)
                includeGenre?.forEach { parameter("includeGenre", it) }
                excludeGenre?.forEach { parameter("excludeGenre", it) }
                parameter("country", country)
                parameter("language", language)
                parameter("decade", decade)
                parameter("year", year)
                parameter("service", service)
                availabilityType?.forEach { parameter("availabilityType", it) }
                parameter("exclusive", exclusive)
                parameter("unavailable", unavailable)
                parameter("includeOwned", includeOwned)
                parameter("negate", negate)
                where?.forEach { parameter("where", it) }
                parameter("memberMinRating", memberMinRating)
                parameter("memberMaxRating", memberMaxRating)
                parameter("member", member)
                // Non-string values, such as this one and the sort and includeFriends options, are
                // added through their toString form.
                parameter("memberRelationship", memberRelationship)
                parameter("includeFriends", includeFriends)
                parameter("tag", tag)
                parameter("tagCode", tagCode)
                parameter("tagger", tagger)
                parameter("includeTaggerFriends", includeTaggerFriends)
                includeTags?.forEach { parameter("includeTags", it) }
                excludeTags?.forEach { parameter("excludeTags", it) }
                parameter("sort", sort)
                parameter("countItems", countItems)
                parameter("excludeMemberFilmRelationships", excludeMemberFilmRelationships)
            }
        }.mapCatching { response ->
            if (allowsReauth && response.status == HttpStatusCode.Unauthorized) {
                // A 401 with allowsReauth true needs a security client. Without one,
                // AuthenticationFailed is thrown and mapCatching returns it as a failure.
                val securityClient = configuration.securityClient
                    ?: throw APIException.AuthenticationFailed(response)
                // getOrThrow makes a failed reauthentication a failure of this whole call.
                securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).getOrThrow()
                // return@withContext leaves through the inline mapCatching and returns the retry's
                // Result as it is. The retry passes allowsReauth false, so a second 401 reaches
                // the when below and becomes UnexpectedResponse.
                return@withContext films(
                    cursor, perPage, filmId, genre, similarTo, theme, minigenre, nanogenre,
                    includeGenre, excludeGenre, country, language, decade, year, service, availabilityType,
                    exclusive, unavailable, includeOwned, negate, where, memberMinRating, memberMaxRating,
                    member, memberRelationship, includeFriends, tag, tagCode, tagger, includeTaggerFriends,
                    includeTags, excludeTags, sort, countItems, excludeMemberFilmRelationships,
                    allowsReauth = false,
                )
            }
            // Only 200 and 400 are mapped, and a 400 is a success carrying ErrorResponse. Any
            // other status throws UnexpectedResponse.
            when (response.status) {
                HttpStatusCode.OK -> FilmsResponseStatus._200(response.body<FilmsResponse>())
                HttpStatusCode.BadRequest -> FilmsResponseStatus._400(response.body<ErrorResponse>())
                else -> throw APIException.UnexpectedResponse(response)
            }
        }
    }


    // Query-object form; always allows re-authentication.
    @Deprecated("This function is deprecated.")
    open suspend fun filmStatistics(params: IFilmStatisticsQueryParams): Result<FilmStatisticsResponseStatus> =
        filmStatistics(params.id, params.member, true)

    /**
     * Switches to Dispatchers.IO and delegates. filmStatisticsRequest calls back into this
     * overload for its single retry with allowsReauth false.
     */
    @Deprecated("This function is deprecated.")
    open suspend fun filmStatistics(
        id: String,
        member: String? = null,
        allowsReauth: Boolean = true
    ): Result<FilmStatisticsResponseStatus> = withContext(Dispatchers.IO) {
        filmStatisticsRequest(id, member, allowsReauth)
    }

    /**
     * friendRelationshipsRequest also calls back into this overload for its one retry, passing
     * allowsReauth false.
     */
    @Deprecated("This function is deprecated.")
    open suspend fun friendRelationships(
        id: String,
        allowsReauth: Boolean = true
    ): Result<FriendRelationshipsResponseStatus> = withContext(Dispatchers.IO) {
        friendRelationshipsRequest(id, allowsReauth)
    }

    // The request itself does not take the re-authentication flag.
    open suspend fun getAvailabilityTypesList(
        allowsReauth: Boolean = true
    ): Result<GetAvailabilityTypesListResponseStatus> = withContext(Dispatchers.IO) {
        // A 401 reply here is not retried. It ends as UnexpectedResponse from the request method.
        getAvailabilityTypesListRequest()
    }

    // Same request shape as getFilmServiceListRequest; "films/availability-types" follows the films/... list paths.
    private suspend fun getAvailabilityTypesListRequest(): Result<GetAvailabilityTypesListResponseStatus> = runCatching {
        // Every authorize and reauthenticate call below asks for this user scope.
        val scopes = listOf("user")
        val builder = HttpRequestBuilder()
        builder.url("films/availability-types")
        // authorize works directly on builder rather than on a copy. With no security client, the
        // builder is sent with no authorization.
        configuration.securityClient?.let { securityClient ->
            securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).onFailure { error ->
                if (error !is APIException.NotAuthenticated) throw error
                // On NotAuthenticated: reauthenticate, then authorize again. getOrThrow turns a
                // failure at either step into a throw, which runCatching returns as
                // Result.failure.
                securityClient.reauthenticate(builder.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
                securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).getOrThrow()
            }
        }
        // No method is set, so the builder's default method, GET, is used.
        val response = client.request(builder)
        // Only 200 maps to a result. The body type is inferred from the parameter type of _200.
        when (response.status.value) {
            200 -> GetAvailabilityTypesListResponseStatus._200(response.body())
            else -> throw APIException.UnexpectedResponse(response)
        }
    }

    open suspend fun getCountryList(
        allowsReauth: Boolean = true
    ): Result<GetCountryListResponseStatus> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO and passes the flag to fetchCountryList unchanged.
        fetchCountryList(allowsReauth)
    }

    // Query-object form; always allows re-authentication.
    @Deprecated("This function is deprecated.")
    open suspend fun getFilmDetails(params: IGetFilmDetailsQueryParams): Result<GetFilmDetailsResponseStatus> =
        getFilmDetails(params.id, params.member, true)

    @Deprecated("This function is deprecated.")
    open suspend fun getFilmDetails(
        id: String,
        member: String? = null,
        allowsReauth: Boolean = true
    ): Result<GetFilmDetailsResponseStatus> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO and passes every argument to fetchFilmDetails unchanged.
        fetchFilmDetails(id, member, allowsReauth)
    }

    open suspend fun getFilmServiceList(
        allowsReauth: Boolean = true
    ): Result<GetFilmServiceListResponseStatus> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO. getFilmServiceListRequest calls back into this overload for its
        // single retry.
        getFilmServiceListRequest(allowsReauth)
    }

    open suspend fun getGenreList(
        allowsReauth: Boolean = true
    ): Result<GetGenreListResponseStatus> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO and passes the flag to fetchGenreList unchanged.
        fetchGenreList(allowsReauth)
    }

    open suspend fun getLanguageList(
        allowsReauth: Boolean = true
    ): Result<GetLanguageListResponseStatus> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO and passes the flag to fetchLanguageList unchanged.
        fetchLanguageList(allowsReauth)
    }

  /**
   * ****************************************************************************************************************
   * INNER CLASSES
   * ****************************************************************************************************************
   */


  sealed class FilmStatisticsResponseStatus {
    /**
     * Built by filmStatisticsRequest for a 200 reply, holding the body decoded as FilmStatistics.
     */
    data class _200(
      val `value`: FilmStatistics,
    ) : FilmStatisticsResponseStatus()

    /**
     * Built for a 404 reply, so a missing film is a successful Result holding this value.
     */
    data class _404(
      val `value`: ErrorResponse,
    ) : FilmStatisticsResponseStatus()
  }

  /**
   * filmAvailability returns _200 or _404 depending on the status. Other statuses become failures
   * and never reach this type.
   */
  sealed class FilmAvailabilityResponseStatus {
    data class _200(
      val `value`: ProductionAvailabilityResponse,
    ) : FilmAvailabilityResponseStatus()

    data class _404(
      val `value`: ErrorResponse,
    ) : FilmAvailabilityResponseStatus()
  }

  /**
   * Only a 200 subclass exists, so any value of this type carries a FilmsAutocompleteResponse.
   */
  sealed class AutocompleteFilmsResponseStatus {
    data class _200(
      val `value`: FilmsAutocompleteResponse,
    ) : AutocompleteFilmsResponseStatus()
  }

  /**
   * Lets callers pass autocomplete options as one object. The deprecated overload reads each
   * property and always allows reauthentication.
   */
  interface IAutocompleteFilmsQueryParams {
    val perPage: Int?
    val input: String
    val adult: Boolean?
    val excludeMemberFilmRelationships: Boolean?
  }

  /**
   * Default implementation in which only input is required and every other option defaults to
   * null.
   */
  data class AutocompleteFilmsQueryParams(
    override val perPage: Int? = null,
    override val input: String,
    override val adult: Boolean? = null,
    override val excludeMemberFilmRelationships: Boolean? = null,
  ) : IAutocompleteFilmsQueryParams

  /**
   * Read by the query-object filmStatistics overload, which forwards id and member and always
   * allows reauthentication.
   */
  interface IFilmStatisticsQueryParams {
    val id: String
    val member: String?
  }

  /**
   * Default implementation in which member defaults to null, so no member query parameter is sent.
   */
  data class FilmStatisticsQueryParams(
    override val id: String,
    override val member: String? = null,
  ) : IFilmStatisticsQueryParams







  /**
   * Unpacks the query object through with and always passes allowsReauth true.
   */
  @Deprecated(message = "This function is deprecated.")
  suspend fun memberRelationships(queryParams: IMemberRelationshipsQueryParams): Result<MemberRelationshipsResponseStatus> = with(queryParams) {
    memberRelationships(id, cursor, perPage, sort, member, memberRelationship, filmRelationship, true)
  }

  /**
   * Calls the request method directly, without the Dispatchers.IO switch that the filmStatistics
   * and friendRelationships wrappers make.
   */
  @Deprecated(message = "This function is deprecated.")
  suspend fun myRelationshipToFilm(id: String, allowsReauth: Boolean = true): Result<MyRelationshipToFilmResponseStatus> =
    myRelationshipToFilmRequest(id, allowsReauth)

  /**
   * Calls reportRequest directly on the caller's dispatcher. The body may be null.
   */
  @Deprecated(message = "This function is deprecated.")
  suspend fun report(id: String, requestBody: ReportProductionRequest?, allowsReauth: Boolean = true): Result<ReportResponseStatus> =
    reportRequest(id, requestBody, allowsReauth)

  /**
   * Calls updateMyRelationshipToFilmRequest directly on the caller's dispatcher. The body may be
   * null.
   */
  @Deprecated(message = "This function is deprecated.")
  suspend fun updateMyRelationshipToFilm(id: String, requestBody: FilmRelationshipUpdateRequest?, allowsReauth: Boolean = true): Result<UpdateMyRelationshipToFilmResponseStatus> =
    updateMyRelationshipToFilmRequest(id, requestBody, allowsReauth)

    // Query options for a films request; every option is optional and left out when null.
    data class FilmsQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val filmId: Set<String>? = null,
        override val genre: String? = null,
        override val similarTo: String? = null,
        override val theme: String? = null,
        override val minigenre: String? = null,
        override val nanogenre: String? = null,
        override val includeGenre: Set<String>? = null,
        override val excludeGenre: Set<String>? = null,
        override val country: String? = null,
        override val language: String? = null,
        override val decade: Int? = null,
        override val year: Int? = null,
        override val service: String? = null,
        override val availabilityType: List<String>? = null,
        override val exclusive: Boolean? = null,
        override val unavailable: Boolean? = null,
        override val includeOwned: Boolean? = null,
        override val negate: Boolean? = null,
        override val where: Set<FilmWhereClause>? = null,
        override val memberMinRating: Double? = null,
        override val memberMaxRating: Double? = null,
        override val member: String? = null,
        override val memberRelationship: FilmMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val tag: String? = null,
        override val tagCode: String? = null,
        override val tagger: String? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val includeTags: List<String>? = null,
        override val excludeTags: List<String>? = null,
        override val sort: FilmsSort? = null,
        override val countItems: Boolean? = null,
        override val excludeMemberFilmRelationships: Boolean? = null
    ) : IFilmsQueryParams

    /**
     * One subclass per status, each with a toString that prints the code. For example, a 200
     * prints as 200(value=...).
     */
    sealed class FilmsResponseStatus {
        /** OK */
        data class _200(val value: FilmsResponse) : FilmsResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        /** Bad request */
        data class _400(val value: ErrorResponse) : FilmsResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        /** Forbidden */
        data class _403(val value: ErrorResponse) : FilmsResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        /** Not found */
        data class _404(val value: ErrorResponse) : FilmsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Only a 200 subclass exists, so every result value holds an AvailabilityTypesResponse.
     */
    sealed class GetAvailabilityTypesListResponseStatus {
        /** OK */
        data class _200(val value: AvailabilityTypesResponse) : GetAvailabilityTypesListResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
    }

    /**
     * Only a 200 subclass exists, so every result value holds a CountriesResponse.
     */
    sealed class GetCountryListResponseStatus {
        /** OK */
        data class _200(val value: CountriesResponse) : GetCountryListResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
    }

    /**
     * friendRelationshipsRequest builds _200 or _404. Other statuses become failures.
     */
    sealed class FriendRelationshipsResponseStatus {
        /** Ok */
        data class _200(val value: FriendFilmRelationshipsResponse) : FriendRelationshipsResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        /** Not found */
        data class _404(val value: ErrorResponse) : FriendRelationshipsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Default implementation of IGetFilmDetailsQueryParams in which member defaults to null.
     */
    data class GetFilmDetailsQueryParams(

        override val id: String,

        override val member: String? = null

    ) : IGetFilmDetailsQueryParams

    /**
     * Wraps a Film for 200 or an ErrorResponse for 404. Both are successful results of the call.
     */
    sealed class GetFilmDetailsResponseStatus {
        data class _200(val value: Film) : GetFilmDetailsResponseStatus()
        data class _404(val value: ErrorResponse) : GetFilmDetailsResponseStatus()
    }

    /**
     * Only a 200 subclass exists. getFilmServiceListRequest throws for every other status.
     */
    sealed class GetFilmServiceListResponseStatus {
        data class _200(val value: FilmServicesResponse) : GetFilmServiceListResponseStatus()
    }

    /**
     * Only a 200 subclass exists, holding the decoded GenresResponse.
     */
    sealed class GetGenreListResponseStatus {
        data class _200(val value: GenresResponse) : GetGenreListResponseStatus()
    }

    /**
     * Only a 200 subclass exists, holding the decoded LanguagesResponse.
     */
    sealed class GetLanguageListResponseStatus {
        data class _200(val value: LanguagesResponse) : GetLanguageListResponseStatus()
    }



    /**
     * Read by films(params), which passes each property to the films parameter of the same name
     * and always allows reauthentication.
     */
    interface IFilmsQueryParams {

        val availabilityType: List<String>?

        val countItems: Boolean?

        val country: String?

        val cursor: String?

        val decade: Int?

        val excludeGenre: Set<String>?

        val excludeMemberFilmRelationships: Boolean?

        val excludeTags: List<String>?

        val exclusive: Boolean?

        val filmId: Set<String>?

        val genre: String?

        val includeFriends: IncludeFriends?

        val includeGenre: Set<String>?

        val includeOwned: Boolean?

        val includeTaggerFriends: IncludeFriends?

        val includeTags: List<String>?

        val language: String?

        val member: String?

        val memberMaxRating: Double?

        val memberMinRating: Double?

        val memberRelationship: FilmMemberRelationship?

        val minigenre: String?

        val nanogenre: String?

        val negate: Boolean?

        val perPage: Int?

        val service: String?

        val similarTo: String?

        val sort: FilmsSort?

        val tag: String?

        val tagCode: String?

        val tagger: String?

        val theme: String?

        val unavailable: Boolean?

        val where: Set<FilmWhereClause>?

        val year: Int?

    }

    /**
     * Read by the query-object getFilmDetails overload. Only id is required.
     */
    interface IGetFilmDetailsQueryParams {

        val id: String

        val member: String?

    }

    /**
     * Both id and member are required, matching the two placeholders in the member relationship
     * path.
     */
    interface IMemberRelationshipQueryParams {

        val id: String

        val member: String

    }


    /**
     * Default implementation with no defaults, since both values fill path placeholders.
     */
    data class MemberRelationshipQueryParams(

        override val id: String,

        override val member: String

    ) : IMemberRelationshipQueryParams


    /**
     * Read by the deprecated memberRelationships overload, which passes every property on along
     * with allowsReauth true.
     */
    interface IMemberRelationshipsQueryParams {
        val cursor: String?
        val filmRelationship: FilmMemberRelationship?
        val id: String
        val member: String?
        val memberRelationship: MemberRelationships?
        val perPage: Int?
        val sort: MembersSort?
    }

    /**
     * Default implementation in which only id is required and all other options default to null.
     */
    data class MemberRelationshipsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: MembersSort? = null,
        override val member: String? = null,
        override val memberRelationship: MemberRelationships? = null,
        override val filmRelationship: FilmMemberRelationship? = null
    ) : IMemberRelationshipsQueryParams

    // Response status types are named after the HTTP status code they stand for.
    sealed class MemberRelationshipsResponseStatus {
        /**
         * Holds the decoded MemberFilmRelationshipsResponse for a 200 reply.
         */
        data class _200(val value: MemberFilmRelationshipsResponse) : MemberRelationshipsResponseStatus()
        data class _400(val value: ErrorResponse) : MemberRelationshipsResponseStatus()
        data class _404(val value: ErrorResponse) : MemberRelationshipsResponseStatus()
    }

    sealed class MyRelationshipToFilmResponseStatus {
        /**
         * Holds the decoded FilmRelationship for a 200 reply.
         */
        data class _200(val value: FilmRelationship) : MyRelationshipToFilmResponseStatus()
        data class _404(val value: ErrorResponse) : MyRelationshipToFilmResponseStatus()
    }

    sealed class ReportResponseStatus {
        data class _400(val value: ErrorResponse) : ReportResponseStatus()
        data class _404(val value: ErrorResponse) : ReportResponseStatus()
        /**
         * A 204 reply carries no body, so this case is a single object with no value.
         */
        data object _204 : ReportResponseStatus()
    }

    sealed class UpdateMyRelationshipToFilmResponseStatus {
        /**
         * Holds the decoded FilmRelationshipUpdateResponse for a 200 reply.
         */
        data class _200(val value: FilmRelationshipUpdateResponse) : UpdateMyRelationshipToFilmResponseStatus()
        data class _404(val value: ErrorResponse) : UpdateMyRelationshipToFilmResponseStatus()
    }

}


