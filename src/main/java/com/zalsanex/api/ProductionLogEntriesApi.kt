/*
 * Wraps the production-log-entry HTTP endpoints in suspend functions that return a Kotlin Result
 * holding a per-endpoint sealed status type. Each request-building call follows the same steps. It
 * fills a Ktor HttpRequestBuilder for a relative path and authorizes a copy of it through the
 * configured security client before sending; when that first attempt reports NotAuthenticated, it
 * reauthenticates and authorizes once more. It then executes the request with the shared client
 * and maps documented status codes to sealed variants with decoded bodies. A 401 response triggers
 * one reauthentication and a single recursive retry with allowsReauth set to false, so a second
 * 401 ends in AuthenticationFailed. Overloads taking query-parameter objects unpack them into the
 * per-argument versions, and several operations forward their arguments to other functions.
 */
package com.zalsanex.api

import com.zalsanex.api.ProductionLogEntriesApi.GetLogEntryResponseStatus
import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetProductionLogEntriesFilter
import com.zalsanex.api.model.GetProductionLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ProductionLogEntriesResponse
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.model.ProductionLogEntryCreationRequest
import com.zalsanex.api.model.ProductionLogEntryCreationResponse
import com.zalsanex.api.model.ReportReasonMetadataResponse
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.api.model.ReviewComment
import com.zalsanex.api.model.ReviewCommentsResponse
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.api.security.SecurityClient
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.http.contentType
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The security client is read from configuration on every call rather than stored in a field. The
 * class is open, so its suspend operations can be overridden.
 */
open class ProductionLogEntriesApi(val configuration: Configuration) {
    /**
     * Captured once when the API object is constructed. Every request in this class, and in the
     * getLogEntry extension below, is executed through this HttpClient.
     */
    internal val client: HttpClient = configuration.client


