/*
 * Exposes the log-entry and review endpoints of an HTTP API as suspend methods that build a Ktor
 * request, authorize it through the configuration's optional security client, send it, and map the
 * status code to a sealed ...ResponseStatus case. createLogEntry, getLogEntries and getLogEntry
 * all follow the same flow. They authorize a copy of the builder, merge it back, and execute the
 * request. On a 401 they reauthenticate and call themselves again with allowsReauth = false, so
 * each of these calls sends at most two requests. Statuses with a declared body become a case
 * wrapped in Result.success, while other statuses and thrown errors become Result.failure. The
 * remaining methods forward to helper calls, and the query-params interfaces let callers pass the
 * arguments as one object.
 */
package com.zalsanex.api

import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.LogEntryUpdateResponse
import com.zalsanex.api.model.ReviewRelationship
import com.zalsanex.api.model.ReviewRelationshipUpdateResponse
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmsMemberRelationshipsResponse
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.LogEntryCreationRequest
import com.zalsanex.api.model.LogEntryCreationResponse
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.api.model.ReviewComment
import com.zalsanex.api.model.ReviewCommentsResponse
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Every request sent directly from this class goes through client, which is taken from
 * configuration when the instance is built. securityClient, by contrast, is read from
 * configuration afresh on each call. The class is open and most methods are open, so a subclass
 * can override single endpoints.
 */
open class LogEntriesApi(val configuration: Configuration) {
    /**
     * Shared by every request sent directly from this class. No method here closes it.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Only 200, 400 and 404 become cases. createLogEntry turns a 401 into a retry or an
     * authentication failure, and any other status into an UnexpectedResponse failure.
     */
    sealed class CreateLogEntryResponseStatus {
        /**
         * Created
         */
        data class _200(val logEntryCreationResponse: LogEntryCreationResponse) : CreateLogEntryResponseStatus()
        /**
         * Bad Request
         */
        data class _400(val errorResponse: ErrorResponse) : CreateLogEntryResponseStatus()
        /**
         * Not Found
         */
        data class _404(val errorResponse: ErrorResponse) : CreateLogEntryResponseStatus()
    }

