/*
 * Calls the list endpoints of a remote HTTP API through the Ktor client held by the Configuration,
 * and turns each reply into a sealed per-status type wrapped in a Kotlin Result. Most of the
 * request methods written out here follow one path: build the request with its query parameters or
 * JSON body, authorize a copy through the configured security client, copy the authorized request
 * back, send it, then map the status code. On NotAuthenticated during authorization the client
 * reauthenticates once and authorizes again. A 401 reply leads to one reauthentication and a
 * single recursive retry with allowsReauth set to false, so the retry cannot repeat itself. The
 * query-parameter interfaces and data classes let callers pass many optional filters as one
 * object, which the params overloads unpack.
 */
package com.zalsanex.api

import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListAdditionRequest
import com.zalsanex.api.model.ListAdditionResponse
import com.zalsanex.api.model.ListComment
import com.zalsanex.api.model.ListCommentsResponse
import com.zalsanex.api.model.ListCreateResponse
import com.zalsanex.api.model.ListCreationRequest
import com.zalsanex.api.model.ListEntriesResponse
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListRelationship
import com.zalsanex.api.model.ListRelationshipUpdateRequest
import com.zalsanex.api.model.ListRelationshipUpdateResponse
import com.zalsanex.api.model.ListStatistics
import com.zalsanex.api.model.ListUpdateRequest
import com.zalsanex.api.model.ListUpdateResponse
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.model.ListsFilter
import com.zalsanex.api.model.ListsResponse
import com.zalsanex.api.model.ListsSort
import com.zalsanex.api.model.ReportListRequest
import com.zalsanex.api.model.ReportReasonMetadataResponse
import com.zalsanex.api.model.TopicsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.setBody
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Entry point for the list endpoints; the calls shown here use the HttpClient and the optional
 * securityClient of the given Configuration. The class is open, so subclasses can override its
 * members.
 */
open class ListsApi(val configuration: Configuration) {
    /**
     * Read once from the configuration at construction and shared by first attempts and retries.
     * Because it is internal rather than private, the extension functions at the end of this file
     * read it as well.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Get comments for a list by its identifier.
     *
     * @param id The identifier of the list.
     * @param cursor The cursor returned in the previous response. (optional)
     * @param perPage The maximum number of comments in the response. (optional)
     * @param sort How the comments should be sorted in the response. (optional)
     * @param includeDeletions whether to include tombstones for deleted comments or not. (optional)
     * @return [GetListCommentsResponseStatus]
     */
    suspend fun getListComments(id: String, cursor: String?, perPage: Int?, sort: CommentsSort?, includeDeletions: Boolean?): Result<GetListCommentsResponseStatus> {
        // Always permits one reauthentication; only the overload below sets allowsReauth to false,
        // and it does so only on its own retry.
        return getListComments(id = id, cursor = cursor, perPage = perPage, sort = sort, includeDeletions = includeDeletions, allowsReauth = true)
    }

    /**
     * Get comments for a list by its identifier.
     *
     * @param id The identifier of the list.
     * @param cursor The cursor returned in the previous response. (optional)
     * @param perPage The maximum number of comments in the response. (optional)
     * @param sort How the comments should be sorted in the response. (optional)
     * @param includeDeletions whether to include tombstones for deleted comments or not. (optional)
     * @param allowsReauth whether an unauthorized response may trigger one reauthentication and retry.
     * @return [Result] holding either a [GetListCommentsResponseStatus] or an error
     */
    suspend fun getListComments(id: String, cursor: String?, perPage: Int?, sort: CommentsSort?, includeDeletions: Boolean?, allowsReauth: Boolean): Result<GetListCommentsResponseStatus> = coroutineScope {
        // Substitutes the id into the template, so id "abc" gives the relative path
        // "list/abc/comments".
        val path = "list/{id}/comments".replace("{id}", id.toString())
        // Exceptions from building, sending or decoding land in the catch below, so they reach the
        // caller as Result.failure rather than as a throw.
        try {
            // The lambda configures the request before it is sent. Because client.get is inline,
            // the return@coroutineScope inside it can end the whole method before any network call
            // when authorization fails.
            val response = client.get(path) {
                url {
                    // Only non-null arguments become query parameters. With cursor "c1", perPage
                    // 20 and the rest null, the URL gains ?cursor=c1&perPage=20.
                    if (cursor != null) {
                        parameters.append("cursor", cursor.toString())
                    }
                    if (perPage != null) {
                        parameters.append("perPage", perPage.toString())
                    }
                    if (sort != null) {
                        parameters.append("sort", sort.toString())
                    }
                    if (includeDeletions != null) {
                        parameters.append("includeDeletions", includeDeletions.toString())
                    }
                }

                // Becomes true only when authorization succeeds or there is no security client;
                // the check after the run block reads it to decide whether to stop.
                var authorized = false
                // Holds the error from whichever security step failed; it stays null when there is
                // no security client.
                var authorizationError: Throwable? = null
                if (!authorized) {
                    // Authorize a copy of the request; on NotAuthenticated reauthenticate once and authorize again
                    val request = HttpRequestBuilder().takeFrom(this)
                    // The labelled run block lets each failing step leave early with
                    // return@authorization, which skips the lines that mark the request as
                    // authorized and copy it back.
                    run authorization@{
                        // With no security client the block falls through: the request counts as
                        // authorized and goes out with no credentials added.
                        val securityClient = configuration.securityClient
                        if (securityClient != null) {
                            // Only NotAuthenticated counts as recoverable. Any other authorization
                            // error is stored and ends the attempt.
                            val error = securityClient.authorize(request, SecurityScheme.OAUTH, null).exceptionOrNull()
                            if (error != null) {
                                if (error !is APIException.NotAuthenticated) {
                                    authorizationError = error
                                    return@authorization
                                }
                                // Reauthentication receives the request data of the copy. If it
                                // fails, the caller gets this error, not the first one.
                                val reauthenticationError = securityClient.reauthenticate(request.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                                if (reauthenticationError != null) {
                                    authorizationError = reauthenticationError
                                    return@authorization
                                }
                                // Second and last authorization attempt. A failure here is stored
                                // as it is and no further round follows.
                                val retryError = securityClient.authorize(request, SecurityScheme.OAUTH, null).exceptionOrNull()
                                if (retryError != null) {
                                    authorizationError = retryError
                                    return@authorization
                                }
                            }
                        }
                        authorized = true
                        // Copies the authorized copy back into this builder, so headers set by the
                        // security client reach the request that is actually sent. A failed
                        // attempt never gets this far, so it leaves the real builder untouched.
                        takeFrom(request)
                    }
                }
                // Every early exit above records an error, so a false flag here always comes with
                // an error to return.
                if (!authorized) {
                    // Leaves the whole method with the stored error, so no request is sent.
                    authorizationError?.let { return@coroutineScope Result.failure(it) }
                }
            }

            // The 401 case is handled first. HttpStatusCode.fromValue(200) and the codes after it
            // compare equal to the library's constants, so these branches match by numeric code.
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // The retry call passes allowsReauth = false, so a second 401 becomes
                    // AuthenticationFailed instead of starting another round.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }

                    // Without a security client there is nothing to refresh, so the 401 is
                    // reported as AuthenticationFailed.
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))

                    // Set only after a successful reauthentication; the check below reads it
                    // together with the recorded error.
                    var reauthenticated = false
                    var reauthenticationError: Throwable? = null
                    if (!reauthenticated) {
                        // The reauthentication data comes from the response, that is, from the
                        // request that actually drew the 401.
                        val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (error != null) {
                            reauthenticationError = error
                        } else {
                            reauthenticated = true
                        }
                    }
                    if (!reauthenticated) {
                        // Returns the concrete reauthentication error when there is one;
                        // AuthenticationFailed is only the fallback.
                        return@coroutineScope Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(response))
                    }