    /**
     * Create a comment on a production log entry: `POST /production-log-entry/{id}/comments`.
     *
     * @param requestBody - The contents of the newly created comment.
     *
     * @param id The unique identifier of the production log entry to which this comment will apply.
     * @param allowsReauth - Overrides the default setting. If provided, this parameter indicates whether or not the API should retry the request after re-authentication upon receiving an unauthorized error. Authentication will only be attempted if a valid security client has been provided.
     *
     */
    suspend fun createReviewComment(
        id: String,
        requestBody: CommentCreationRequest,
        allowsReauth: Boolean = true,
    ): Result<CreateReviewCommentResponseStatus> = coroutineScope {
        // Any exception from building, authorizing, sending or decoding is caught at the bottom
        // and returned as Result.failure, so callers receive it as a value rather than a throw.
        try {
            val builder = HttpRequestBuilder().apply {
                method = HttpMethod.Post
                // Only the literal {id} token is replaced, case-sensitively, with the id text as
                // given. For example, id "42" yields production-log-entry/42/comments.
                url(
                    "production-log-entry/{id}/comments".replace(
                        "{id}",
                        "$id",
                        false,
                    ),
                )
                // Declares the body as JSON. The CommentCreationRequest object itself is handed to
                // setBody, leaving its serialization to the client.
                contentType(ContentType.parse("application/json"))
                setBody(requestBody)
            }
            // authorized records whether the security step completed. authError keeps the latest
            // failure so it can be returned without sending the request.
            var authorized = false
            var authError: Throwable? = null
            if (!authorized) {
                // Authorize a copy of the request; it is applied to the real request only on success.
                val authBuilder = HttpRequestBuilder().takeFrom(builder)
                // Without a security client, the else branch marks the request authorized and it
                // is sent with no credentials added.
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    // Asks for OAuth with the user and content:modify scopes. On success the
                    // authorized copy is copied back into builder; on failure builder stays
                    // untouched.
                    val authResult = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                    val authFailure = authResult.exceptionOrNull()
                    if (authFailure == null) {
                        authorized = true
                        builder.takeFrom(authBuilder)
                    } else if (authFailure !is APIException.NotAuthenticated) {
                        authError = authFailure
                    } else {
                        // NotAuthenticated triggers one reauthentication from the copy's request
                        // data, then a single second authorize. Either step failing ends the
                        // attempt with that step's error.
                        val reauthenticationResult = securityClient.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                        val reauthenticationFailure = reauthenticationResult.exceptionOrNull()
                        if (reauthenticationFailure != null) {
                            authError = reauthenticationFailure
                        } else {
                            val retryFailure = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                            if (retryFailure != null) {
                                authError = retryFailure
                            } else {
                                authorized = true
                                builder.takeFrom(authBuilder)
                            }
                        }
                    }
                } else {
                    authorized = true
                    builder.takeFrom(authBuilder)
                }
            }
            // Sending is skipped only when authorization did not complete and an error was
            // recorded. In that case the error is returned as the Result.
            if (!authorized && authError != null) return@coroutineScope Result.failure(authError)
            // Reasserts POST after builder was overwritten from the authorized copy.
            builder.method = HttpMethod.Post
            // The statement runs on the shared client; the resulting status is then matched
            // explicitly.
            val statement = HttpStatement(builder, client)
            val response = statement.execute()
            // Unauthorized is matched first. The remaining branches map documented codes to
            // variants, each decoding the body into the type that code carries.
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // When this is already the retry (allowsReauth false), a second 401 ends with
                    // AuthenticationFailed instead of looping.
                    if (!allowsReauth) return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    // Reauthenticates from the data of the rejected request, using the same scheme
                    // and scopes as the initial authorize.
                    val reauthenticationResult = securityClient.reauthenticate(
                        response.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "content:modify"),
                    )
                    val reauthenticationFailure = reauthenticationResult.exceptionOrNull()
                    // On success the whole call repeats with allowsReauth false. The request is
                    // rebuilt, reauthorized and sent at most once more, and its Result is returned
                    // as is.
                    if (reauthenticationFailure != null) Result.failure(reauthenticationFailure)
                    else createReviewComment(id, requestBody, allowsReauth = false)
                }
                // 200 decodes a ReviewComment. 400, 403 and 404 are also successful Results
                // carrying an ErrorResponse, so callers must inspect the variant, not just
                // isSuccess.
                HttpStatusCode.fromValue(200) -> Result.success(CreateReviewCommentResponseStatus._200(response.body<ReviewComment>()))
                HttpStatusCode.fromValue(400) -> Result.success(CreateReviewCommentResponseStatus._400(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(403) -> Result.success(CreateReviewCommentResponseStatus._403(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(CreateReviewCommentResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Also covers decoding errors thrown by response.body, turning them into a failed
            // Result.
            Result.failure(e)
        }
    }

  /**
   * runCatching turns every throw in this body into Result.failure: auth errors,
   * AuthenticationFailed, UnexpectedResponse and decoding errors. The value of the final when
   * becomes Result.success.
   */
  suspend fun getReviewComments(id: String, cursor: String?, perPage: Int?, sort: CommentsSort?, includeDeletions: Boolean?, allowsReauth: Boolean = true): Result<GetReviewCommentsResponseStatus> = runCatching {
    // {id} is replaced with the id text as given. For example, id "7" gives
    // production-log-entry/7/comments.
    val endpoint = "production-log-entry/{id}/comments".replace("{id}", "$id")
    val requestBuilder = HttpRequestBuilder()
    // The path is set first and the query parameters appended afterwards in the url block, so they
    // attach to that path.
    requestBuilder.url(endpoint)
    requestBuilder.url {
      // Null arguments are left out entirely rather than sent empty. For example, perPage 20 with
      // everything else null yields ?perPage=20. Non-string values are sent as their toString
      // text.
      if(cursor != null) parameters.append("cursor", cursor.toString())
      if(perPage != null) parameters.append("perPage", perPage.toString())
      if(sort != null) parameters.append("sort", sort.toString())
      if(includeDeletions != null) parameters.append("includeDeletions", includeDeletions.toString())
    }

    // Attempt to authenticate this request beforehand, otherwise authentication is only
    // attempted after receiving a status code indicating inadequate authentication/credentials.
    var isAuthenticated = false
    // This method asks for no scopes (null), unlike the comment-creation call.
    var authError: Throwable? = null
    // Runs only when a security client is configured. With none, isAuthenticated stays false but
    // authError stays null, so the request is still sent.
    configuration.securityClient?.let { securityClient ->
      // Authorization is applied to a copy and only copied back once it succeeds.
      val authRequestBuilder = HttpRequestBuilder().takeFrom(requestBuilder)
      // fold's first lambda handles success by copying the authorized builder back; the second
      // handles the failure.
      securityClient.authorize(authRequestBuilder, SecurityScheme.OAUTH, null).fold(
        { requestBuilder.takeFrom(authRequestBuilder) ; isAuthenticated = true },
        {
          // Only NotAuthenticated leads to reauthentication plus one more authorize. Any other
          // error is stored and aborts the call before sending.
          when(it) {
            is APIException.NotAuthenticated -> {
              // Request data comes from the copy, so reauthentication works from the same request
              // that is then authorized again.
              val requestData = authRequestBuilder.requestData()
              securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, null).fold(
                { securityClient.authorize(authRequestBuilder, SecurityScheme.OAUTH, null).fold(
                  { requestBuilder.takeFrom(authRequestBuilder) ; isAuthenticated = true },
                  { authError = it }
                )},
                { authError = it }
              )
            }
            else -> authError = it
          }
        }
      )
    }
    // The request proceeds when authentication succeeded, or when nothing failed because no
    // security client exists.
    if (!isAuthenticated) {
      // Throwing inside runCatching makes the function return this error as Result.failure.
      authError?.let { throw it }
    }

    // GET is set after the builder may have been overwritten by the authorized copy.
    requestBuilder.method = HttpMethod.Get
    val response: HttpResponse = HttpStatement(requestBuilder, client).execute()

    when (response.status) {
      // A 401 leads to at most one reauthentication followed by one retry.
      HttpStatusCode.Unauthorized -> {
        // On the retry call allowsReauth is false, so a second 401 fails here instead of recursing
        // again.
        if (!allowsReauth) {
          throw APIException.AuthenticationFailed(response)
        }

        val securityClient = configuration.securityClient
        if (securityClient == null) {
          throw APIException.AuthenticationFailed(response)
        }
         else {
          // These shadow the pre-send flags; they only track the reauthentication after the 401.
          var isAuthenticated = false
          var authError: Throwable? = null
          securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).fold(
            { isAuthenticated = true },
            { authError = it }
          )
          // If reauthentication failed without an error value, AuthenticationFailed for this
          // response is thrown instead. The retry's Result is returned from the function directly,
          // bypassing this runCatching, and passes false so it cannot reauthenticate again.
          if (!isAuthenticated) {
            throw authError ?: APIException.AuthenticationFailed(response)
          }
          // Reauthentication is now complete. Try again.
          return getReviewComments(id, cursor, perPage, sort, includeDeletions, false)
        }
      }
      // 200 and 404 are the only mapped statuses, both decoding a body into a successful Result.
      HttpStatusCode.fromValue(200) -> {
        val body = response.body<ReviewCommentsResponse>()
        GetReviewCommentsResponseStatus._200(body)
      }
      // A 404 carries an ErrorResponse. Any status other than 200, 401 or 404 is thrown as
      // UnexpectedResponse and becomes a failure.
      HttpStatusCode.fromValue(404) -> {
        val body = response.body<ErrorResponse>()
        GetReviewCommentsResponseStatus._404(body)
      }
      else -> throw APIException.UnexpectedResponse(response)
    }
  }


    /**
     * Fetches report-reason metadata and takes no path parameter. Every throw below ends up as
     * Result.failure, including a failed retry that getOrThrow rethrows.
     */
    suspend fun reportReasons(allowsReauth: Boolean = true): Result<ReportReasonsResponseStatus> = coroutineScope {
        runCatching {
            // The run block only builds and authorizes the request and yields an unexecuted
            // HttpStatement; sending happens after it.
            val response: HttpStatement = run {
                // Local alias of the class's client, used when creating the statement.
                val client = client
                val requestBuilder = HttpRequestBuilder()
                requestBuilder.url("production-log-entry/report-reasons")
                // authSucceeded and authFailure play the same roles as in the other calls: the
                // first gates sending, the second holds the latest error.
                var authSucceeded = false
                var authFailure: Throwable? = null
                if (!authSucceeded) {
                    val authAttempt = HttpRequestBuilder().takeFrom(requestBuilder)
                    val security = configuration.securityClient
                    // With no security client the request is marked authorized and sent without
                    // credentials.
                    if (security != null) {
                        // Null scopes: only the OAuth scheme is named.
                        val primaryAuth: Result<Unit> = security.authorize(authAttempt, SecurityScheme.OAUTH, null)
                        val primaryError = primaryAuth.exceptionOrNull()
                        if (primaryError == null) {
                            authSucceeded = true
                            requestBuilder.takeFrom(authAttempt)
                        } else if (primaryError is APIException.NotAuthenticated) {
                            val requestData = authAttempt.requestData()
                            val reauth: Result<Unit> = security.reauthenticate(requestData, SecurityScheme.OAUTH, null)
                            val reauthError = reauth.exceptionOrNull()
                            if (reauthError == null) {
                                val retried: Result<Unit> = security.authorize(authAttempt, SecurityScheme.OAUTH, null)
                                val retriedError = retried.exceptionOrNull()
                                if (retriedError == null) {
                                    authSucceeded = true
                                    requestBuilder.takeFrom(authAttempt)
                                } else {
                                    authFailure = retriedError
                                }
                            } else {
                                authFailure = reauthError
                            }
                        } else {
                            authFailure = primaryError
                        }
                    } else {
                        authSucceeded = true
                        requestBuilder.takeFrom(authAttempt)
                    }
                }
                // The statement is built only if authorization succeeded or produced no error;
                // otherwise the throw becomes the Result failure.
                if (!authSucceeded && authFailure != null) {
                    throw authFailure
                }
                requestBuilder.method = HttpMethod.Get
                HttpStatement(requestBuilder, client)
            }
            // Executes the built statement; the when below turns its status into the result value
            // or an exception.
            val statusResponse = response.execute()
            when (statusResponse.status) {
                // Only 200 maps to a variant. Its body is decoded through response.call into the
                // type the _200 constructor expects.
                HttpStatusCode.fromValue(200) -> {
                    ReportReasonsResponseStatus._200(
                        statusResponse.call.body()
                    )
                }
                HttpStatusCode.Unauthorized -> {
                    // Reauthenticate once, then retry without allowing another reauthentication.
                    if (allowsReauth) {
                        // A 401 without a security client cannot be retried and fails with
                        // AuthenticationFailed.
                        val security = configuration.securityClient
                            ?: throw APIException.AuthenticationFailed(statusResponse)
                        var reauthSucceeded = false
                        var reauthError: Throwable? = null
                        // onSuccess and onFailure record the outcome of the single
                        // reauthentication in local flags.
                        val reauth: Result<Unit> = security.reauthenticate(statusResponse.requestData(), SecurityScheme.OAUTH, null)
                        reauth
                            .onSuccess {
                                reauthSucceeded = true
                            }
                            .onFailure {
                                reauthError = it
                            }
                        if (reauthSucceeded) {
                            // The retry runs with allowsReauth false. getOrThrow either unwraps
                            // its status as this branch's value or rethrows its failure into the
                            // surrounding runCatching, so a second 401 surfaces as
                            // AuthenticationFailed.
                            reportReasons(false).getOrThrow()
                        } else {
                            // A failure without an error value falls back to AuthenticationFailed.
                            throw reauthError ?: APIException.AuthenticationFailed(statusResponse)
                        }
                    } else {
                        throw APIException.AuthenticationFailed(statusResponse)
                    }
                }
                else -> {
                    // Any other status, 4xx included, becomes UnexpectedResponse, since this
                    // endpoint has no other variants.
                    throw APIException.UnexpectedResponse(statusResponse)
                }
            }
        }
    }

    /**
     * Report a production log entry
     *
     * >  [!NOTE]
     * >
     * > Requires OAuth authorization with the "user" and "content:modify" scopes.
     *
     * @param id The ID of the entry
     * @param requestBody The report request
     * @param allowsReauth Whether a 401 response may trigger reauthentication and one retry
     * @return [ReportReviewResponseStatus]
     */
    suspend fun reportReview(id: kotlin.String, requestBody: ReportReviewRequest?, allowsReauth: kotlin.Boolean = true): Result<ReportReviewResponseStatus> = coroutineScope {
        // The path is built before the try. {id} is replaced with id.toString(), so "9" gives
        // production-log-entry/9/report.
        val path = "production-log-entry/{id}/report".replace("{id}", id.toString())

        try {
            val request = HttpRequestBuilder().apply {
                method = HttpMethod.Post
                url(path)
                contentType(ContentType.parse("application/json"))
                // A null requestBody is handed to setBody unchanged.
                setBody(requestBody)
            }

            // Authorize a copy of the request; it is only applied once authorization succeeded
            var authorized = false
            var authFailure: Throwable? = null
            // Authorization works on this copy; request is overwritten from it only when the
            // labeled block runs to its end.
            val authorizedRequest = HttpRequestBuilder().takeFrom(request)
            val securityClient = configuration.securityClient
            // return@authorize leaves the block early on any failure. That skips the lines marking
            // success, so authorized stays false and authFailure holds the failing step's error.
            run authorize@{
                if (securityClient != null) {
                    val error = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (error != null) {
                        // Errors other than NotAuthenticated stop immediately without
                        // reauthentication.
                        if (error !is APIException.NotAuthenticated) {
                            authFailure = error
                            return@authorize
                        }
                        // Reauthenticate, then authorize again with the same scopes; an exception
                        // from either step ends the block.
                        securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()?.let {
                            authFailure = it
                            return@authorize
                        }
                        securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()?.let {
                            authFailure = it
                            return@authorize
                        }
                    }
                }
                // Reached when either authorize attempt succeeded, or when no security client is
                // configured.
                authorized = true
                request.takeFrom(authorizedRequest)
            }
            // Returns before sending only when authorization did not complete and a failure was
            // recorded.
            if (!authorized) {
                authFailure?.let { return@coroutineScope Result.failure(it) }
            }

            request.method = HttpMethod.Post
            val response = HttpStatement(request, client).execute()

            // A 401 is handled first; 204, 400 and 404 are mapped; everything else becomes an
            // UnexpectedResponse failure.
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    // Without a security client a 401 cannot be retried.
                    val reauthClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    // A null error from reauthenticate means it succeeded.
                    var reauthenticated = false
                    var reauthFailure: Throwable? = null
                    val error = reauthClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (error != null) {
                        reauthFailure = error
                    } else {
                        reauthenticated = true
                    }
                    if (!reauthenticated) {
                        // A failed reauthentication is returned as the result and no retry is
                        // made. The retry below passes false, so it can reauthenticate no further.
                        return@coroutineScope Result.failure(reauthFailure ?: APIException.AuthenticationFailed(response))
                    }
                    // Retry once without allowing another reauthentication
                    reportReview(id, requestBody, false)
                }
                // 204 has no body, so the object variant is returned. 400 and 404 decode
                // ErrorResponse bodies into successful Results.
                HttpStatusCode.fromValue(204) -> Result.success(ReportReviewResponseStatus._204)
                HttpStatusCode.fromValue(400) -> Result.success(ReportReviewResponseStatus._400(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(ReportReviewResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Covers decoding and transport errors raised inside the try.
            Result.failure(e)
        }
    }



    // Query-parameter overloads always allow re-authentication.
    suspend fun filmMemberRelationships(params: IFilmMemberRelationshipsQueryParams): Result<FilmMemberRelationshipsResponseStatus> =
        filmMemberRelationships(
            params.id,
            params.cursor,
            params.perPage,
            params.sort,
            params.member,
            params.memberRelationship,
            true
        )

    /**
     * Unpacks id and preferredLanguage and calls the getLogEntry extension below, reached through
     * this instance as receiver.
     */
    suspend fun getLogEntry(params: IGetLogEntryQueryParams): Result<GetLogEntryResponseStatus> =
        getLogEntry(params.id, params.preferredLanguage, true)

    // Query parameters for fetching the comments of a review.

    suspend fun getProductionLogEntries(params: IGetProductionLogEntriesQueryParams): Result<GetProductionLogEntriesResponseStatus> =
        getProductionLogEntries(
            params.cursor,
            params.perPage,
            params.sort,
            params.production,
            params.member,
            params.memberRelationship,
            params.productionMemberRelationship,
            params.includeFriends,
            params.year,
            params.month,
            params.week,
            params.day,
            params.privacyPolicy,
            params.minRating,
            params.maxRating,
            params.productionDecade,
            params.productionYear,
            params.genre,
            params.includeGenre,
            params.excludeGenre,
            params.country,
            params.language,
            params.tag,
            params.tagCode,
            params.tagger,
            params.includeTaggerFriends,
            params.includeTags,
            params.excludeTags,
            params.service,
            params.availabilityType,
            params.exclusive,
            params.unavailable,
            params.includeOwned,
            params.negate,
            params.where,
            params.filter,
            params.preferredLanguage,
            true,
        )

    /**
     * Forwards to the per-argument getReviewComments; the object's fields match its parameters one
     * to one.
     */
    suspend fun getReviewComments(params: IGetReviewCommentsQueryParams): Result<GetReviewCommentsResponseStatus> =
        getReviewComments(
            params.id,
            params.cursor,
            params.perPage,
            params.sort,
            params.includeDeletions,
            true,
        )

    
    /**
     * Takes every filter as a separate nullable argument and forwards them by name, together with
     * allowsReauth, to getProductionLogEntriesStatus, whose Result is returned unchanged.
     */
    public suspend fun getProductionLogEntries(
        cursor: String?,
        perPage: Int?,
        sort: GetProductionLogEntriesSort?,
        production: String?,
        member: String?,
        memberRelationship: ReviewMemberRelationship?,
        productionMemberRelationship: FilmMemberRelationship?,
        includeFriends: IncludeFriends?,
        year: Int?,
        month: Int?,
        week: Int?,
        day: Int?,
        privacyPolicy: PrivacyPolicy?,
        minRating: Double?,
        maxRating: Double?,
        productionDecade: Int?,
        productionYear: Int?,
        genre: String?,
        includeGenre: Set<String>?,
        excludeGenre: Set<String>?,
        country: String?,
        language: String?,
        tag: String?,
        tagCode: String?,
        tagger: String?,
        includeTaggerFriends: IncludeFriends?,
        includeTags: List<String>?,
        excludeTags: List<String>?,
        service: String?,
        availabilityType: List<String>?,
        exclusive: Boolean?,
        unavailable: Boolean?,
        includeOwned: Boolean?,
        negate: Boolean?,
        where: Set<LogEntryWhereClause>?,
        filter: Set<GetProductionLogEntriesFilter>?,
        preferredLanguage: String?,
        allowsReauth: Boolean = true,
    ): Result<GetProductionLogEntriesResponseStatus> = getProductionLogEntriesStatus(
        cursor = cursor,
        perPage = perPage,
        sort = sort,
        production = production,
        member = member,
        memberRelationship = memberRelationship,
        productionMemberRelationship = productionMemberRelationship,
        includeFriends = includeFriends,
        year = year,
        month = month,
        week = week,
        day = day,
        privacyPolicy = privacyPolicy,
        minRating = minRating,
        maxRating = maxRating,
        productionDecade = productionDecade,
        productionYear = productionYear,
        genre = genre,
        includeGenre = includeGenre,
        excludeGenre = excludeGenre,
        country = country,
        language = language,
        tag = tag,
        tagCode = tagCode,
        tagger = tagger,
        includeTaggerFriends = includeTaggerFriends,
        includeTags = includeTags,
        excludeTags = excludeTags,
        service = service,
        availabilityType = availabilityType,
        exclusive = exclusive,
        unavailable = unavailable,
        includeOwned = includeOwned,
        negate = negate,
        where = where,
        filter = filter,
        preferredLanguage = preferredLanguage,
        allowsReauth = allowsReauth,
    )
    
    
    
    /**
     * Equivalent to [filmMemberRelationships_gIAlu_s] but enables passing arguments within individual parameters rather than an instance of [IFilmMemberRelationshipsQueryParams].
     *
     * @param id Production ID
     * @param cursor See **Pagination**.
     * @param perPage See **Pagination**.
     * @param sort 
     * @param member **valid values:** User ID, username, or 'me'
     * @param memberRelationship 
     */
    public suspend fun filmMemberRelationships(
        id: String,
        cursor: String?,
        perPage: Int?,
        sort: MembersSort?,
        member: String?,
        memberRelationship: MemberRelationships?,
        allowsReauth: Boolean = true,
    ): Result<FilmMemberRelationshipsResponseStatus> =
        FilmMemberRelationshipsCall(this, id, allowsReauth, cursor, perPage, sort, member, memberRelationship)()
    
    

    /**
     *  @param queryParams query parameters for updateLogEntry
     *  @param requestBody logEntry to update
     */
    public suspend fun updateLogEntry(
        queryParams: IUpdateLogEntryQueryParams,
        requestBody: LogEntryUpdateRequest? = null,
    ): Result<UpdateLogEntryResponseStatus> {
        // allowsReauth is not passed, so the per-argument overload's default of true applies.
        return updateLogEntry(
            id = queryParams.id,
            acceptLanguage = queryParams.acceptLanguage,
            requestBody = requestBody,
        )
    }
    
    /**
     * Equivalent to [updateLogEntry] but enables passing arguments within individual parameters rather than an instance of [IUpdateLogEntryQueryParams].
     *
     * @param id LogEntry ID
     * @param acceptLanguage See **Language Localization**.
     * @param requestBody logEntry to update
     */
    public suspend fun updateLogEntry(
        id: String,
        acceptLanguage: String? = null,
        requestBody: LogEntryUpdateRequest? = null,
        allowsReauth: Boolean = true,
    ): Result<UpdateLogEntryResponseStatus> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO through withContext. Arguments are forwarded in a different
        // order: id, allowsReauth, then acceptLanguage and requestBody.
        updateLogEntryBlock(id, allowsReauth, acceptLanguage, requestBody)
    }
    
    
    /**
     *  @param requestBody new log entry parameters
     */
    public suspend fun createLogEntry(
        acceptLanguage: String,
        requestBody: ProductionLogEntryCreationRequest?,
        allowsReauth: Boolean = true,
    ): Result<CreateLogEntryResponseStatus> = coroutineScope {
        // The call object is built with this API instance and the arguments, then invoked with the
        // coroutineScope's scope.
        CreateLogEntryCoroutine(this@ProductionLogEntriesApi, allowsReauth, acceptLanguage, requestBody)(this)
    }
    
    
    /**
     * Forwards id and allowsReauth unchanged to deleteLogEntryStatus.
     */
    public suspend fun deleteLogEntry(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<DeleteLogEntryResponseStatus> = deleteLogEntryStatus(id, allowsReauth)
    
    /**
     * @param id Review ID
     */
    public suspend fun myRelationshipToReview(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<MyRelationshipToReviewResponseStatus> = withContext(Dispatchers.IO) {
        // Switches to Dispatchers.IO before delegating to myRelationshipToReviewCatching with the
        // same arguments.
        myRelationshipToReviewCatching(id, allowsReauth)
    }
    


    /**
     * The possible response statuses for creating a log entry.
     */
    public sealed class CreateLogEntryResponseStatus {
        /**
         * Successful response.
         */
        public data class _200(
            public val value: ProductionLogEntryCreationResponse,
        ) : CreateLogEntryResponseStatus()

        /**
         * Bad Request.
         */
        public data class _400(
            public val value: ErrorResponse,
        ) : CreateLogEntryResponseStatus()

        /**
         * Not Found.
         */
        public data class _404(
            public val value: ErrorResponse,
        ) : CreateLogEntryResponseStatus()
    }

    /**
     * The possible response statuses for creating a log entry review comment.
     */
    public sealed class CreateReviewCommentResponseStatus {
        /**
         * Successful response.
         */
        public data class _200(
            public val value: ReviewComment,
        ) : CreateReviewCommentResponseStatus()

        /**
         * Bad Request.
         */
        public data class _400(
            public val value: ErrorResponse,
        ) : CreateReviewCommentResponseStatus()

        /**
         * Forbidden.
         */
        public data class _403(
            public val value: ErrorResponse,
        ) : CreateReviewCommentResponseStatus()

        /**
         * Not Found.
         */
        public data class _404(
            public val value: ErrorResponse,
        ) : CreateReviewCommentResponseStatus()
    }

    /**
     * The possible response statuses for deleting a log entry.
     */
    public sealed class DeleteLogEntryResponseStatus {
        /**
         * Log entry deleted successfully.
         */
        public data object _204 : DeleteLogEntryResponseStatus()

        /**
         * Bad Request.
         */
        public data class _400(
            public val value: ErrorResponse,
        ) : DeleteLogEntryResponseStatus()

        /**
         * Forbidden.
         */
        public data class _403(
            public val value: ErrorResponse,
        ) : DeleteLogEntryResponseStatus()

        /**
         * Not Found.
         */
        public data class _404(
            public val value: ErrorResponse,
        ) : DeleteLogEntryResponseStatus()
    }

    /**
     * The query parameters for the `filmMemberRelationships` operation.
     */
    public data class FilmMemberRelationshipsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: MembersSort? = null,
        override val member: String? = null,
        override val memberRelationship: MemberRelationships? = null,
    ) : ProductionLogEntriesApi.IFilmMemberRelationshipsQueryParams

    /**
     * The query parameters for the `filmMemberRelationships` operation.
     */
    public interface IFilmMemberRelationshipsQueryParams {
        /**
         * The unique identifier for the Film.
         */
        public val id: String

        /**
         * A cursor for the next page or previous page of results.
         */
        public val cursor: String?

        /**
         * The maximum number of elements in the response.
         */
        public val perPage: Int?

        /**
         * (Optional) Sort order for member results.
         */
        public val sort: MembersSort?

        /**
         * (Optional) The member ID to use.
         */
        public val member: String?

        /**
         * (Optional) Member relationship type to use for filtering.
         */
        public val memberRelationship: MemberRelationships?
    }

  /**
   * Contract for the getLogEntry overload: a required id and an optional preferredLanguage that
   * getLogEntry adds as a query parameter.
   */
  interface IGetLogEntryQueryParams {
    public val id: String

    public val preferredLanguage: String?
  }

  /**
   * Each variant pairs an HTTP status with its decoded body. toString prints the status number, so
   * a 404 shows as 404(value=...).
   */
  sealed class FilmMemberRelationshipsResponseStatus {
    data class _200(
      public val `value`: MemberFilmRelationshipsResponse,
    ) : FilmMemberRelationshipsResponseStatus() {
      override fun toString(): String = "200(value=${ `value`.toString() })"

    }

    data class _400(
      public val `value`: ErrorResponse,
    ) : FilmMemberRelationshipsResponseStatus() {
      override fun toString(): String = "400(value=${ `value`.toString() })"

    }

    data class _404(
      public val `value`: ErrorResponse,
    ) : FilmMemberRelationshipsResponseStatus() {
      override fun toString(): String = "404(value=${ `value`.toString() })"

    }
  }

  /**
   * A null preferredLanguage default means getLogEntry omits that query parameter.
   */
  data class GetLogEntryQueryParams(
    public override val id: String,
    public override val preferredLanguage: String? = null,
  ) : IGetLogEntryQueryParams

  /**
   * Built by getLogEntry from 200, 400 and 404 responses; 401 and other codes never produce a
   * variant.
   */
  sealed class GetLogEntryResponseStatus {
    data class _200(
      public val `value`: ProductionLogEntry,
    ) : GetLogEntryResponseStatus() {
      override fun toString(): String = "200(value=${ `value`.toString() })"

    }

    data class _400(
      public val `value`: ErrorResponse,
    ) : GetLogEntryResponseStatus() {
      override fun toString(): String = "400(value=${ `value`.toString() })"

    }

    data class _404(
      public val `value`: ErrorResponse,
    ) : GetLogEntryResponseStatus() {
      override fun toString(): String = "404(value=${ `value`.toString() })"

    }
  }


    
    // Query parameters carrying the filter values for production log entries.

    interface IGetReviewCommentsQueryParams {
        /**
         * Fields mirror getReviewComments' parameters; only id is required.
         */
        val cursor: String?
        val id: String
        val includeDeletions: Boolean?
        val perPage: Int?
        val sort: CommentsSort?
    }

    /**
     * Every field defaults to null, so an instance built with no arguments passes null for each
     * filter.
     */
    data class GetProductionLogEntriesQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: GetProductionLogEntriesSort? = null,
        override val production: String? = null,
        override val member: String? = null,
        override val memberRelationship: ReviewMemberRelationship? = null,
        override val productionMemberRelationship: FilmMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val year: Int? = null,
        override val month: Int? = null,
        override val week: Int? = null,
        override val day: Int? = null,
        override val privacyPolicy: PrivacyPolicy? = null,
        override val minRating: Double? = null,
        override val maxRating: Double? = null,
        override val productionDecade: Int? = null,
        override val productionYear: Int? = null,
        override val genre: String? = null,
        override val includeGenre: Set<String>? = null,
        override val excludeGenre: Set<String>? = null,
        override val country: String? = null,
        override val language: String? = null,
        override val tag: String? = null,
        override val tagCode: String? = null,
        override val tagger: String? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val includeTags: List<String>? = null,
        override val excludeTags: List<String>? = null,
        override val service: String? = null,
        override val availabilityType: List<String>? = null,
        override val exclusive: Boolean? = null,
        override val unavailable: Boolean? = null,
        override val includeOwned: Boolean? = null,
        override val negate: Boolean? = null,
        override val where: Set<LogEntryWhereClause>? = null,
        override val filter: Set<GetProductionLogEntriesFilter>? = null,
        override val preferredLanguage: String? = null
    ) : IGetProductionLogEntriesQueryParams

    /**
     * These variants keep the default data-class toString, unlike sibling status classes that
     * print the bare status number.
     */
    sealed class GetProductionLogEntriesResponseStatus {
        data class _200(val value: ProductionLogEntriesResponse) : GetProductionLogEntriesResponseStatus()
        data class _400(val value: ErrorResponse) : GetProductionLogEntriesResponseStatus()
        data class _403(val value: ErrorResponse) : GetProductionLogEntriesResponseStatus()
        data class _404(val value: ErrorResponse) : GetProductionLogEntriesResponseStatus()
    }

    /**
     * Null defaults leave each optional query parameter out, since getReviewComments appends only
     * non-null values.
     */
    data class GetReviewCommentsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: CommentsSort? = null,
        override val includeDeletions: Boolean? = null
    ) : IGetReviewCommentsQueryParams

    /**
     * Matches the two statuses getReviewComments decodes: 200 with the comments page, 404 with an
     * ErrorResponse.
     */
    sealed class GetReviewCommentsResponseStatus {
        data class _200(val value: ReviewCommentsResponse) : GetReviewCommentsResponseStatus()
        data class _404(val value: ErrorResponse) : GetReviewCommentsResponseStatus()
    }

    /**
     * Holds ReviewStatistics for 200 or an ErrorResponse for 404.
     */
    sealed class GetReviewStatisticsResponseStatus {
        data class _200(val value: ReviewStatistics) : GetReviewStatisticsResponseStatus()
        data class _404(val value: ErrorResponse) : GetReviewStatisticsResponseStatus()
    }

  /**
   * acceptLanguage is optional; updateLogEntry(queryParams) forwards both fields to the
   * per-argument overload.
   */
  interface IUpdateLogEntryQueryParams {
    val id: kotlin.String

    val acceptLanguage: kotlin.String?
  }

  data class UpdateLogEntryQueryParams(
    override val id: kotlin.String,
    override val acceptLanguage: kotlin.String? = null,
  ) : IUpdateLogEntryQueryParams

  /**
   * Each toString embeds value's own toString after the status number, so a 403 shows as
   * 403(value=...).
   */
  sealed class UpdateLogEntryResponseStatus() {
    data class _200(
      val value: com.zalsanex.api.model.ProductionLogEntryUpdateResponse,
    ) : UpdateLogEntryResponseStatus() {
      override fun toString(): kotlin.String = "200(value=$value)"
    }

    data class _400(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : UpdateLogEntryResponseStatus() {
      override fun toString(): kotlin.String = "400(value=$value)"
    }

    data class _403(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : UpdateLogEntryResponseStatus() {
      override fun toString(): kotlin.String = "403(value=$value)"
    }

    data class _404(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : UpdateLogEntryResponseStatus() {
      override fun toString(): kotlin.String = "404(value=$value)"
    }
  }





  /**
   * Each property corresponds to a same-named parameter of getProductionLogEntries; the
   * query-object overload copies them all in order.
   */
  interface IGetProductionLogEntriesQueryParams {
    val availabilityType: kotlin.collections.List<kotlin.String>?
    val country: kotlin.String?
    val cursor: kotlin.String?
    val day: kotlin.Int?
    val excludeGenre: kotlin.collections.Set<kotlin.String>?
    val excludeTags: kotlin.collections.List<kotlin.String>?
    val exclusive: kotlin.Boolean?
    val filter: kotlin.collections.Set<com.zalsanex.api.model.GetProductionLogEntriesFilter>?
    val genre: kotlin.String?
    val includeFriends: com.zalsanex.api.model.IncludeFriends?
    val includeGenre: kotlin.collections.Set<kotlin.String>?
    val includeOwned: kotlin.Boolean?
    val includeTaggerFriends: com.zalsanex.api.model.IncludeFriends?
    val includeTags: kotlin.collections.List<kotlin.String>?
    val language: kotlin.String?
    val maxRating: kotlin.Double?
    val member: kotlin.String?
    val memberRelationship: com.zalsanex.api.model.ReviewMemberRelationship?
    val minRating: kotlin.Double?
    val month: kotlin.Int?
    val negate: kotlin.Boolean?
    val perPage: kotlin.Int?
    val preferredLanguage: kotlin.String?
    val privacyPolicy: com.zalsanex.api.model.PrivacyPolicy?
    val production: kotlin.String?
    val productionDecade: kotlin.Int?
    val productionMemberRelationship: com.zalsanex.api.model.FilmMemberRelationship?
    val productionYear: kotlin.Int?
    val service: kotlin.String?
    val sort: com.zalsanex.api.model.GetProductionLogEntriesSort?
    val tag: kotlin.String?
    val tagCode: kotlin.String?
    val tagger: kotlin.String?
    val unavailable: kotlin.Boolean?
    val week: kotlin.Int?
    val where: kotlin.collections.Set<com.zalsanex.api.model.LogEntryWhereClause>?
    val year: kotlin.Int?
  }

  /**
   * Outcomes for myRelationshipToReview: 200 carries a ReviewRelationship, while 403 and 404 carry
   * an ErrorResponse.
   */
  sealed class MyRelationshipToReviewResponseStatus() {
    data class _200(
      val value: com.zalsanex.api.model.ReviewRelationship,
    ) : MyRelationshipToReviewResponseStatus() {
      override fun toString(): kotlin.String = "200(value=$value)"
    }

    data class _403(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : MyRelationshipToReviewResponseStatus() {
      override fun toString(): kotlin.String = "403(value=$value)"
    }

    data class _404(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : MyRelationshipToReviewResponseStatus() {
      override fun toString(): kotlin.String = "404(value=$value)"
    }
  }

  /**
   * A single variant, matching the one status reportReasons maps.
   */
  sealed class ReportReasonsResponseStatus() {
    data class _200(
      val value: com.zalsanex.api.model.ReportReasonMetadataResponse,
    ) : ReportReasonsResponseStatus() {
      override fun toString(): kotlin.String = "200(value=$value)"
    }
  }

  sealed class ReportReviewResponseStatus() {
    /**
     * A singleton, since 204 carries no body. The overridden hashCode returns a fixed constant
     * instead of an identity hash, and toString prints just the code.
     */
    object _204 : ReportReviewResponseStatus() {
      override fun hashCode(): kotlin.Int = -365612746

      override fun toString(): kotlin.String = "204"
    }

    data class _400(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : ReportReviewResponseStatus() {
      override fun toString(): kotlin.String = "400(value=$value)"
    }

    data class _404(
      val value: com.zalsanex.api.model.ErrorResponse,
    ) : ReportReviewResponseStatus() {
      override fun toString(): kotlin.String = "404(value=$value)"
    }
  }

}

/**
 * An extension function, so it reaches configuration and the internal client through the receiver.
 * Unlike the other calls, it tries OAuth authorization first and falls back to cookie
 * authorization. A 401 retries after reauthenticating with either scheme.
 */
suspend fun ProductionLogEntriesApi.getLogEntry(
  id: String,
  preferredLanguage: String?,
  allowsReauth: Boolean,
): Result<GetLogEntryResponseStatus> = coroutineScope {
  // {id} is replaced with the id text, so "5" gives production-log-entry/5. This runs outside the
  // try.
  val requestUrl = "production-log-entry/{id}".replace("{id}", "$id")
  try {
    // preferredLanguage becomes a query parameter only when non-null; "fr" gives
    // ?preferredLanguage=fr.
    val request = HttpRequestBuilder().apply {
      url(requestUrl)
      url {
        preferredLanguage?.let { parameters.append("preferredLanguage", it) }
      }
    }
    // applied tells the cookie block whether OAuth already succeeded; failure holds the latest
    // error.
    var applied = false
    var failure: Throwable? = null

    // Try OAuth first; a missing security client counts as applied.
    run {
      // The copy is authorized so that a failed attempt leaves the request untouched for the
      // cookie fallback.
      val secured = HttpRequestBuilder().takeFrom(request)
      val securityClient = configuration.securityClient
      var error: Throwable? = null
      // Without a security client error stays null, so the request is marked applied and sent
      // without credentials.
      if (securityClient != null) {
        error = securityClient.authorize(secured, SecurityScheme.OAUTH, null).exceptionOrNull()
        if (error is APIException.NotAuthenticated) {
          // The elvis runs the second authorize only when reauthentication succeeded. error ends
          // as the reauthentication failure, the second authorize's failure, or null.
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
      // Runs only when OAuth failed. A fresh copy of the unchanged request is authorized with the
      // cookie scheme, using the same reauthenticate-and-retry sequence.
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
      // A cookie failure overwrites the OAuth error, so the returned error is the cookie step's. A
      // cookie success leaves the OAuth error stored but ignored, because applied is true.
      if (error != null) {
        failure = error
      } else {
        applied = true
        request.takeFrom(secured)
      }
    }

    // For example, OAuth fails with NotAuthenticated and its reauthentication fails, but cookie
    // authorization succeeds: applied is true and the request is sent with the cookie-authorized
    // data.
    if (!applied) {
      failure?.let { return@coroutineScope Result.failure(it) }
    }
    request.method = HttpMethod.Get
    val response = HttpStatement(request, client).execute()
    when (response.status) {
      // A 401 allows one reauthentication round across both schemes, then one retry.
      HttpStatusCode.Unauthorized -> {
        if (!allowsReauth) {
          return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
        }
        val securityClient = configuration.securityClient
          ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
        var retried = false
        var error: Throwable? = null
        // OAuth reauthentication is tried first. Only if it fails is the cookie scheme
        // reauthenticated, and error then holds the cookie failure.
        val oauthError = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
        if (oauthError != null) {
          error = oauthError
        } else {
          retried = true
        }
        // For example, OAuth reauthentication fails and cookie reauthentication succeeds: retried
        // becomes true and the call repeats once.
        if (!retried) {
          val cookieError = securityClient.reauthenticate(response.requestData(), SecurityScheme.COOKIE, null).exceptionOrNull()
          if (cookieError != null) {
            error = cookieError
          } else {
            retried = true
          }
        }
        // Both schemes failed, so the last recorded error is returned. Otherwise the whole call
        // repeats with allowsReauth false, rerunning the OAuth-then-cookie authorization before
        // sending.
        if (!retried) {
          return@coroutineScope Result.failure(error ?: APIException.AuthenticationFailed(response))
        }
        getLogEntry(
          id = id,
          preferredLanguage = preferredLanguage,
          allowsReauth = false,
        )
      }
      // 200 decodes a ProductionLogEntry; 400 and 404 decode an ErrorResponse into successful
      // Results.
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
        // Statuses other than 200, 400, 401 and 404 become UnexpectedResponse failures.
        Result.failure(APIException.UnexpectedResponse(response))
      }
    }
  } catch (e: Throwable) {
    // Errors from building, authorizing, sending or decoding inside the try are returned as
    // failures.
    Result.failure(e)
  }
}