    /**
     * Create a new log entry (diary entry, review, etc.)
     *
     * @param acceptLanguage The locale to prefer for textual results. For more detail see the [RFC][https://tools.ietf.org/html/rfc7231#section-5.3.5]. (optional, default to "en-GB")
     * @param requestBody  (optional)
     */
    suspend fun createLogEntry(acceptLanguage: String? = "en-GB", requestBody: LogEntryCreationRequest? = null, allowsReauth: Boolean = true): Result<CreateLogEntryResponseStatus> = withContext(Dispatchers.IO) {
        // Everything, including the recursive retry, sits inside this try. Request building,
        // network errors and body decoding failures therefore all come back as Result.failure
        // instead of being thrown.
        try {
            val httpBuilder = HttpRequestBuilder()
            httpBuilder.method = HttpMethod.Post
            // The path is relative; this method sets no base URL or host.
            httpBuilder.url("log-entries")
            // Sets the Content-Type under which the body is sent. setBody below only attaches the
            // request object and leaves its conversion to the client.
            httpBuilder.contentType(ContentType.parse("application/json"))
            // A null acceptLanguage omits the header entirely. The parameter defaults to en-GB, so
            // a caller must pass null explicitly to leave the header out.
            acceptLanguage?.let { httpBuilder.header(HttpHeaders.AcceptLanguage, it) }
            httpBuilder.setBody(requestBody)
            // authorized starts false, so the block below always runs. It becomes true only when
            // authorization succeeds or when no security client is configured.
            var authorized = false
            var lastException: Throwable? = null
            if(!authorized) {
                // Authorization works on a copy, so a failed attempt leaves httpBuilder unchanged.
                // The copy is merged back only on success.
                val probeRequest = HttpRequestBuilder()
                probeRequest.takeFrom(httpBuilder)
                run authorize@{
                    configuration.securityClient?.let { client ->
                        val scheme = SecurityScheme.OAUTH
                        // These OAuth scopes are sent for this write call. The 401 path below
                        // passes the same list when reauthenticating.
                        val scopes = listOf("user", "content:modify")
                        client.authorize(probeRequest, scheme, scopes)
                            .onFailure { exception ->
                                if(exception is APIException.NotAuthenticated) {
                                    // NotAuthenticated is the only error that triggers a
                                    // reauthenticate-then-authorize retry. Each return@authorize
                                    // inside onFailure leaves the block before authorized is set
                                    // and before the copy is merged.
                                    client.reauthenticate(probeRequest.requestData(), scheme, scopes)
                                        .onFailure { lastException = it; return@authorize }
                                    client.authorize(probeRequest, scheme, scopes)
                                        .onFailure { lastException = it; return@authorize }
                                } else {
                                    // Any other authorization error is stored and the block is
                                    // left, so the check after the block ends the call with this
                                    // error.
                                    lastException = exception
                                    return@authorize
                                }
                            }
                    }
                    // Reached when authorization succeeded or no security client is configured
                    authorized = true
                    // Copies the authorized probe's state back into httpBuilder, which is the
                    // builder actually sent.
                    httpBuilder.takeFrom(probeRequest)
                }
            }
            // Ends the call when authorization failed. Every failing path inside the block stores
            // lastException before returning, so an authorization failure always reaches this
            // return.
            if(!authorized) lastException?.let { return@withContext Result.failure(it) }
            // Set after takeFrom, so the request goes out as POST whatever method the merged
            // builder holds.
            httpBuilder.method = HttpMethod.Post
            val response = client.request(httpBuilder)
            when(response.status) {
                // A 401 is retried only when allowsReauth is true. The retry passes false, so a
                // second 401 ends as AuthenticationFailed instead of looping.
                HttpStatusCode.Unauthorized -> if(!allowsReauth) return@withContext Result.failure(APIException.AuthenticationFailed(response)) else {
                    // Without a security client nothing can reauthenticate, so the 401 is reported
                    // as AuthenticationFailed carrying the response.
                    val securityClient = configuration.securityClient ?: return@withContext Result.failure(APIException.AuthenticationFailed(response))
                    var reauthenticated = false
                    var reauthException: Throwable? = null
                    // reauthenticated starts false, so reauthentication is always attempted here.
                    // Its outcome alone decides between failing and retrying.
                    if(!reauthenticated) {
                        // Reauthentication uses the request data of the failed response and the
                        // same OAuth scopes as the first attempt.
                        securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .onSuccess { reauthenticated = true }
                            .onFailure { reauthException = it }
                    }
                    // Prefers the error from reauthentication. AuthenticationFailed wrapping the
                    // 401 response is used only when no error was captured.
                    if(!reauthenticated) return@withContext Result.failure(reauthException ?: APIException.AuthenticationFailed(response))
                    // Repeats the whole call, including the authorize step, with the same
                    // arguments and allowsReauth = false. The same requestBody object is sent
                    // again.
                    return@withContext createLogEntry(acceptLanguage, requestBody, allowsReauth = false)
                }
                // Only exactly 200 maps to _200, and the body is decoded as the case's parameter
                // type, LogEntryCreationResponse. A decoding error is caught below.
                HttpStatusCode.fromValue(200) -> Result.success(CreateLogEntryResponseStatus._200(response.body()))
// 400 and 404 return Result.success holding the decoded ErrorResponse, so callers must check the
// case and not only isSuccess.
HttpStatusCode.fromValue(400) -> Result.success(CreateLogEntryResponseStatus._400(response.body()))
HttpStatusCode.fromValue(404) -> Result.success(CreateLogEntryResponseStatus._404(response.body()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch(err: Throwable) {
            // Any Throwable, including one thrown by the recursive retry or while decoding a body,
            // is returned as a failure.
            Result.failure(err)
        }
    }

    /**
     * Lists log entries from the `log-entries` endpoint.
     *
     * Every non-null argument is sent as a query parameter of the same name; collection
     * arguments add one parameter per element. The request is authorized with OAuth when a
     * security client is configured. On a 401 response the security client reauthenticates
     * and the request is retried once, provided [allowsReauth] is set.
     *
     * @return the parsed response for 200, 400, 403 and 404, or a failure otherwise.
     */
    suspend fun getLogEntries(cursor: kotlin.String? = null, perPage: kotlin.Int? = null, sort: GetLogEntriesSort? = null, film: kotlin.String? = null, member: kotlin.String? = null, memberRelationship: ReviewMemberRelationship? = null, filmMemberRelationship: FilmMemberRelationship? = null, includeFriends: IncludeFriends? = null, year: kotlin.Int? = null, month: kotlin.Int? = null, week: kotlin.Int? = null, day: kotlin.Int? = null, privacyPolicy: PrivacyPolicy? = null, minRating: kotlin.Double? = null, maxRating: kotlin.Double? = null, filmDecade: kotlin.Int? = null, filmYear: kotlin.Int? = null, genre: kotlin.String? = null, includeGenre: kotlin.collections.Set<kotlin.String>? = null, excludeGenre: kotlin.collections.Set<kotlin.String>? = null, country: kotlin.String? = null, language: kotlin.String? = null, tag: kotlin.String? = null, tagCode: kotlin.String? = null, tagger: kotlin.String? = null, includeTaggerFriends: IncludeFriends? = null, includeTags: kotlin.collections.List<kotlin.String>? = null, excludeTags: kotlin.collections.List<kotlin.String>? = null, service: kotlin.String? = null, availabilityType: kotlin.collections.List<kotlin.String>? = null, exclusive: kotlin.Boolean? = null, unavailable: kotlin.Boolean? = null, includeOwned: kotlin.Boolean? = null, negate: kotlin.Boolean? = null, excludeMemberFilmRelationships: kotlin.Boolean? = null, where: kotlin.collections.Set<LogEntryWhereClause>? = null, filter: kotlin.collections.Set<GetLogEntriesFilter>? = null, preferredLanguage: kotlin.String? = null, allowsReauth: Boolean = true): Result<GetLogEntriesResponseStatus> {
        // Unlike createLogEntry, this method does not switch to Dispatchers.IO and runs on the
        // caller's dispatcher. The try covers every step, so thrown errors become Result.failure.
        try {
        val localVariableBuilder = HttpRequestBuilder()
        localVariableBuilder.url("log-entries")
        // Only non-null arguments become parameters, appended in the order written below, and each
        // value is sent as its toString. For example, perPage = 20 with includeGenre = setOf("a",
        // "b") adds perPage=20&includeGenre=a&includeGenre=b.
        localVariableBuilder.url {
            cursor?.let { parameters.append("cursor", it.toString()) }
            perPage?.let { parameters.append("perPage", it.toString()) }
            sort?.let { parameters.append("sort", it.toString()) }
            film?.let { parameters.append("film", it.toString()) }
            member?.let { parameters.append("member", it.toString()) }
            memberRelationship?.let { parameters.append("memberRelationship", it.toString()) }
            filmMemberRelationship?.let { parameters.append("filmMemberRelationship", it.toString()) }
            includeFriends?.let { parameters.append("includeFriends", it.toString()) }
            year?.let { parameters.append("year", it.toString()) }
            month?.let { parameters.append("month", it.toString()) }
            week?.let { parameters.append("week", it.toString()) }
            day?.let { parameters.append("day", it.toString()) }
            privacyPolicy?.let { parameters.append("privacyPolicy", it.toString()) }
            minRating?.let { parameters.append("minRating", it.toString()) }
            maxRating?.let { parameters.append("maxRating", it.toString()) }
            filmDecade?.let { parameters.append("filmDecade", it.toString()) }
            filmYear?.let { parameters.append("filmYear", it.toString()) }
            genre?.let { parameters.append("genre", it.toString()) }
            // Sets and lists add the parameter once per element, in iteration order. An empty
            // collection adds nothing, the same as null.
            includeGenre?.forEach { parameters.append("includeGenre", it.toString()) }
            excludeGenre?.forEach { parameters.append("excludeGenre", it.toString()) }
            country?.let { parameters.append("country", it.toString()) }
            language?.let { parameters.append("language", it.toString()) }
            tag?.let { parameters.append("tag", it.toString()) }
            tagCode?.let { parameters.append("tagCode", it.toString()) }
            tagger?.let { parameters.append("tagger", it.toString()) }
            includeTaggerFriends?.let { parameters.append("includeTaggerFriends", it.toString()) }
            includeTags?.forEach { parameters.append("includeTags", it.toString()) }
            excludeTags?.forEach { parameters.append("excludeTags", it.toString()) }
            service?.let { parameters.append("service", it.toString()) }
            availabilityType?.forEach { parameters.append("availabilityType", it.toString()) }
            exclusive?.let { parameters.append("exclusive", it.toString()) }
            unavailable?.let { parameters.append("unavailable", it.toString()) }
            includeOwned?.let { parameters.append("includeOwned", it.toString()) }
            negate?.let { parameters.append("negate", it.toString()) }
            excludeMemberFilmRelationships?.let { parameters.append("excludeMemberFilmRelationships", it.toString()) }
            where?.forEach { parameters.append("where", it.toString()) }
            filter?.forEach { parameters.append("filter", it.toString()) }
            preferredLanguage?.let { parameters.append("preferredLanguage", it.toString()) }
        }

        // Authorize a copy of the request; if the token is missing, reauthenticate and try once more.
        val authBuilder = HttpRequestBuilder().takeFrom(localVariableBuilder)
        // With no security client, the copy is merged back unchanged and the request is sent
        // without any authorization step.
        val securityClient = configuration.securityClient
        if (securityClient != null) {
            // No scopes are passed for this read call. onFailure is inline, so the returns inside
            // it leave getLogEntries at once, and no request is sent after a failed authorization.
            securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).onFailure { authError ->
                if (authError !is APIException.NotAuthenticated) {
                    return@getLogEntries Result.failure(authError)
                }
                // Only NotAuthenticated reaches this point. The copy's request data drives
                // reauthentication, and then authorization is tried once more on the same copy.
                securityClient.reauthenticate(requestData(authBuilder), SecurityScheme.OAUTH, null).onFailure {
                    return@getLogEntries Result.failure(it)
                }
                securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).onFailure {
                    return@getLogEntries Result.failure(it)
                }
            }
        }
        // Merges the authorized copy back. This runs both after successful authorization and when
        // no security client is configured.
        localVariableBuilder.takeFrom(authBuilder)

        // GET is set after the merge, so it is the method actually sent.
        localVariableBuilder.method = HttpMethod.Get
        val response = HttpStatement(localVariableBuilder, client).execute()

        // Matches on the numeric status code. Bodies are decoded only for the codes listed, and
        // any other code, 5xx included, becomes UnexpectedResponse.
        return@getLogEntries when (response.status.value) {
            401 -> {
                if(!allowsReauth) {
                    return@getLogEntries Result.failure(APIException.AuthenticationFailed(response))
                }
                // This local client is the security client and shadows the HTTP client field
                // within this branch.
                val client = configuration.securityClient ?: return@getLogEntries Result.failure(APIException.AuthenticationFailed(response))

                val reauthData = requestData(response)

                // Reauthentication uses the request data of the 401 response. If it fails, its
                // error is returned and no retry is made.
                client.reauthenticate(reauthData, SecurityScheme.OAUTH, null).onFailure {
                    if(it != null) {
                        return@getLogEntries Result.failure(it)
                    }
                }

                // Every argument is forwarded unchanged with allowsReauth = false. The retry
                // builds and authorizes a new request, and a second 401 ends as
                // AuthenticationFailed.
                this@LogEntriesApi.getLogEntries(cursor = cursor, perPage = perPage, sort = sort, film = film, member = member, memberRelationship = memberRelationship, filmMemberRelationship = filmMemberRelationship, includeFriends = includeFriends, year = year, month = month, week = week, day = day, privacyPolicy = privacyPolicy, minRating = minRating, maxRating = maxRating, filmDecade = filmDecade, filmYear = filmYear, genre = genre, includeGenre = includeGenre, excludeGenre = excludeGenre, country = country, language = language, tag = tag, tagCode = tagCode, tagger = tagger, includeTaggerFriends = includeTaggerFriends, includeTags = includeTags, excludeTags = excludeTags, service = service, availabilityType = availabilityType, exclusive = exclusive, unavailable = unavailable, includeOwned = includeOwned, negate = negate, excludeMemberFilmRelationships = excludeMemberFilmRelationships, where = where, filter = filter, preferredLanguage = preferredLanguage, allowsReauth = false)
            }

            // Errors thrown while decoding the body are caught by the outer catch and returned as
            // failures.
            200 -> {
                val responseContent = response.body<LogEntriesResponse>()
                return@getLogEntries Result.success(GetLogEntriesResponseStatus._200(responseContent))
            }

            400 -> {
                val responseContent = response.body<ErrorResponse>()
                return@getLogEntries Result.success(GetLogEntriesResponseStatus._400(responseContent))
            }

            // 403 has its own case for this call. In getLogEntry, a 403 ends as an
            // UnexpectedResponse failure instead.
            403 -> {
                val responseContent = response.body<ErrorResponse>()
                return@getLogEntries Result.success(GetLogEntriesResponseStatus._403(responseContent))
            }

            404 -> {
                val responseContent = response.body<ErrorResponse>()
                return@getLogEntries Result.success(GetLogEntriesResponseStatus._404(responseContent))
            }

            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
        } catch(ex: Throwable) {
            // Returns from the function itself, so any exception, from query building to body
            // decoding, ends as Result.failure.
            return Result.failure(ex)
        }
    }

    /**
     * Fetches the log entry with the given id.
     *
     * @param allowsReauth Whether to allow reauthentication
     * @return [Result]<[GetLogEntryResponseStatus]>
     */
    @Throws(CancellationException::class)
    public open suspend fun getLogEntry(
        id: kotlin.String,
        preferredLanguage: kotlin.String? = null,
        allowsReauth: kotlin.Boolean = true,
    ): Result<GetLogEntryResponseStatus> =
        coroutineScope {
            // runCatching wraps the status case produced by the when below in Result.success and
            // turns any exception into Result.failure. Each return@coroutineScope bypasses it with
            // a Result that is already built.
            runCatching {
                // The id is substituted into the path exactly as given; for id "abc" the path
                // becomes log-entry/abc.
                val _path = "log-entry/{id}"
                    .replace(
                        "{id}",
                        id,
                    )
                val _builder = HttpRequestBuilder()
                _builder.url(_path)
                _builder.url {
                    // preferredLanguage is this call's only query parameter and is sent only when
                    // non-null.
                    if (preferredLanguage != null) {
                        parameters.append("preferredLanguage", preferredLanguage.toString())
                    }
                }
                // authenticated decides whether the cookie fallback runs and whether an
                // authorization error ends the call. It is set to true once a scheme succeeds or
                // when there is no security client.
                var authenticated = false
                // Holds the most recent authorization error. A cookie failure overwrites an OAuth
                // failure, so the error returned comes from the last scheme tried.
                var _securityError_0: kotlin.Throwable? = null
                // OAuth first; on failure the error is kept and the request builder is left untouched
                if (!authenticated) {
                    // Each scheme gets its own fresh copy taken from _builder, so the cookie
                    // attempt starts from the same unauthorized state the OAuth attempt had.
                    io.ktor.client.request
                        .HttpRequestBuilder()
                        .takeFrom(_builder)
                        .let oauth@{ _tempBuilder: io.ktor.client.request.HttpRequestBuilder ->
                            (configuration.securityClient)?.let { _authClient ->
                                _authClient
                                    .authorize(_tempBuilder, SecurityScheme.OAUTH, null)
                                    .onFailure { _clientError_1 ->
                                        if (_clientError_1 !is APIException.NotAuthenticated) {
                                            // Errors other than NotAuthenticated skip the retry.
                                            // return@oauth leaves the let before authenticated is
                                            // set.
                                            _securityError_0 = _clientError_1
                                            return@oauth
                                        }
                                        // For NotAuthenticated, reauthenticates under OAuth and
                                        // then authorizes the same copy once more. Either failure
                                        // records its error and leaves the block.
                                        _authClient
                                            .reauthenticate(requestData(_tempBuilder), SecurityScheme.OAUTH, null)
                                            .onFailure { _e ->
                                                _securityError_0 = _e
                                                return@oauth
                                            }
                                        _authClient
                                            .authorize(_tempBuilder, SecurityScheme.OAUTH, null)
                                            .onFailure { _e ->
                                                _securityError_0 = _e
                                                return@oauth
                                            }
                                    }
                            }
                            // Reached when OAuth authorization succeeded or no security client
                            // exists. In both cases the cookie block below is skipped.
                            authenticated = true
                            _builder.takeFrom(_tempBuilder)
                        }
                }
                // Cookie authentication as fallback
                if (!authenticated) {
                    // Runs only after an OAuth failure. It repeats the same authorize,
                    // reauthenticate, authorize sequence under SecurityScheme.COOKIE.
                    io.ktor.client.request
                        .HttpRequestBuilder()
                        .takeFrom(_builder)
                        .let cookie@{ _tempBuilder: io.ktor.client.request.HttpRequestBuilder ->
                            (configuration.securityClient)?.let { _authClient ->
                                _authClient
                                    .authorize(_tempBuilder, SecurityScheme.COOKIE, null)
                                    .onFailure { _clientError_1 ->
                                        if (_clientError_1 !is APIException.NotAuthenticated) {
                                            _securityError_0 = _clientError_1
                                            return@cookie
                                        }
                                        _authClient
                                            .reauthenticate(requestData(_tempBuilder), SecurityScheme.COOKIE, null)
                                            .onFailure { _e ->
                                                _securityError_0 = _e
                                                return@cookie
                                            }
                                        _authClient
                                            .authorize(_tempBuilder, SecurityScheme.COOKIE, null)
                                            .onFailure { _e ->
                                                _securityError_0 = _e
                                                return@cookie
                                            }
                                    }
                            }
                            // After a cookie success, _securityError_0 still holds the OAuth
                            // error, but it is no longer consulted because authenticated is now
                            // true.
                            authenticated = true
                            _builder.takeFrom(_tempBuilder)
                        }
                }
                // Both schemes failed, so the last recorded error is returned and no request is
                // sent.
                if (!authenticated) {
                    _securityError_0?.let { _e -> return@coroutineScope Result.failure(_e) }
                }

                _builder.method = HttpMethod.Get

                // The request goes through the HTTP client field; the security client is used only
                // for authorization.
                val _response = HttpStatement(_builder, client)
                    .execute()

                // A when without a subject compares the full HttpStatusCode in each branch. The
                // branches that produce a case become the value runCatching wraps.
                when {
                    (_response.status == HttpStatusCode.Unauthorized) ->
                        if (allowsReauth) {
                            // On a 401, reauthentication first tries OAuth and falls back to
                            // COOKIE. fold yields true if either succeeds, and the following let
                            // turns that into one retry. With no security client the chain is
                            // null, and the elvis returns AuthenticationFailed.
                            configuration.securityClient
                                ?.let { _client ->
                                    _client.reauthenticate(requestData(_response), SecurityScheme.OAUTH, null)
                                        .fold(onSuccess = { _authenticated: kotlin.Unit ->
                                            true
                                        }, onFailure = { _e ->
                                            _client.reauthenticate(requestData(_response), SecurityScheme.COOKIE, null)
                                                .fold(onSuccess = { _authenticated: kotlin.Unit ->
                                                    true
                                                }, onFailure = { _e ->
                                                    return@coroutineScope Result.failure(_e ?: APIException.AuthenticationFailed(_response))
                                                })
                                        })
                                }
                                ?.let {
                                    // The retry passes allowsReauth = false. It repeats both
                                    // authorization steps but cannot reauthenticate after a second
                                    // 401.
                                    return@coroutineScope getLogEntry(id, preferredLanguage, allowsReauth = false)
                                }
                                ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(_response))
                        } else {
                            // With allowsReauth false, a 401 is final and carries the response in
                            // AuthenticationFailed.
                            return@coroutineScope Result.failure(APIException.AuthenticationFailed(_response))
                        }

                    (_response.status == HttpStatusCode.fromValue(200)) -> {
                        // The decoded FilmLogEntry becomes the branch's value, and runCatching
                        // wraps the _200 case in Result.success.
                        val _result = _response.body<FilmLogEntry>()
                        GetLogEntryResponseStatus._200(_result)
                    }

                    (_response.status == HttpStatusCode.fromValue(400)) -> {
                        // 400 and 404 are successes holding an ErrorResponse. Any status not
                        // listed here, such as 403, falls to the else branch.
                        val _result = _response.body<ErrorResponse>()
                        GetLogEntryResponseStatus._400(_result)
                    }

                    (_response.status == HttpStatusCode.fromValue(404)) -> {
                        val _result = _response.body<ErrorResponse>()
                        GetLogEntryResponseStatus._404(_result)
                    }

                    else -> return@coroutineScope Result.failure(APIException.UnexpectedResponse(_response))
                }
            }
        }



    // Expands the query params into the full call, always allowing re-authentication.
    suspend fun filmMemberRelationships(
        params: IFilmMemberRelationshipsQueryParams
    ): Result<FilmMemberRelationshipsResponseStatus> =
        filmMemberRelationships(
            params.id,
            params.cursor,
            params.perPage,
            params.sort,
            params.member,
            params.memberRelationship,
            true
        )

    // Expands the query params into the full call, always allowing re-authentication.
    suspend fun getLogEntries(
        params: IGetLogEntriesQueryParams
    ): Result<GetLogEntriesResponseStatus> =
        getLogEntries(
            params.cursor,
            params.perPage,
            params.sort,
            params.film,
            params.member,
            params.memberRelationship,
            params.filmMemberRelationship,
            params.includeFriends,
            params.year,
            params.month,
            params.week,
            params.day,
            params.privacyPolicy,
            params.minRating,
            params.maxRating,
            params.filmDecade,
            params.filmYear,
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
            params.excludeMemberFilmRelationships,
            params.where,
            params.filter,
            params.preferredLanguage,
            true
        )


    // Runs the log entries request on the IO dispatcher.

    // Reads the query parameters from [params] and always allows reauthentication.
    open suspend fun getLogEntry(params: IGetLogEntryQueryParams): Result<GetLogEntryResponseStatus> =
        getLogEntry(params.id, params.preferredLanguage, true)


    // Reads the query parameters from [params] and always allows reauthentication.
    open suspend fun getReviewComments(params: IGetReviewCommentsQueryParams): Result<GetReviewCommentsResponseStatus> =
        getReviewComments(params.id, params.cursor, params.perPage, params.sort, params.includeDeletions, true)

    /**
     * Switches to Dispatchers.IO and delegates to getReviewCommentsStatus, which takes
     * allowsReauth second, ahead of the query arguments. Null query arguments are passed on as
     * null.
     */
    open suspend fun getReviewComments(
        id: String,
        cursor: String? = null,
        perPage: Int? = null,
        sort: CommentsSort? = null,
        includeDeletions: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<GetReviewCommentsResponseStatus> = withContext(Dispatchers.IO) {
        getReviewCommentsStatus(id, allowsReauth, cursor, perPage, sort, includeDeletions)
    }

    /**
     * Builds a GetReviewStatisticsBlock for this id and this instance, then invokes it with the IO
     * coroutine scope as its argument. What it returns is this method's result.
     */
    open suspend fun getReviewStatistics(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<GetReviewStatisticsResponseStatus> = withContext(Dispatchers.IO) {
        GetReviewStatisticsBlock(id, this@LogEntriesApi, allowsReauth)(this)
    }

    /**
     * Delegates to myRelationshipToReviewBody on Dispatchers.IO, passing id and allowsReauth
     * unchanged.
     */
    open suspend fun myRelationshipToReview(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<MyRelationshipToReviewResponseStatus> = withContext(Dispatchers.IO) {
        myRelationshipToReviewBody(id, allowsReauth)
    }


    /**
     * Runs reportReviewCall on Dispatchers.IO with this instance and named arguments, so the
     * helper's parameter order does not matter here.
     */
    open suspend fun reportReview(
        /**The unique identifier for the log entity.*/
        id: String,
        requestBody: ReportReviewRequest? = null,
        allowsReauth: Boolean = true,
    ): Result<ReportReviewResponseStatus> {
        return withContext(Dispatchers.IO) { reportReviewCall(this@LogEntriesApi, id = id, requestBody = requestBody, allowsReauth = allowsReauth) }
    }

    /**
     * allowsReauth is not taken from the params, so this overload always uses the default true.
     * The overload it calls performs the switch to Dispatchers.IO.
     */
    open suspend fun updateLogEntry(
        queryParams: IUpdateLogEntryQueryParams,
        requestBody: LogEntryUpdateRequest? = null,
    ): Result<UpdateLogEntryResponseStatus> = updateLogEntry(queryParams.id, queryParams.acceptLanguage, requestBody)

    /**
     * acceptLanguage defaults to null here, not to en-GB as in createLogEntry. The work is done by
     * updateLogEntryResult on Dispatchers.IO.
     */
    open suspend fun updateLogEntry(
        /**The unique identifier for the log entity.*/
        id: String,
        /**Used to prefer the language of the response for some requests.*/
        acceptLanguage: String? = null,
        requestBody: LogEntryUpdateRequest? = null,
        allowsReauth: Boolean = true,
    ): Result<UpdateLogEntryResponseStatus> {
        return withContext(Dispatchers.IO) { updateLogEntryResult(id = id, acceptLanguage = acceptLanguage, requestBody = requestBody, allowsReauth = allowsReauth) }
    }

    /**
     * The annotation uses the default deprecation level, so callers get a warning but the call
     * still works. The work is done by updateMyRelationshipToReviewWithReauth on Dispatchers.IO.
     */
    @kotlin.Deprecated("This function is deprecated.")
    open suspend fun updateMyRelationshipToReview(
        /**The unique identifier for the log entity.*/
        id: String,
        requestBody: ReviewRelationshipUpdateRequest? = null,
        /**default value: true */
        allowsReauth: Boolean = true,
    ): Result<UpdateMyRelationshipToReviewResponseStatus> {
        return withContext(Dispatchers.IO) { updateMyRelationshipToReviewWithReauth(id = id, allowsReauth = allowsReauth, requestBody = requestBody) }
    }


    /**
     * Uses coroutineScope instead of Dispatchers.IO, so it keeps the caller's dispatcher. A
     * DeleteLogEntryRequest is built for this id and invoked with that scope.
     */
    open suspend fun deleteLogEntry(
        id: String,
        allowsReauth: Boolean = true
    ): Result<DeleteLogEntryResponseStatus> = coroutineScope {
        DeleteLogEntryRequest(id, this@LogEntriesApi, allowsReauth)(this)
    }

    /**
     * Neither switches dispatcher nor opens a scope. It hands everything to
     * requestFilmMemberRelationships, which takes allowsReauth second, ahead of the query
     * arguments.
     */
    open suspend fun filmMemberRelationships(
        id: String,
        cursor: String? = null,
        perPage: Int? = null,
        sort: MembersSort? = null,
        member: String? = null,
        memberRelationship: MemberRelationships? = null,
        allowsReauth: Boolean = true
    ): Result<FilmMemberRelationshipsResponseStatus> {
        return requestFilmMemberRelationships(id, allowsReauth, cursor, perPage, sort, member, memberRelationship)
    }





  /**
   * Response status for [deleteLogEntry] operation.
   */
  sealed class DeleteLogEntryResponseStatus {
    /**
     * A data object because a 204 carries no body, so there is nothing to decode.
     */
    data object _204 : DeleteLogEntryResponseStatus()
    /**
     * Each error variant holds the decoded ErrorResponse for its status code.
     */
    data class _400(val value: ErrorResponse) : DeleteLogEntryResponseStatus()
    data class _403(val value: ErrorResponse) : DeleteLogEntryResponseStatus()
    data class _404(val value: ErrorResponse) : DeleteLogEntryResponseStatus()
  }

  /**
   * Response status for [createReviewComment] operation.
   */
  sealed class CreateReviewCommentResponseStatus {
    /**
     * The 200 case carries a ReviewComment; the 400, 403 and 404 cases carry an ErrorResponse.
     */
    data class _200(val value: ReviewComment) : CreateReviewCommentResponseStatus()
    data class _400(val value: ErrorResponse) : CreateReviewCommentResponseStatus()
    data class _403(val value: ErrorResponse) : CreateReviewCommentResponseStatus()
    data class _404(val value: ErrorResponse) : CreateReviewCommentResponseStatus()
  }


    
    

  /**
   * Has cases for 200, 400 and 404 only; unlike GetLogEntriesResponseStatus, there is no 403 case.
   */
  sealed class FilmMemberRelationshipsResponseStatus {
    
    // toString shows the bare status code, without the leading underscore.
    data class _200 (
            val value : MemberFilmRelationshipsResponse
        ) : FilmMemberRelationshipsResponseStatus() {
            /**
             * For example, a _200 holding response r prints as 200(value=r).
             */
            override fun toString(): String = "200(value=$value)"
        }
        
    
    data class _400 (
            val value : ErrorResponse
        ) : FilmMemberRelationshipsResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        
    
    data class _404 (
            val value : ErrorResponse
        ) : FilmMemberRelationshipsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
        
    
  }
  


    /**
     * Every case overrides toString in the same way. Equality and hashCode still come from the
     * data class, so two _400 cases with equal ErrorResponse values compare equal.
     */
    public sealed class GetLogEntriesResponseStatus {
        public data class `_200`(
            public val `value`: LogEntriesResponse,
        ) : GetLogEntriesResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        public data class `_400`(
            public val `value`: ErrorResponse,
        ) : GetLogEntriesResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        public data class `_403`(
            public val `value`: ErrorResponse,
        ) : GetLogEntriesResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        public data class `_404`(
            public val `value`: ErrorResponse,
        ) : GetLogEntriesResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Only id is required. The property order differs from the call's argument order, but the
     * params overload reads each property by name, so the order here does not matter.
     */
    data class FilmMemberRelationshipsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val member: String? = null,
        override val memberRelationship: MemberRelationships? = null,
        override val sort: MembersSort? = null,
    ) : IFilmMemberRelationshipsQueryParams


    /**
     * Callers can supply their own type. The params overload of filmMemberRelationships reads each
     * property once and always passes allowsReauth = true.
     */
    interface IFilmMemberRelationshipsQueryParams {
        val id: String
        val cursor: String?
        val perPage: Int?
        val member: String?
        val memberRelationship: MemberRelationships?
        val sort: MembersSort?
    }

    /**
     * The params overload of getLogEntries forwards these positionally, in the full method's
     * parameter order. A new property must therefore be added here, in GetLogEntriesQueryParams
     * and in that call together.
     */
    interface IGetLogEntriesQueryParams {
        val cursor: String?
        val perPage: Int?
        val sort: GetLogEntriesSort?
        val member: String?
        val filmMemberRelationship: FilmMemberRelationship?
        val memberRelationship: ReviewMemberRelationship?
        val tagger: String?
        val year: Int?
        val month: Int?
        val week: Int?
        val day: Int?
        val film: String?
        val includeFriends: IncludeFriends?
        val includeOwned: Boolean?
        val where: Set<LogEntryWhereClause>?
        val filter: Set<GetLogEntriesFilter>?
        val includeGenre: Set<String>?
        val excludeGenre: Set<String>?
        val tag: String?
        val tagCode: String?
        val includeTags: List<String>?
        val excludeTags: List<String>?
        val minRating: Double?
        val maxRating: Double?
        val genre: String?
        val filmYear: Int?
        val filmDecade: Int?
        val language: String?
        val country: String?
        val service: String?
        val availabilityType: List<String>?
        val includeTaggerFriends: IncludeFriends?
        val privacyPolicy: PrivacyPolicy?
        val exclusive: Boolean?
        val negate: Boolean?
        val unavailable: Boolean?
        val excludeMemberFilmRelationships: Boolean?
        val preferredLanguage: String?
    }

    /**
     * Every field defaults to null, so GetLogEntriesQueryParams(perPage = 20) produces a request
     * whose only query parameter is perPage=20.
     */
    data class GetLogEntriesQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: GetLogEntriesSort? = null,
        override val member: String? = null,
        override val filmMemberRelationship: FilmMemberRelationship? = null,
        override val memberRelationship: ReviewMemberRelationship? = null,
        override val tagger: String? = null,
        override val year: Int? = null,
        override val month: Int? = null,
        override val week: Int? = null,
        override val day: Int? = null,
        override val film: String? = null,
        override val includeFriends: IncludeFriends? = null,
        override val includeOwned: Boolean? = null,
        override val where: Set<LogEntryWhereClause>? = null,
        override val filter: Set<GetLogEntriesFilter>? = null,
        override val includeGenre: Set<String>? = null,
        override val excludeGenre: Set<String>? = null,
        override val tag: String? = null,
        override val tagCode: String? = null,
        override val includeTags: List<String>? = null,
        override val excludeTags: List<String>? = null,
        override val minRating: Double? = null,
        override val maxRating: Double? = null,
        override val genre: String? = null,
        override val filmYear: Int? = null,
        override val filmDecade: Int? = null,
        override val language: String? = null,
        override val country: String? = null,
        override val service: String? = null,
        override val availabilityType: List<String>? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val privacyPolicy: PrivacyPolicy? = null,
        override val exclusive: Boolean? = null,
        override val negate: Boolean? = null,
        override val unavailable: Boolean? = null,
        override val excludeMemberFilmRelationships: Boolean? = null,
        override val preferredLanguage: String? = null,
    ) : IGetLogEntriesQueryParams

    /**
     * Read by the getLogEntry params overload, which always sets allowsReauth to true.
     */
    interface IGetLogEntryQueryParams {
        val id: String
        val preferredLanguage: String?
    }

    /**
     * Only id is required; leaving preferredLanguage null leaves the query empty.
     */
    data class GetLogEntryQueryParams(
        override val id: String,
        override val preferredLanguage: String? = null,
    ) : IGetLogEntryQueryParams

    /**
     * getLogEntry never produces a case for a 401, and a 403 has no case, ending as
     * UnexpectedResponse.
     */
    sealed class GetLogEntryResponseStatus {
        data class _200(val value: FilmLogEntry) : GetLogEntryResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _400(val value: ErrorResponse) : GetLogEntryResponseStatus() {
            override fun toString() = "400(value=$value)"
        }
        data class _404(val value: ErrorResponse) : GetLogEntryResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * The getReviewComments params overload reads these by name and passes them on with
     * allowsReauth = true.
     */
    interface IGetReviewCommentsQueryParams {
        val id: String
        val cursor: String?
        val perPage: Int?
        val sort: CommentsSort?
        val includeDeletions: Boolean?
    }

    /**
     * Only id is required; the other fields default to null and are passed on as null.
     */
    data class GetReviewCommentsQueryParams(
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: CommentsSort? = null,
        override val includeDeletions: Boolean? = null,
    ) : IGetReviewCommentsQueryParams

    /**
     * Has only 200 and 404 cases. How other statuses are reported is decided by
     * getReviewCommentsStatus.
     */
    sealed class GetReviewCommentsResponseStatus {
        data class _200(val value: ReviewCommentsResponse) : GetReviewCommentsResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _404(val value: ErrorResponse) : GetReviewCommentsResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * Read by the updateLogEntry overload that takes query params. The request body is passed
     * separately, not through this interface.
     */
    interface IUpdateLogEntryQueryParams {
        val id: String
        val acceptLanguage: String?
    }

    /**
     * Results of getReviewStatistics: the statistics for a 200, and an ErrorResponse for a 404.
     */
    sealed class GetReviewStatisticsResponseStatus {
        data class _200(val value: ReviewStatistics) : GetReviewStatisticsResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _404(val value: ErrorResponse) : GetReviewStatisticsResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }


    /**
     * 200 carries the ReviewRelationship, while 403 and 404 carry an ErrorResponse. These cases
     * keep the default data class toString, unlike the get response classes.
     */
    sealed class MyRelationshipToReviewResponseStatus {
        data class _200(val value: ReviewRelationship) : MyRelationshipToReviewResponseStatus()
        data class _403(val value: ErrorResponse) : MyRelationshipToReviewResponseStatus()
        data class _404(val value: ErrorResponse) : MyRelationshipToReviewResponseStatus()
    }

    sealed class ReportReviewResponseStatus {
        /**
         * A data object because a 204 has no body to decode.
         */
        data object _204 : ReportReviewResponseStatus()
        data class _400(val value: ErrorResponse) : ReportReviewResponseStatus()
        data class _404(val value: ErrorResponse) : ReportReviewResponseStatus()
    }

    /**
     * The 200 case carries a LogEntryUpdateResponse; the three error cases carry an ErrorResponse.
     */
    sealed class UpdateLogEntryResponseStatus {
        data class _200(val value: LogEntryUpdateResponse) : UpdateLogEntryResponseStatus()
        data class _400(val value: ErrorResponse) : UpdateLogEntryResponseStatus()
        data class _403(val value: ErrorResponse) : UpdateLogEntryResponseStatus()
        data class _404(val value: ErrorResponse) : UpdateLogEntryResponseStatus()
    }

    /**
     * Results of the deprecated updateMyRelationshipToReview: 200 carries a
     * ReviewRelationshipUpdateResponse, and 403 and 404 an ErrorResponse.
     */
    sealed class UpdateMyRelationshipToReviewResponseStatus {
        data class _200(val value: ReviewRelationshipUpdateResponse) : UpdateMyRelationshipToReviewResponseStatus()
        data class _403(val value: ErrorResponse) : UpdateMyRelationshipToReviewResponseStatus()
        data class _404(val value: ErrorResponse) : UpdateMyRelationshipToReviewResponseStatus()
    }

}