                    // Retries with the same arguments and allowsReauth false. The retry goes
                    // through the whole authorization step again, and its Result becomes the
                    // Result of this call.
                    getListComments(id = id, cursor = cursor, perPage = perPage, sort = sort, includeDeletions = includeDeletions, allowsReauth = false)
                }
                // Both 200 and 404 come back as success values. The caller tells them apart by the
                // variant; only the decoded body type differs.
                HttpStatusCode.fromValue(200) -> Result.success(GetListCommentsResponseStatus._200(response.body<ListCommentsResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(GetListCommentsResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // This also covers errors from decoding the body, not only network errors.
            Result.failure(e)
        }
    }

    /**
     * Get a list of lists matching the given filters.
     * 
     * @param cursor An opaque identifier that allows the server to deliver the response in chunks.
     * @param perPage Limit the number of items to return in the response.
     * @param sort Use one of the supplied sort options or omit for default rank.
     * @param film Get only the lists containing a particular film.
     * @param clonedFrom Get only the lists cloned from a particular list.
     * @param tag Get only the lists containing a particular tag.
     * @param tagCode Get only the lists where a more specific tag was used.
     * @param tagger Limit the results to only include lists tagged by a specific list creator.
     * @param includeTaggerFriends Limit the results to lists from friends of the current authenticated
     * member who also tagged the list.
     * @param includeTags Include specific tags.
     * @param excludeTags Exclude specific tags.
     * @param member Get only the lists owned by a particular member.
     * @param memberRelationship Get only the lists of a particular member and also specify the
     * relationship of the currently authenticated member to them.
     * @param includeFriends Include lists from friends for the given relationship.
     * @param where Advanced where clauses to filter the list of lists.
     * @param filter A set of curated filters that can modify the list of returned lists.
     * @param filmsOfNote Films of note for the returned lists.
     * @param excludeMemberFilmRelationships Whether member relationships to the `filmsOfNote` are excluded.
     * @param allowsReauth Whether a single reauthentication and retry is attempted on an unauthorized response.
     */
    public suspend fun lists(
        cursor: String? = null,
        perPage: Int? = null,
        sort: ListsSort? = null,
        film: String? = null,
        clonedFrom: String? = null,
        tag: String? = null,
        tagCode: String? = null,
        tagger: String? = null,
        includeTaggerFriends: IncludeFriends? = null,
        includeTags: List<String>? = null,
        excludeTags: List<String>? = null,
        member: String? = null,
        memberRelationship: ListMemberRelationship? = null,
        includeFriends: IncludeFriends? = null,
        where: Set<ListWhereClause>? = null,
        filter: Set<ListsFilter>? = null,
        filmsOfNote: Set<String>? = null,
        excludeMemberFilmRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<ListsResponseStatus> = coroutineScope {
        // runCatching turns the throws used below, for auth failures and unexpected statuses, into
        // Result.failure. The early authorization failure instead returns its own Result directly.
        runCatching {
            // The collection path "lists" carries no id; every filter goes into the query string.
            val response = client.get("lists") {
                url {
                    // Only non-null scalars are added. For example, sort and member set with
                    // everything else null gives two query parameters.
                    if (cursor != null) {
                        parameters.append("cursor", cursor.toString())
                    }
                    if (perPage != null) {
                        parameters.append("perPage", perPage.toString())
                    }
                    if (sort != null) {
                        parameters.append("sort", sort.toString())
                    }
                    if (film != null) {
                        parameters.append("film", film.toString())
                    }
                    if (clonedFrom != null) {
                        parameters.append("clonedFrom", clonedFrom.toString())
                    }
                    if (tag != null) {
                        parameters.append("tag", tag.toString())
                    }
                    if (tagCode != null) {
                        parameters.append("tagCode", tagCode.toString())
                    }
                    if (tagger != null) {
                        parameters.append("tagger", tagger.toString())
                    }
                    if (includeTaggerFriends != null) {
                        parameters.append("includeTaggerFriends", includeTaggerFriends.toString())
                    }
                    // Collection filters repeat their key once per element: includeTags ["a","b"]
                    // becomes includeTags=a&includeTags=b. An empty list adds nothing, so it
                    // behaves the same as null.
                    if (includeTags != null) {
                        includeTags.forEach { 
                            parameters.append("includeTags", it.toString())
                        }
                    }
                    if (excludeTags != null) {
                        excludeTags.forEach { 
                            parameters.append("excludeTags", it.toString())
                        }
                    }
                    if (member != null) {
                        parameters.append("member", member.toString())
                    }
                    if (memberRelationship != null) {
                        parameters.append("memberRelationship", memberRelationship.toString())
                    }
                    if (includeFriends != null) {
                        parameters.append("includeFriends", includeFriends.toString())
                    }
                    // Set elements are appended in the set's iteration order, and each element's
                    // toString is the value sent.
                    if (where != null) {
                        where.forEach { 
                            parameters.append("where", it.toString())
                        }
                    }
                    if (filter != null) {
                        filter.forEach { 
                            parameters.append("filter", it.toString())
                        }
                    }
                    if (filmsOfNote != null) {
                        filmsOfNote.forEach { 
                            parameters.append("filmsOfNote", it.toString())
                        }
                    }
                    if (excludeMemberFilmRelationships != null) {
                        parameters.append("excludeMemberFilmRelationships", excludeMemberFilmRelationships.toString())
                    }
                }

                // Authorize a copy of the request; on NotAuthenticated, reauthenticate once and authorize again.
                var authorized = false
                // Holds the error of whichever security step failed; it stays null when there is
                // no security client.
                var authError: Throwable? = null
                run authorization@{
                    if (authorized) return@authorization
                    // Authorization runs against a copy, and the real builder is overwritten only
                    // at the end of the block.
                    val authBuilder = HttpRequestBuilder().takeFrom(this)
                    // A missing security client skips straight to marking the request authorized,
                    // so it is sent without credentials.
                    configuration.securityClient?.let { securityClient ->
                        securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).onFailure { error ->
                            if (error !is APIException.NotAuthenticated) {
                                // Errors other than NotAuthenticated are final.
                                // return@authorization can leave the run block from inside the
                                // onFailure lambda because onFailure is inline.
                                authError = error
                                return@authorization
                            }
                            // One reauthentication, fed the copy's request data; if it fails, its
                            // error replaces the original one.
                            securityClient.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH, null).onFailure {
                                authError = it
                                return@authorization
                            }
                            // The final authorize call. A failure here is stored and no further
                            // attempt is made.
                            securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).onFailure {
                                authError = it
                                return@authorization
                            }
                        }
                    }
                    authorized = true
                    // Copies the authorized headers back onto the builder that client.get sends.
                    takeFrom(authBuilder)
                }
                if (!authorized) {
                    // Returning from coroutineScope bypasses runCatching and hands back the stored
                    // error as it is, before any request is made.
                    authError?.let { return@coroutineScope Result.failure(it) }
                }
            }
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // On the retry allowsReauth is false, so a second 401 throws
                    // AuthenticationFailed, and runCatching turns that into a failure.
                    if (!allowsReauth) throw APIException.AuthenticationFailed(response)

                    // Without a security client the 401 cannot be recovered and is thrown as
                    // AuthenticationFailed.
                    val securityClient = configuration.securityClient ?: throw APIException.AuthenticationFailed(response)
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    if (!reauthenticated) {
                        // Reauthentication uses the data of the request behind this 401 response.
                        val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (error != null) {
                            reauthError = error
                        } else {
                            reauthenticated = true
                        }
                    }
                    // Throws the recorded error when there is one, otherwise AuthenticationFailed.
                    if (!reauthenticated) throw reauthError ?: APIException.AuthenticationFailed(response)

                    // Positional retry: the arguments must stay in this method's parameter order,
                    // and the final false fills allowsReauth. return@coroutineScope passes the
                    // retry's Result straight out instead of wrapping it inside runCatching's
                    // Result.
                    return@coroutineScope lists(cursor, perPage, sort, film, clonedFrom, tag, tagCode, tagger, includeTaggerFriends, includeTags, excludeTags, member, memberRelationship, includeFriends, where, filter, filmsOfNote, excludeMemberFilmRelationships, false)
                }
                // 400, 403 and 404 are success values that carry the decoded ErrorResponse, so
                // callers must check the variant.
                HttpStatusCode.fromValue(200) -> ListsResponseStatus._200(response.body<ListsResponse>())
                HttpStatusCode.fromValue(400) -> ListsResponseStatus._400(response.body<ErrorResponse>())
                HttpStatusCode.fromValue(403) -> ListsResponseStatus._403(response.body<ErrorResponse>())
                HttpStatusCode.fromValue(404) -> ListsResponseStatus._404(response.body<ErrorResponse>())
                else -> throw APIException.UnexpectedResponse(response)
            }
        }
    }


    /**
     * Get the authenticated member\&#39;s relationship to the list if any
     *
     * Scopes: user
     *
     * @param [id] The list id
     * @param [allowsReauth] Whether a 401 response may trigger one reauthentication and retry
     */
    public suspend fun myRelationshipToList(id: String, allowsReauth: Boolean = true): Result<MyRelationshipToListResponseStatus> = coroutineScope {
        // For id "abc" this gives "list/abc/me".
        val localVariablePath = "list/{id}/me".replace("{id}", "$id")
        try {
            val localVariableClient = client
            // The request is built by hand and sent through HttpStatement below, not with
            // client.get.
            val localVarRequest = HttpRequestBuilder()
            localVarRequest.url(localVariablePath)
            // Becomes true only when authorization succeeds or there is no security client.
            var authorized = false
            var authorizationError: Throwable? = null
            if (!authorized) {
                // Authorization writes into this copy, so a failure leaves localVarRequest as it
                // was.
                val authorizedRequest = HttpRequestBuilder().takeFrom(localVarRequest)
                run authorize@{
                    val securityClient = configuration.securityClient
                    if (securityClient != null) {
                        // Requests the user scope. NotAuthenticated triggers the single
                        // reauthenticate-then-authorize round, and any other error ends the
                        // attempt.
                        securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("user")).onFailure { error ->
                            if (error !is APIException.NotAuthenticated) {
                                authorizationError = error
                                return@authorize
                            }
                            // Reauthenticate once, then authorize again
                            securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, listOf("user")).onFailure {
                                authorizationError = it
                                return@authorize
                            }
                            securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("user")).onFailure {
                                authorizationError = it
                                return@authorize
                            }
                        }
                    }
                    authorized = true
                    // Reached only when no step failed or there is no security client. The copy
                    // then replaces the content of the real request.
                    localVarRequest.takeFrom(authorizedRequest)
                }
            }
            if (!authorized) {
                // A failed authorization returns here, before the request is executed.
                authorizationError?.let { return@coroutineScope Result.failure(it) }
            }
            // The method is set after authorization, so whatever takeFrom copied, the call is sent
            // as GET.
            localVarRequest.method = HttpMethod.Get
            // Executes the assembled request with the shared HttpClient.
            val localVariableResponse = HttpStatement(localVarRequest, localVariableClient).execute()
            when (localVariableResponse.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                    }
                    // A 401 with no security client cannot be refreshed and fails as
                    // AuthenticationFailed.
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                    var reauthenticated = false
                    var reauthenticationError: Throwable? = null
                    if (!reauthenticated) {
                        // Uses the same user scope as the authorization step, with the data of the
                        // request that drew the 401.
                        val error = securityClient.reauthenticate(localVariableResponse.requestData(), SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                        if (error != null) {
                            reauthenticationError = error
                        } else {
                            reauthenticated = true
                        }
                    }
                    if (!reauthenticated) {
                        return@coroutineScope Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(localVariableResponse))
                    }
                    // Retry once without allowing a further reauthentication
                    myRelationshipToList(id, false)
                }
                // body() takes its target type from the variant's constructor: ListRelationship
                // for 200, ErrorResponse for 403 and 404.
                HttpStatusCode.fromValue(200) -> Result.success(MyRelationshipToListResponseStatus._200(localVariableResponse.body()))
                HttpStatusCode.fromValue(403) -> Result.success(MyRelationshipToListResponseStatus._403(localVariableResponse.body()))
                HttpStatusCode.fromValue(404) -> Result.success(MyRelationshipToListResponseStatus._404(localVariableResponse.body()))
                else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
            }
        } catch (e: Throwable) {
            // Failures from building, sending or decoding all end up here as Result.failure.
            Result.failure(e)
        }
    }

    /**
     * Submit a report for a list
     *
     * @param id Lists Unique Identifier
     * @param reportListRequest the report to submit, or null for an empty body
     * @param allowsReauth whether a 401 response may trigger one reauthentication and retry
     * @return A &#x60;ReportListResponseStatus&#x60;
     */
     public suspend fun reportList(id: kotlin.String, reportListRequest: ReportListRequest?, allowsReauth: Boolean = true): kotlin.Result<ReportListResponseStatus> = coroutineScope {
        // For id "abc" this gives "list/abc/report".
        val path = "list/{id}/report".replace("{id}", id)
        try {
            val builder = HttpRequestBuilder()
            builder.apply {
                method = HttpMethod.Post
                url(path)
                // Marks the body as JSON. The report object is set as the body just below.
                contentType(ContentType.parse("application/json"))
                setBody(reportListRequest)
            }
            // Reporting needs both the user and content:modify scopes. The 401 branch repeats the
            // same pair.
            val scopes = listOf<String>("user", "content:modify")

            // Becomes true only after an authorize call succeeds, either the first one or the one
            // after reauthentication.
            var authenticated = false
            // Set by any failure in the authorization chain. It stays null when there is no
            // security client.
            var authError: Throwable? = null
            if (!authenticated) {
                // Authorization writes into a copy, and only a successful authorize copies it back
                // into builder.
                val securityRequestBuilder = HttpRequestBuilder().takeFrom(builder)
                // When no security client is configured this block is skipped: authenticated stays
                // false with no error, and the request is still sent.
                configuration.securityClient?.let { securityClient ->
                    securityClient.authorize(securityRequestBuilder, SecurityScheme.OAUTH, scopes)
                        .fold(
                            onSuccess = {
                                authenticated = true
                                builder.takeFrom(securityRequestBuilder)
                            },
                            onFailure = { securityError ->
                                when (securityError) {
                                    is APIException.NotAuthenticated -> {
                                        // NotAuthenticated is the only error that leads to a
                                        // reauthentication and a second authorize. A failure at
                                        // either step is stored in authError.
                                        val requestData = securityRequestBuilder.requestData()
                                        securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, scopes)
                                            .fold(
                                                onSuccess = {
                                                    securityClient.authorize(securityRequestBuilder, SecurityScheme.OAUTH, scopes)
                                                        .fold(
                                                            onSuccess = {
                                                                authenticated = true
                                                                builder.takeFrom(securityRequestBuilder)
                                                            },
                                                            onFailure = {
                                                                authError = it
                                                            }
                                                        )
                                                },
                                                onFailure = {
                                                    authError = it
                                                }
                                            )
                                    }
                                    else -> {
                                        // Any other authorization error is kept as it is and stops
                                        // the request.
                                        authError = securityError
                                    }
                                }
                            }
                        )
                }
            }
            // Only a recorded error stops the call. A false flag with no error means there was no
            // security client.
            if (!authenticated) {
                authError?.let { error ->
                    return@coroutineScope Result.failure(error)
                }
            }
            // Sets POST again after takeFrom, so the verb stays POST whatever was copied.
            builder.method = HttpMethod.Post
            val statement = HttpStatement(builder, client)

            // Sends the request through the shared HttpClient.
            val response = statement.execute()
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    // Without a security client a 401 is reported as AuthenticationFailed.
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    // Set by the fold below, on success or failure of the single reauthentication.
                    var reauthenticated = false
                    var reauthenticationError: Throwable? = null
                    if (!reauthenticated) {
                        val requestData = response.requestData()
                        // The scope list is written out again here and has to stay equal to scopes
                        // above.
                        securityClient.reauthenticate(requestData, SecurityScheme.OAUTH, listOf<String>("user", "content:modify")).fold(
                            onSuccess = {
                                reauthenticated = true
                            },
                            onFailure = {
                                reauthenticationError = it
                            }
                        )
                    }
                    if (!reauthenticated) {
                        return@coroutineScope Result.failure(reauthenticationError ?: APIException.AuthenticationFailed(response))
                    }
                    // Retries once with allowsReauth false, so a second 401 ends in
                    // AuthenticationFailed.
                    return@coroutineScope reportList(id, reportListRequest, false)
                }
                HttpStatusCode.fromValue(204) -> {
                    // A 204 has no content, so no body is read and the variant is a singleton.
                    Result.success(ReportListResponseStatus._204)
                }
                HttpStatusCode.fromValue(400) -> {
                    // 400 and 404 decode an ErrorResponse but are still returned as success
                    // values.
                    val result: ErrorResponse = response.body()
                    Result.success(ReportListResponseStatus._400(result))
                }
                HttpStatusCode.fromValue(404) -> {
                    val result: ErrorResponse = response.body()
                    Result.success(ReportListResponseStatus._404(result))
                }
                else -> {
                    // Any status without its own branch, 500 for example, becomes
                    // UnexpectedResponse.
                    Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        } catch (e: Throwable) {
            // Also catches decoding errors from the 400 and 404 bodies.
            Result.failure(e)
        }
    }


    // Expands the query parameters into the full getEntries call, with reauthentication allowed.
    suspend fun getEntries(params: IGetEntriesQueryParams): Result<GetEntriesResponseStatus> =
        getEntries(
            params.id,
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
            params.excludeMemberFilmRelationships,
            true
        )



    /**
     * Unpacks the parameter object into the positional overload with allowsReauth true. The
     * argument order must match that overload's parameters, since they are passed by position.
     */
    suspend fun getListComments(params: IGetListCommentsQueryParams): Result<GetListCommentsResponseStatus> {
        return getListComments(
            params.id,
            params.cursor,
            params.perPage,
            params.sort,
            params.includeDeletions,
            true
        )
    }

    /**
     * The last argument, true, fills allowsReauth, so a call made with a parameter object cannot
     * switch reauthentication off.
     */
    suspend fun lists(params: IListsQueryParams): Result<ListsResponseStatus> {
        return lists(
            params.cursor,
            params.perPage,
            params.sort,
            params.film,
            params.clonedFrom,
            params.tag,
            params.tagCode,
            params.tagger,
            params.includeTaggerFriends,
            params.includeTags,
            params.excludeTags,
            params.member,
            params.memberRelationship,
            params.includeFriends,
            params.where,
            params.filter,
            params.filmsOfNote,
            params.excludeMemberFilmRelationships,
            true
        )
    }

  // The request implementations below run on the IO dispatcher.







  /**
   * Add a film to lists
   * @param requestBody Request model
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return AddToListsResponseStatus
   */
  public suspend fun addToLists(requestBody: ListAdditionRequest?, allowsReauth: Boolean = true): Result<AddToListsResponseStatus> = addToListsResult(allowsReauth, requestBody)


  /**
   * Create a new list comment
   * @param requestBody Request model
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return CreateListCommentResponseStatus
   */
  public suspend fun createListComment(id: kotlin.String, requestBody: CommentCreationRequest, allowsReauth: Boolean = true): Result<CreateListCommentResponseStatus> = sendCreateListComment(id, allowsReauth, requestBody)

  /**
   * Delete a list
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return DeleteListResponseStatus
   */
  public suspend fun deleteList(id: kotlin.String, allowsReauth: Boolean = true): Result<DeleteListResponseStatus> = deleteListRequest(id, allowsReauth)

  /**
   * Forget a list
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return ForgetListResponseStatus
   */
  public suspend fun forgetList(id: kotlin.String, allowsReauth: Boolean = true): Result<ForgetListResponseStatus> = forgetListRequest(id, this, allowsReauth)



  /**
   * Get a list
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return GetListResponseStatus
   */
  public suspend fun getList(id: kotlin.String, allowsReauth: Boolean = true): Result<GetListResponseStatus> = getListRequest(id, allowsReauth)

    /**
     * One variant per documented status of comment creation. Each wraps the decoded body.
     */
    sealed class CreateListCommentResponseStatus {
        /** The comment was successfully created */
        data class _200(val value: ListComment) : CreateListCommentResponseStatus() {
            /**
             * Prints the numeric code and the value instead of the class name, giving for example
             * "200(value=...)".
             */
            override fun toString() = "200(value=$value)"
        }
        /** The request payload could not be validated. */
        data class _400(val value: ErrorResponse) : CreateListCommentResponseStatus() {
            override fun toString() = "400(value=$value)"
        }
        /** The request was well formed but the user is not authorized to perform this action. */
        data class _403(val value: ErrorResponse) : CreateListCommentResponseStatus() {
            override fun toString() = "403(value=$value)"
        }
        /** The list could not be found */
        data class _404(val value: ErrorResponse) : CreateListCommentResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * List creation outcomes: 200 carries a ListCreateResponse and 400 an ErrorResponse.
     */
    sealed class CreateListResponseStatus {
        /** The list was successfully created */
        data class _200(val value: ListCreateResponse) : CreateListResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        /** The request payload could not be validated. */
        data class _400(val value: ErrorResponse) : CreateListResponseStatus() {
            override fun toString() = "400(value=$value)"
        }
    }

    /**
     * Built by addToListsResult. 400, 403 and 404 carry an ErrorResponse and are still returned
     * inside Result.success.
     */
    sealed class AddToListsResponseStatus {
        /** Films were successfully added to list(s) */
        data class _200(val value: ListAdditionResponse) : AddToListsResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        /** The request payload could not be validated. */
        data class _400(val value: ErrorResponse) : AddToListsResponseStatus() {
            override fun toString() = "400(value=$value)"
        }
        /** The request was well formed but the user is not authorized to perform this action. */
        data class _403(val value: ErrorResponse) : AddToListsResponseStatus() {
            override fun toString() = "403(value=$value)"
        }
        /** One or more of the target lists could not be found */
        data class _404(val value: ErrorResponse) : AddToListsResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }





    /** Statistics for the specified list.
     *
     * @param id The identifier used in the list's Zalsanex URL.
     *
     */
    suspend fun getListStatistics(id: String, allowsReauth: Boolean = true) = requestListStatistics(id = id, allowsReauth = allowsReauth)




    /** Updates the logged-in member's relationship to the list.
     *
     * @param id The identifier used in the list's Zalsanex URL.
     *
     * @param requestBody The body for `updateMyRelationship`.
     *
     */
    suspend fun updateMyRelationship(id: String, requestBody: ListRelationshipUpdateRequest?, allowsReauth: Boolean = true) =
      coroutineScope { updateMyRelationshipBlock(id = id, api = this@ListsApi, allowsReauth = allowsReauth, requestBody = requestBody) }

    /** Update the specified list.
     *
     * @param id The identifier used in the list's Zalsanex URL.
     *
     * @param requestBody The body for `updateList`.
     *
     */
    suspend fun updateList(id: String, requestBody: ListUpdateRequest?, allowsReauth: Boolean = true) = updateListCall(id = id, requestBody = requestBody, allowsReauth = allowsReauth)

    /** A list of topics used to group tags for list and film categorisation.
     *
     */
    suspend fun topics(allowsReauth: Boolean = true): Result<TopicsResponseStatus> = runCatching {
        // The user scope is used both for authorization and for reauthentication after a 401.
        val scopes = listOf("user")
        // Unlike the other calls, authorization writes straight into this builder with no copy.
        // The builder's default method is GET.
        val builder = HttpRequestBuilder()
        builder.url("lists/topics")
        configuration.securityClient?.let { securityClient ->
            securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).onFailure { error ->
                if (error !is APIException.NotAuthenticated) throw error
                // Inside runCatching, getOrThrow turns a failed reauthentication or a failed
                // second authorize into the failure this method returns.
                securityClient.reauthenticate(builder.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
                securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).getOrThrow()
            }
        }
        // Sends the builder as it stands, with any credentials added above.
        val response = client.request(builder)
        // Matches on the numeric status value, so 200 and 401 are plain Int labels.
        when (response.status.value) {
            // body() takes its type, TopicsResponse, from the variant's constructor.
            200 -> TopicsResponseStatus._200(response.body())
            401 -> {
                val securityClient = configuration.securityClient
                // Either a retry (allowsReauth false) or a missing security client turns the 401
                // into AuthenticationFailed.
                if (!allowsReauth || securityClient == null) throw APIException.AuthenticationFailed(response)
                securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
                // Because runCatching is inline, this return leaves topics itself and passes the
                // retry's Result out unchanged.
                return topics(false)
            }
            else -> throw APIException.UnexpectedResponse(response)
        }
    }

    /** A list of short reasons for reporting a list.
     *
     */
    suspend fun reportReasons(allowsReauth: Boolean = true) = reportReasonsBody(allowsReauth)


    /**
     * Outcomes of deleting a list. 204 has no body and so is an object; the error statuses carry
     * an ErrorResponse.
     */
    public sealed class DeleteListResponseStatus {
        public object _204 : DeleteListResponseStatus() {
            override fun toString(): String = "204"

            /**
             * A fixed hash instead of the identity-based default, so the value is the same on
             * every run.
             */
            override fun hashCode(): Int = 731017239
        }

        public data class _403(
            public val `value`: ErrorResponse,
        ) : DeleteListResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        public data class _404(
            public val `value`: ErrorResponse,
        ) : DeleteListResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }

        public data class _400(
            public val `value`: ErrorResponse,
        ) : DeleteListResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
    }

    /**
     * Forgetting a list yields either 204 with no body or 404 with an ErrorResponse.
     */
    public sealed class ForgetListResponseStatus {
        public object _204 : ForgetListResponseStatus() {
            override fun toString(): String = "204"

            /**
             * A fixed constant, like the one in the delete status, so the hash does not change
             * between runs.
             */
            override fun hashCode(): Int = -223850791
        }

        public data class _404(
            public val `value`: ErrorResponse,
        ) : ForgetListResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }



    /**
     * Outcomes of fetching list entries: 200 holds a ListEntriesResponse and the error codes hold
     * an ErrorResponse.
     */
    public sealed class GetEntriesResponseStatus {
        public data class _200(
            val `value`: ListEntriesResponse,
        ) : GetEntriesResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        public data class _400(
            val `value`: ErrorResponse,
        ) : GetEntriesResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        public data class _403(
            val `value`: ErrorResponse,
        ) : GetEntriesResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        public data class _404(
            val `value`: ErrorResponse,
        ) : GetEntriesResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }


    /**
     * Inputs for fetching comments. id is the only required value, and each nullable member
     * becomes an optional query parameter.
     */
    interface IGetListCommentsQueryParams {
        val id: String
        val cursor: String?
        val perPage: Int?
        val sort: CommentsSort?
        val includeDeletions: Boolean?
    }

    /**
     * Filters for list entries, with id the only non-null member. After id the members are in
     * alphabetical order, not in the positional order of getEntries, so the params overload maps
     * them by name.
     */
    interface IGetEntriesQueryParams {
        val id: String
        val availabilityType: List<String>?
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
        val sort: GetEntriesSort?
        val tag: String?
        val tagCode: String?
        val tagger: String?
        val theme: String?
        val unavailable: Boolean?
        val `where`: Set<FilmWhereClause>?
        val year: Int?
    }


    /**
     * Every filter defaults to null, so GetListCommentsQueryParams(id = "abc") asks for the
     * comments with no query parameters.
     */
    data class GetListCommentsQueryParams (
        override val id: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: CommentsSort? = null,
        override val includeDeletions: Boolean? = null
    ): IGetListCommentsQueryParams

    /**
     * Every member except id defaults to null, so callers name only the filters they need. copy()
     * can change one field, such as cursor, and keep the rest.
     */
    data class GetEntriesQueryParams (
        override val id: String,
        override val availabilityType: List<String>? = null,
        override val country: String? = null,
        override val cursor: String? = null,
        override val decade: Int? = null,
        override val excludeGenre: Set<String>? = null,
        override val excludeMemberFilmRelationships: Boolean? = null,
        override val excludeTags: List<String>? = null,
        override val exclusive: Boolean? = null,
        override val filmId: Set<String>? = null,
        override val genre: String? = null,
        override val includeFriends: IncludeFriends? = null,
        override val includeGenre: Set<String>? = null,
        override val includeOwned: Boolean? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val includeTags: List<String>? = null,
        override val language: String? = null,
        override val member: String? = null,
        override val memberMaxRating: Double? = null,
        override val memberMinRating: Double? = null,
        override val memberRelationship: FilmMemberRelationship? = null,
        override val minigenre: String? = null,
        override val nanogenre: String? = null,
        override val negate: Boolean? = null,
        override val perPage: Int? = null,
        override val service: String? = null,
        override val similarTo: String? = null,
        override val sort: GetEntriesSort? = null,
        override val tag: String? = null,
        override val tagCode: String? = null,
        override val tagger: String? = null,
        override val theme: String? = null,
        override val unavailable: Boolean? = null,
        override val `where`: Set<FilmWhereClause>? = null,
        override val year: Int? = null
    ): IGetEntriesQueryParams


    /**
     * Result of getList. The model's List type is written fully qualified because the simple name
     * List would refer to Kotlin's collection type.
     */
    sealed class GetListResponseStatus {
        data class _200(val value: com.zalsanex.api.model.List) : GetListResponseStatus()
        data class _404(val value: ErrorResponse) : GetListResponseStatus()
    }

    /**
     * Built by getListComments: 200 holds the comment page and 404 an ErrorResponse. Its variants
     * keep the default data class toString.
     */
    sealed class GetListCommentsResponseStatus {
        data class _200(val value: ListCommentsResponse) : GetListCommentsResponseStatus()
        data class _404(val value: ErrorResponse) : GetListCommentsResponseStatus()
    }

    /**
     * Statistics outcome: 200 with ListStatistics, or 404 with an ErrorResponse.
     */
    sealed class GetListStatisticsResponseStatus {
        data class _200(val value: ListStatistics) : GetListStatisticsResponseStatus()
        data class _404(val value: ErrorResponse) : GetListStatisticsResponseStatus()
    }

    /**
     * Optional filters of lists(). Every member is nullable, and a null member is left out of the
     * query.
     */
    interface IListsQueryParams {
        val cursor: String?
        val perPage: Int?
        val sort: ListsSort?
        val film: String?
        val clonedFrom: String?
        val tag: String?
        val tagCode: String?
        val tagger: String?
        val includeTaggerFriends: IncludeFriends?
        val includeTags: List<String>?
        val excludeTags: List<String>?
        val member: String?
        val memberRelationship: ListMemberRelationship?
        val includeFriends: IncludeFriends?
        val where: Set<ListWhereClause>?
        val filter: Set<ListsFilter>?
        val filmsOfNote: Set<String>?
        val excludeMemberFilmRelationships: Boolean?
    }

    /**
     * With all-null defaults, ListsQueryParams() requests the lists endpoint with no query string.
     */
    data class ListsQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: ListsSort? = null,
        override val film: String? = null,
        override val clonedFrom: String? = null,
        override val tag: String? = null,
        override val tagCode: String? = null,
        override val tagger: String? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val includeTags: List<String>? = null,
        override val excludeTags: List<String>? = null,
        override val member: String? = null,
        override val memberRelationship: ListMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val where: Set<ListWhereClause>? = null,
        override val filter: Set<ListsFilter>? = null,
        override val filmsOfNote: Set<String>? = null,
        override val excludeMemberFilmRelationships: Boolean? = null
    ) : IListsQueryParams

    /**
     * Built by lists(). Each documented status wraps its decoded body, and toString prints the
     * numeric code.
     */
    sealed class ListsResponseStatus {
        data class _200(val value: ListsResponse) : ListsResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        data class _400(val value: ErrorResponse) : ListsResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        data class _403(val value: ErrorResponse) : ListsResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        data class _404(val value: ErrorResponse) : ListsResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Outcomes of myRelationshipToList: 200 holds a ListRelationship, while 403 and 404 hold an
     * ErrorResponse.
     */
    sealed class MyRelationshipToListResponseStatus {
        data class _200(val value: ListRelationship) : MyRelationshipToListResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _403(val value: ErrorResponse) : MyRelationshipToListResponseStatus() {
            override fun toString() = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : MyRelationshipToListResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * Update outcomes: 200 with a ListUpdateResponse, and the error codes with an ErrorResponse.
     */
    sealed class UpdateListResponseStatus {
        data class _200(val value: ListUpdateResponse) : UpdateListResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _400(val value: ErrorResponse) : UpdateListResponseStatus() {
            override fun toString() = "400(value=$value)"
        }
        data class _403(val value: ErrorResponse) : UpdateListResponseStatus() {
            override fun toString() = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : UpdateListResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * Built by reportList. _204 is a data object because a successful report has no body.
     */
    sealed class ReportListResponseStatus {
        data object _204 : ReportListResponseStatus() {
            override fun toString() = "204"
        }
        data class _400(val value: ErrorResponse) : ReportListResponseStatus() {
            override fun toString() = "400(value=$value)"
        }
        data class _404(val value: ErrorResponse) : ReportListResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

    /**
     * Only 200 is modelled as a variant here.
     */
    sealed class ReportReasonsResponseStatus {
        data class _200(val value: ReportReasonMetadataResponse) : ReportReasonsResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
    }

    /**
     * topics() maps 200 to this single variant and turns every other code except 401 into
     * UnexpectedResponse.
     */
    sealed class TopicsResponseStatus {
        data class _200(val value: TopicsResponse) : TopicsResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
    }

    /**
     * Relationship update outcomes: 200 carries a ListRelationshipUpdateResponse, while 403 and
     * 404 carry an ErrorResponse.
     */
    sealed class UpdateMyRelationshipResponseStatus {
        data class _200(val value: ListRelationshipUpdateResponse) : UpdateMyRelationshipResponseStatus() {
            override fun toString() = "200(value=$value)"
        }
        data class _403(val value: ErrorResponse) : UpdateMyRelationshipResponseStatus() {
            override fun toString() = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : UpdateMyRelationshipResponseStatus() {
            override fun toString() = "404(value=$value)"
        }
    }

}

// region addToLists

/**
 * Sends a `PATCH lists` request that adds to the member's lists.
 *
 * The request is authorized with the `user` and `content:modify` scopes over OAuth, falling back to the cookie scheme.
 *
 * @param allowsReauth Whether the client should attempt to reauthenticate the caller if necessary
 * @param requestBody The list addition to send, or `null` for an empty body
 *
 * @see com.zalsanex.api.security.SecurityClient
 */
internal suspend fun ListsApi.addToListsResult(allowsReauth: Boolean, requestBody: ListAdditionRequest?): kotlin.Result<ListsApi.AddToListsResponseStatus> {
    // Anything thrown below, including body decoding, becomes Result.failure in the catch.
    try {
        val requestBuilder = io.ktor.client.request.HttpRequestBuilder()
        // A PATCH to the collection path "lists", with the addition request as its body.
        requestBuilder.method = io.ktor.http.HttpMethod.Patch
        requestBuilder.url("lists")
        // Marks the body as JSON; a null requestBody is passed to setBody as it is.
        requestBuilder.contentType(ContentType.parse("application/json"))
        requestBuilder.setBody(requestBody)
        // Shared with the local authenticate function. It ends up holding the error of the last
        // scheme that failed.
        var authError: Throwable? = null
        // Without a security client the request goes out as it is.
        suspend fun authenticate(scheme: com.zalsanex.api.security.SecurityScheme, scopes: List<String>?): Boolean {
            // Each attempt starts from a fresh copy of requestBuilder, so a failed OAuth attempt
            // leaves nothing behind for the cookie attempt.
            val authRequest = io.ktor.client.request.HttpRequestBuilder().takeFrom(requestBuilder)
            val client = this.configuration.securityClient
            if (client != null) {
                // On NotAuthenticated the scheme gets one reauthentication and one more authorize.
                // Any other error is final for that scheme.
                var error = client.authorize(authRequest, scheme, scopes).exceptionOrNull()
                if (error is com.zalsanex.api.support.APIException.NotAuthenticated) {
                    error = client.reauthenticate(requestData(authRequest), scheme, scopes).exceptionOrNull()
                    if (error == null) {
                        error = client.authorize(authRequest, scheme, scopes).exceptionOrNull()
                    }
                }
                // A failure at any step marks this scheme as failed without touching
                // requestBuilder.
                if (error != null) {
                    authError = error
                    return false
                }
            }
            // Copies the credentials back on success. With no security client the copy goes back
            // unchanged.
            requestBuilder.takeFrom(authRequest)
            return true
        }
        // The || short-circuits, so the cookie scheme is tried only when OAuth fails. If both
        // fail, authError holds the cookie error.
        val isAuthed = authenticate(com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user", "content:modify")) || authenticate(com.zalsanex.api.security.SecurityScheme.COOKIE, null)
        // Returns early only when an error was recorded, which cannot happen when there is no
        // security client.
        if (!isAuthed) authError?.let { return Result.failure(it) }

        // Set again after takeFrom so the request stays a PATCH.
        requestBuilder.method = io.ktor.http.HttpMethod.Patch

        // client here is ListsApi.client, the HttpClient. The client declared inside authenticate
        // is a separate local holding the security client.
        val statement = io.ktor.client.statement.HttpStatement(requestBuilder, client)
        val response = statement.execute()
        when (response.status) {
            io.ktor.http.HttpStatusCode.Unauthorized -> {
                if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(response))
                // This local shadows the HttpClient within the 401 branch and holds the security
                // client.
                val client = this.configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(response))
                // Refreshes OAuth first and, only if that fails, the cookie scheme. When both
                // fail, the cookie error is the one returned.
                var reauthException = client.reauthenticate(requestData(response), com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                if (reauthException != null) reauthException = client.reauthenticate(requestData(response), com.zalsanex.api.security.SecurityScheme.COOKIE, null).exceptionOrNull()
                // The original OAuth error is dropped once the cookie attempt has run.
                if (reauthException != null) return Result.failure(reauthException)

                // The retry goes through addToLists with allowsReauth false. That reaches this
                // function again, but it will not refresh a second time.
                return addToLists(requestBody, false/*allowsReauth*/)
            }
            // Reads the body through response.call. 400, 403 and 404 are success values that carry
            // an ErrorResponse.
            io.ktor.http.HttpStatusCode.fromValue(200) -> return Result.success(ListsApi.AddToListsResponseStatus._200(response.call.body<com.zalsanex.api.model.ListAdditionResponse>()))
            io.ktor.http.HttpStatusCode.fromValue(400) -> return Result.success(ListsApi.AddToListsResponseStatus._400(response.call.body<com.zalsanex.api.model.ErrorResponse>()))
            io.ktor.http.HttpStatusCode.fromValue(403) -> return Result.success(ListsApi.AddToListsResponseStatus._403(response.call.body<com.zalsanex.api.model.ErrorResponse>()))
            io.ktor.http.HttpStatusCode.fromValue(404) -> return Result.success(ListsApi.AddToListsResponseStatus._404(response.call.body<com.zalsanex.api.model.ErrorResponse>()))
            else -> return Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (error: Throwable) {
        // Covers failures from both authorization and the network call.
        return Result.failure(error)
    }
}

// endregion

// Nested response-status types for deleting and forgetting a list, and the
// query-parameter holder used when fetching list entries.

// Holds the query-parameter interface with its data implementation, and the
// sealed wrapper types for the list response statuses.

// Response-status types of the list endpoints: one sealed hierarchy per endpoint,
// with one variant per status code.

