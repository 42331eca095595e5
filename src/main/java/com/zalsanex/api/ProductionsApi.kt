/*
 * Wraps a set of production-related HTTP endpoints in suspend functions built on a Ktor client,
 * and returns each outcome as a Kotlin Result. Each public method switches to Dispatchers.IO and
 * delegates to a private request function or helper. A request function builds the request and,
 * when configuration.securityClient is set, has it sign the request with the OAUTH scheme. If
 * signing reports NotAuthenticated, it reauthenticates once and signs again. It then sends the
 * request and maps the status code to a variant of a per-endpoint sealed class, so documented
 * error codes come back as successes that carry an ErrorResponse. A 401 response leads to one
 * reauthentication and a single retry through the public method with allowsReauth set to false,
 * which stops any further retry.
 */
package com.zalsanex.api

import com.zalsanex.api.model.CallToActionsResponse
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FriendProductionRelationshipsResponse
import com.zalsanex.api.model.HuntItems
import com.zalsanex.api.model.MemberProductionRelationshipsResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.NewsResponse
import com.zalsanex.api.model.Production
import com.zalsanex.api.model.ProductionAvailabilityResponse
import com.zalsanex.api.model.ProductionLinks
import com.zalsanex.api.model.ProductionRelationship
import com.zalsanex.api.model.ProductionRelationshipsResponse
import com.zalsanex.api.model.ProductionStatistics
import com.zalsanex.api.model.ProductionType
import com.zalsanex.api.model.ProductionsResponse
import com.zalsanex.api.model.ReportProductionRequest
import com.zalsanex.api.model.ReportReasonMetadataResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The class and every public endpoint method are open, so a subclass can override any single call.
 * Its only state is the configuration and the client taken from it.
 */
@Suppress("RedundantExplicitType", "DEPRECATION_ERROR", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UnusedImport")
open class ProductionsApi(val configuration: Configuration) {
    /**
     * The HTTP client is read from the configuration once, at construction, while securityClient
     * is read from the configuration on every request.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Get relationships between a member and productions.
     */

    private suspend fun getMemberRelationshipsRequest(
        member: kotlin.String,
        ids: kotlin.collections.List<kotlin.String>,
        allowsReauth: Boolean = true
    ): Result<GetMemberRelationshipsResponseStatus> = coroutineScope {
        // The member identifier is put into the path template as it is; no escaping happens at
        // this step.
        val path = "productions/member/{member}".replace("{member}",member.toString())
        try {
            val builder = HttpRequestBuilder()
            builder.url(path)
            
            
            // Each id becomes its own repeated "ids" query parameter, so ids ["a", "b"] gives
            // ?ids=a&ids=b; an empty list adds no parameter at all.
            builder.url {
                for (value in ids) {
                    parameters.append("ids", value.toString())
                }
            }
            
            // Authorize a copy of the request; it is only applied to the request once authorization succeeds
            var authorized = false
            var authError: Throwable? = null
            // takeFrom copies the url and parameters built so far, so the copy carries the same
            // query that will be sent.
            val authorizedBuilder = HttpRequestBuilder().takeFrom(builder)
            val securityClient = configuration.securityClient
            // With no security client configured, the request counts as authorized and goes out
            // with no credentials added.
            if (securityClient == null) {
                authorized = true
            } else {
                // Only a NotAuthenticated failure leads to reauthentication; any other failure
                // from authorize is kept as authError and ends the call below.
                val authFailure = securityClient.authorize(authorizedBuilder, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                if (authFailure == null) {
                    authorized = true
                } else if (authFailure !is APIException.NotAuthenticated) {
                    authError = authFailure
                } else {
                    // The credentials are refreshed using request data derived from the unsigned
                    // copy, and this happens at most once per call here.
                    val reauthFailure = securityClient.reauthenticate(requestData(authorizedBuilder), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                    if (reauthFailure != null) {
                        authError = reauthFailure
                    } else {
                        // After a successful refresh the copy is signed a second time; if this
                        // also fails, that error is the one reported.
                        val retryFailure = securityClient.authorize(authorizedBuilder, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                        if (retryFailure != null) {
                            authError = retryFailure
                        } else {
                            authorized = true
                        }
                    }
                }
            }
            // Only a fully signed copy is copied back onto the real builder, so a partly signed
            // request is never sent.
            if (authorized) {
                builder.takeFrom(authorizedBuilder)
            }
            // Every branch that leaves authorized false also sets authError, so this return is
            // taken whenever authorization fails and nothing is sent.
            if (!authorized && authError != null) {
                return@coroutineScope Result.failure(authError)
            }
            
            builder.method = HttpMethod.Get
            
            // Executing the statement sends the request; the response body is decoded only inside
            // the matching status branch below.
            val response = HttpStatement(builder, client).execute()
            
            with(response.status) {
                when {
                    // A 401 is checked first. On the retry pass, allowsReauth is false, so a
                    // second 401 fails with AuthenticationFailed and does not loop.
                    this == HttpStatusCode.Unauthorized -> {
                        if (!allowsReauth) {
                            return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                        }
                        val reauthClient = configuration.securityClient
                            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                        var reauthed = false
                        var reauthError: Throwable? = null
                        // The refresh here is driven by data taken from the failed response, not
                        // by the request builder.
                        val reauthFailure = reauthClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                        if (reauthFailure != null) {
                            reauthError = reauthFailure
                        } else {
                            reauthed = true
                        }
                        if (!reauthed) {
                            Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                        } else {
                            // The retry goes back through the public method with allowsReauth =
                            // false. For example, 401, then a successful refresh, then 401 again
                            // gives AuthenticationFailed from the second pass.
                            getMemberRelationships(member, ids, allowsReauth = false)
                        }
                    }
                
                    // Status 200 is decoded as ProductionRelationshipsResponse, while 400 and 404
                    // are decoded as ErrorResponse. All three come back as Result.success, so
                    // callers must check the variant as well as the Result.
                    this == HttpStatusCode.fromValue(200) -> {
                        Result.success(GetMemberRelationshipsResponseStatus._200(response.body<ProductionRelationshipsResponse>()))
                    }
                
                    this == HttpStatusCode.fromValue(400) -> {
                        Result.success(GetMemberRelationshipsResponseStatus._400(response.body<ErrorResponse>()))
                    }
                
                    this == HttpStatusCode.fromValue(404) -> {
                        Result.success(GetMemberRelationshipsResponseStatus._404(response.body<ErrorResponse>()))
                    }
                
                    else -> {
                        // Any status without a variant, for example 403 or 500, becomes an
                        // UnexpectedResponse failure that carries the response.
                        Result.failure(APIException.UnexpectedResponse(response))
                    }
                }
            }
        } catch (e: Throwable) {
            // Exceptions thrown while building, signing, sending or decoding are turned into a
            // failed Result instead of being thrown to the caller.
            Result.failure(e)
        }
    }

    /**
     * Follows the same sign, send and map flow as the function above, written with runCatching and
     * recoverCatching. It maps only 200 and 404, so a 400 here is an UnexpectedResponse failure.
     */
    private suspend fun getProductionAvailabilityRequest(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<GetProductionAvailabilityResponseStatus> =
        coroutineScope {
            // runCatching turns any thrown exception into a failed Result. The explicit returns
            // from the 401 branch leave the coroutineScope directly and bypass it.
            runCatching {
                val url = "production/{id}/availability".replace("{id}", "$id")
                val requestBuilder =
                    HttpRequestBuilder().apply {
                        url(url)
                    }
                // When securityClient is null the whole signing block is skipped and the request
                // is sent without credentials.
                configuration
                    .securityClient
                    ?.let { security ->
                        val originalRequestBuilder = HttpRequestBuilder().takeFrom(requestBuilder)
                        security
                            .authorize(originalRequestBuilder, SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .recoverCatching { cause ->
                                when (cause) {
                                    is APIException.NotAuthenticated -> {
                                        // For NotAuthenticated only, the credentials are refreshed
                                        // and the copy is signed again. getOrThrow makes either
                                        // failure abort the call through runCatching.
                                        security
                                            .reauthenticate(requestData(originalRequestBuilder), SecurityScheme.OAUTH, listOf("client:firstparty"))
                                            .getOrThrow()
                                        security
                                            .authorize(originalRequestBuilder, SecurityScheme.OAUTH, listOf("client:firstparty"))
                                            .getOrThrow()
                                    }
                                    else ->
                                        throw cause
                                }
                            }.getOrThrow()
                        // This line is reached only if signing or the recovery succeeded, because
                        // getOrThrow on the line above throws otherwise.
                        requestBuilder.takeFrom(originalRequestBuilder)
                    }
                requestBuilder.method = HttpMethod.Get
                // client.request sends the builder as it now stands; the GET method was set just
                // before.
                val httpResponse = client.request(requestBuilder)
                when (httpResponse.status) {
                    HttpStatusCode.Unauthorized -> {
                        if (!allowsReauth) {
                            throw APIException.AuthenticationFailed(httpResponse)
                        }
                        val security =
                            configuration.securityClient
                                ?: throw APIException.AuthenticationFailed(httpResponse)
                        // A failed refresh is returned at once as that failure, not as
                        // AuthenticationFailed.
                        security
                            .reauthenticate(requestData(httpResponse), SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .onFailure { return@coroutineScope Result.failure(it) }
                        // Retry once with the refreshed credentials
                        return@coroutineScope getProductionAvailability(id = id, allowsReauth = false)
                    }
                    // A 200 or 404 variant becomes the value of runCatching and is therefore
                    // wrapped in Result.success.
                    HttpStatusCode.fromValue(200)
                    -> GetProductionAvailabilityResponseStatus._200(httpResponse.body<ProductionAvailabilityResponse>())
                    HttpStatusCode.fromValue(404)
                    -> GetProductionAvailabilityResponseStatus._404(httpResponse.body<ErrorResponse>())
                    else ->
                        throw APIException.UnexpectedResponse(httpResponse)
                }
            }
        }

    /**
     * Gets available call-to-action buttons for a production.
     */
    private suspend fun getProductionCallToActionsRequest(id: String, allowsReauth: Boolean = true): Result<GetProductionCallToActionsResponseStatus> = withContext(Dispatchers.IO) {
        val urlPath = "production/{id}/call-to-actions".replace("{id}", "$id")

        try {
            // client.get fixes the method to GET. The block runs before the request leaves, so it
            // can still abandon the call.
            val response = client.get {
                url(urlPath)

                var authError: Throwable? = null
                var authenticated = false

                if (!authenticated) {
                    // The copy is taken from the builder being configured, including the url set
                    // above.
                    val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                    val securityClient = configuration.securityClient
                    // Without a security client the request goes out as built
                    var authorized = true

                    if (securityClient != null) {
                        // A NotAuthenticated failure leads to one refresh and a second signing
                        // attempt. Any other failure is stored and marks the request unauthorized.
                        val authorizeError = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()

                        if (authorizeError is APIException.NotAuthenticated) {
                            // Reauthenticate once, then authorize again
                            val reauthError = securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()

                            if (reauthError != null) {
                                authError = reauthError
                                authorized = false
                            } else {
                                val retryError = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()

                                if (retryError != null) {
                                    authError = retryError
                                    authorized = false
                                }
                            }
                        } else if (authorizeError != null) {
                            authError = authorizeError
                            authorized = false
                        }
                    }

                    // The signed copy replaces the builder's contents only when signing fully
                    // succeeded.
                    if (authorized) {
                        authenticated = true

                        takeFrom(authorizedRequest)
                    }
                }

                if (!authenticated) {
                    // Returning from withContext inside the inline builder block ends the call
                    // with the signing error before the request is sent.
                    authError?.let { return@withContext Result.failure(it) }
                }
            }

            // Statuses are matched in order: 401 first, then 200 and 404; everything else is an
            // UnexpectedResponse failure.
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // On the retry pass a further 401 fails at once, which limits the call to a
                    // single retry.
                    if (!allowsReauth) return@withContext Result.failure(APIException.AuthenticationFailed(response))

                    val securityClient = configuration.securityClient ?: return@withContext Result.failure(APIException.AuthenticationFailed(response))

                    var reauthError: Throwable? = null
                    var reauthenticated = false

                    if (!reauthenticated) {
                        // The refresh uses request data taken from the 401 response.
                        val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()

                        if (error != null) {
                            reauthError = error
                        } else {
                            reauthenticated = true
                        }
                    }

                    if (!reauthenticated) return@withContext Result.failure(reauthError ?: APIException.AuthenticationFailed(response))

                    // Retries through the public method with allowsReauth = false; its Result
                    // becomes the result of this branch unchanged.
                    getProductionCallToActions(id, false)
                }

                // The 200 and 404 bodies are decoded into their own types, and both are returned
                // as Result.success.
                HttpStatusCode.fromValue(200) -> Result.success(GetProductionCallToActionsResponseStatus._200(response.body<CallToActionsResponse>()))

                HttpStatusCode.fromValue(404) -> Result.success(GetProductionCallToActionsResponseStatus._404(response.body<ErrorResponse>()))

                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Any exception from sending or decoding ends as a failed Result.
            Result.failure(e)
        }
    }


    /**
     * Get members for a production
     *
     * @param id The ID of the individual production (path)
     * @param cursor The cursor for the next page of items. (optional)
     * @param perPage The number of items to include on a page. (optional)
     * @param sort Ordering parameters for the result items. (optional)
     * @param member Member filter. (optional)
     * @param memberRelationship Member relationship filter. (optional)
     * @param productionRelationship Production relationship filter. (optional)
     * @param allowsReauth Whether an unauthorized response may trigger reauthentication and one retry.
     * @return Result<MemberProductionRelationshipsResponseStatus>
     */
    private suspend fun memberProductionRelationshipsRequest(
        id: kotlin.String,
        cursor: kotlin.String? = null,
        perPage: kotlin.Int? = null,
        sort: com.zalsanex.api.model.MembersSort? = null,
        member: kotlin.String? = null,
        memberRelationship: com.zalsanex.api.model.MemberRelationships? = null,
        productionRelationship: com.zalsanex.api.model.FilmMemberRelationship? = null,
        allowsReauth: Boolean = true
    ): Result<MemberProductionRelationshipsResponseStatus> = coroutineScope {
        // runCatching catches thrown exceptions. The return@coroutineScope calls inside the
        // request block and the status checks hand back their Result directly.
        runCatching {
            // The url, query, signing and method are all set inside this block, which runs before
            // the request is sent.
            val httpResponse = client.request {

                // The production id is put into the path template as it is; no escaping happens at
                // this step.
                url("""production/{id}/members""".replace("{" + "id" + "}", "$id"))

                url {
                    // Each filter is added only when it is non-null, and its toString() value is
                    // sent; for example, perPage = 25 adds perPage=25, while a null cursor adds
                    // nothing.
                    if (cursor != null) parameters.append("cursor", cursor.toString())
                    if (perPage != null) parameters.append("perPage", perPage.toString())
                    if (sort != null) parameters.append("sort", sort.toString())
                    if (member != null) parameters.append("member", member.toString())
                    if (memberRelationship != null) parameters.append("memberRelationship", memberRelationship.toString())
                    if (productionRelationship != null) parameters.append(
                        "productionRelationship",
                        productionRelationship.toString()
                    )
                }

                // Sign a copy of the request; when not authenticated, reauthenticate once and sign again
                val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                // The copy is taken after the query parameters are appended, so the signed request
                // carries the same filters.
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    securityClient.authorize(
                        authorizedRequest,
                        SecurityScheme.OAUTH,
                        listOf("client:firstparty")
                    ).exceptionOrNull()?.let { failure ->
                        if (failure !is APIException.NotAuthenticated) {
                            // Any signing failure other than NotAuthenticated ends the call before
                            // the request is sent.
                            return@coroutineScope Result.failure(failure)
                        }
                        // For NotAuthenticated the credentials are refreshed once and the copy is
                        // signed again; a failure at either step is returned as it is.
                        securityClient.reauthenticate(
                            authorizedRequest.requestData(),
                            SecurityScheme.OAUTH,
                            listOf("client:firstparty")
                        ).exceptionOrNull()
                            ?.run { return@coroutineScope Result.failure(this) }
                        securityClient.authorize(
                            authorizedRequest,
                            SecurityScheme.OAUTH,
                            listOf("client:firstparty")
                        ).exceptionOrNull()
                            ?.run { return@coroutineScope Result.failure(this) }
                    }
                }
                // This runs whether or not a security client exists; without one, the copy is
                // identical to the builder, so nothing changes.
                takeFrom(authorizedRequest)


                // The method is set after takeFrom so that it is the last value written to the
                // builder.
                method = HttpMethod.Get
            }

            val status = httpResponse.status

            when {

                // A 401 leads to at most one refresh and one retry; on the retry pass allowsReauth
                // is false and the call fails with AuthenticationFailed.
                status == HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(httpResponse))
                    }
                    val securityClient =
                        configuration.securityClient ?: return@coroutineScope Result.failure(
                            APIException.AuthenticationFailed(
                                httpResponse
                            )
                        )
                    // By refreshing the given security scheme, we are able to retry the request
                    securityClient.reauthenticate(
                        httpResponse.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("client:firstparty")
                    ).exceptionOrNull()
                        ?.run { return@coroutineScope Result.failure(this) }
                    // The retry passes every filter unchanged and allowsReauth = false, so it
                    // repeats the same query with the refreshed credentials.
                    return@coroutineScope memberProductionRelationships(
                        id,
                        cursor,
                        perPage,
                        sort,
                        member,
                        memberRelationship,
                        productionRelationship,
                        false
                    )


                }

                // Documented statuses 200, 400 and 404 each decode their own body type and come
                // back as Result.success.
                status == HttpStatusCode.fromValue(200) -> {
                    val typedBody: MemberProductionRelationshipsResponse = httpResponse.body()
                    return@coroutineScope Result.success(MemberProductionRelationshipsResponseStatus._200(typedBody))
                }

                status == HttpStatusCode.fromValue(400) -> {
                    val typedBody: ErrorResponse = httpResponse.body()
                    return@coroutineScope Result.success(MemberProductionRelationshipsResponseStatus._400(typedBody))
                }

                status == HttpStatusCode.fromValue(404) -> {
                    val typedBody: ErrorResponse = httpResponse.body()
                    return@coroutineScope Result.success(MemberProductionRelationshipsResponseStatus._404(typedBody))
                }

                else -> return@coroutineScope Result.failure(APIException.UnexpectedResponse(httpResponse))
            }

        }
    }


    /**
     * Holds one variant per documented status for the member list endpoint. Unlike the sealed
     * classes further down, its payload field is named body, not value.
     */
    sealed class MemberProductionRelationshipsResponseStatus {
        /**
         * Code: 200
         */
        data class _200(val body: MemberProductionRelationshipsResponse) :
            MemberProductionRelationshipsResponseStatus()

        /**
         * Code: 400
         */
        data class _400(val body: ErrorResponse) :
            MemberProductionRelationshipsResponseStatus()

        /**
         * Code: 404
         */
        data class _404(val body: ErrorResponse) :
            MemberProductionRelationshipsResponseStatus()

    }


  /**
   * Runs the same sign, send and map flow with null scopes. It maps only status 200 to a variant,
   * so any other non-401 status is an UnexpectedResponse failure.
   */
  private suspend fun reportReasonsRequest(allowsReauth: Boolean): Result<ReportReasonsResponseStatus> = coroutineScope {
        try {
            val path = "production/report-reasons"
            val builder = HttpRequestBuilder()
            builder.url(path)

            var authError: Throwable? = null

            // The signing attempts act on this copy; the builder that is executed only receives it
            // after signing succeeds.
            val requestBuilder = HttpRequestBuilder().takeFrom(builder)

            val securityClient = configuration.securityClient

            // The fold chain reduces signing to a Boolean. Every path that yields false also
            // records authError, so a false result always ends the call.
            val authorized = if (securityClient != null) {
                securityClient.authorize(requestBuilder, SecurityScheme.OAUTH, null).fold(
                    onSuccess = {
                        true
                    },
                    onFailure = { error ->
                        if (error is APIException.NotAuthenticated) {
                            // Refresh the credentials once, then authorize the request again
                            securityClient.reauthenticate(requestBuilder.requestData(), SecurityScheme.OAUTH, null).fold(
                                onSuccess = {
                                    securityClient.authorize(requestBuilder, SecurityScheme.OAUTH, null).fold(
                                        onSuccess = {
                                            true
                                        },
                                        onFailure = { error ->
                                            authError = error
                                            false
                                        }
                                    )
                                },
                                onFailure = { error ->
                                    authError = error
                                    false
                                }
                            )
                        } else {
                            // A signing failure other than NotAuthenticated is recorded without
                            // any refresh.
                            authError = error
                            false
                        }
                    }
                )
            } else {
                // No security client means the request is sent as built, without credentials.
                true
            }

            if (authorized) {
                builder.takeFrom(requestBuilder)
            } else {
                // With authorized false, authError is always set, so this returns the failure and
                // the request is never sent.
                authError?.let { return@coroutineScope Result.failure(it) }
            }

            builder.method = HttpMethod.Get

            // Executing the statement sends the request; the body is decoded only for status 200.
            val response = HttpStatement(builder, client).execute()

            when (response.status) {
                HttpStatusCode.fromValue(200) -> {
                    val value = response.body<ReportReasonMetadataResponse>()
                    Result.success(ReportReasonsResponseStatus._200(value = value))
                }
                // On the first pass a 401 leads to a refresh; on the retry pass (allowsReauth
                // false) it fails with AuthenticationFailed.
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                    if (securityClient == null) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }

                    // Both fold branches return from coroutineScope. A successful refresh retries
                    // once through the public reportReasons with allowsReauth = false, and a
                    // failed refresh returns that error.
                    securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).fold(
                            onSuccess = {
                                return@coroutineScope this@ProductionsApi.reportReasons(allowsReauth = false)
                            },
                            onFailure = { error ->
                                return@coroutineScope Result.failure(error)
                            }
                    )

                }
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (error: Throwable) {
            // Any thrown exception, including one from decoding the body, becomes a failed Result.
            Result.failure(error)
        }
    }

  /**
   * Get friends' relationships to a production
   * @param id A production identifier.
   * @return [FriendRelationshipsResponseStatus]
   */
  public open suspend fun friendRelationships(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<FriendRelationshipsResponseStatus> = withContext(Dispatchers.IO)  {
    // Builds a FriendRelationshipsCall for this production, passing this API instance and the
    // reauthentication flag, and returns its execute() result unchanged.
    FriendRelationshipsCall(id, this@ProductionsApi, allowsReauth).execute()
  }
  /**
   * Get member relationship
   * @param id A production identifier.
   * @param member A member identifier.
   * @return [GetMemberRelationshipResponseStatus]
   */
  public open suspend fun getMemberRelationship(id: kotlin.String, member: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetMemberRelationshipResponseStatus> = withContext(Dispatchers.IO)  {
    // Delegates to fetchMemberRelationship on the IO dispatcher and returns its Result as it is.
    fetchMemberRelationship(id, member, allowsReauth)
  }
  /**
   * Get member relationship
   * @param queryParams The production and member identifiers.
   * @return [GetMemberRelationshipResponseStatus]
   */
  public open suspend fun getMemberRelationship(queryParams: IGetMemberRelationshipQueryParams): kotlin.Result<GetMemberRelationshipResponseStatus> = getMemberRelationship(id = queryParams.id, member = queryParams.member, allowsReauth = true)
  /**
   * Get relationships
   * Get a production relationship between a member and a number of productions.
   * @param member A member identifier.
   * @param ids A list of production identifiers.
   * @return [GetMemberRelationshipsResponseStatus]
   */
  public open suspend fun getMemberRelationships(member: kotlin.String, ids: List<kotlin.String>, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetMemberRelationshipsResponseStatus> = withContext(Dispatchers.IO)  {
    // The retry inside getMemberRelationshipsRequest calls back into this method, so the retry
    // also runs on Dispatchers.IO.
    getMemberRelationshipsRequest(member, ids, allowsReauth)
  }
  /**
   * Get relationships
   * Get a production relationship between a member and a number of productions.
   * @param queryParams The member and production identifiers.
   * @return [GetMemberRelationshipsResponseStatus]
   */
  public open suspend fun getMemberRelationships(queryParams: IGetMemberRelationshipsQueryParams): kotlin.Result<GetMemberRelationshipsResponseStatus> = getMemberRelationships(member = queryParams.member, ids = queryParams.ids, allowsReauth = true)
  /**
   * Get my relationship to production
   * @param id A production identifier.
   * @return [GetMyRelationshipToProductionResponseStatus]
   */
  public open suspend fun getMyRelationshipToProduction(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetMyRelationshipToProductionResponseStatus> = withContext(Dispatchers.IO)  {
    // The private request function wraps everything in runCatching, so this wrapper only changes
    // the dispatcher.
    getMyRelationshipToProductionRequest(id, allowsReauth)
  }
  /**
   * Get production availability
   * @param id A production identifier.
   * @return [GetProductionAvailabilityResponseStatus]
   */
  // Reads the member's relationship to the production ("production/{id}/me"), reauthenticating once on 401.
  private suspend fun getMyRelationshipToProductionRequest(id: String, allowsReauth: Boolean): Result<GetMyRelationshipToProductionResponseStatus> = runCatching {
    // This endpoint uses the "user" scope, while the other endpoints here use "client:firstparty"
    // or null scopes.
    val scopes = listOf("user")
    val builder = HttpRequestBuilder()
    // The production id is put into the path as it is. The url is the only thing set on the
    // builder before it is sent.
    builder.url("production/{id}/me".replace("{id}", id))
    // Here the builder itself is signed, not a copy. An error thrown inside onFailure passes out
    // through runCatching as a failed Result.
    configuration.securityClient?.let { securityClient ->
      securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).onFailure { error ->
        if (error !is APIException.NotAuthenticated) throw error
        // getOrThrow makes a failed refresh, or a failed second signing, end the call before any
        // request is sent.
        securityClient.reauthenticate(builder.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
        securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).getOrThrow()
      }
    }
    // No method is set, so the request uses the builder's default method, which is GET.
    val response = client.request(builder)
    // Matching is done on the integer status code; the response type for each body is inferred
    // from the variant's constructor parameter.
    when (response.status.value) {
      200 -> GetMyRelationshipToProductionResponseStatus._200(response.body())
      404 -> GetMyRelationshipToProductionResponseStatus._404(response.body())
      // With reauthentication disallowed, or no security client, a 401 is thrown as
      // AuthenticationFailed, which runCatching turns into a failed Result.
      401 -> {
        val securityClient = configuration.securityClient
        if (!allowsReauth || securityClient == null) throw APIException.AuthenticationFailed(response)
        securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
        // This return leaves the function itself, because runCatching is inline. It retries the
        // private function directly with allowsReauth = false, so the retry stays on the caller's
        // dispatcher.
        return getMyRelationshipToProductionRequest(id, false)
      }
      else -> throw APIException.UnexpectedResponse(response)
    }
  }

  public open suspend fun getProductionAvailability(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionAvailabilityResponseStatus> = withContext(Dispatchers.IO)  {
    // The request function returns a Result in every case, including its own 401 retry, so this
    // wrapper adds only the dispatcher switch.
    getProductionAvailabilityRequest(id, allowsReauth)
  }
  /**
   * Get production call to actions
   * @param id A production identifier.
   * @return [GetProductionCallToActionsResponseStatus]
   */
  public open suspend fun getProductionCallToActions(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionCallToActionsResponseStatus> = withContext(Dispatchers.IO)  {
    // The request function switches to Dispatchers.IO again itself, so this call nests one IO
    // context inside another.
    getProductionCallToActionsRequest(id, allowsReauth)
  }
  /**
   * Get production details
   * @param id A production identifier.
   * @param type A filter for the type of response to return.
   * @return [GetProductionDetailsResponseStatus]
   */
  public open suspend fun getProductionDetails(id: kotlin.String, type: ProductionType? = null, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionDetailsResponseStatus> = withContext(Dispatchers.IO)  {
    // Delegates to getProductionDetailsAttempt with the optional type filter passed on as it is.
    getProductionDetailsAttempt(id, type, allowsReauth)
  }
  /**
   * Get production details
   * @param queryParams The production identifier and type filter.
   * @return [GetProductionDetailsResponseStatus]
   */
  public open suspend fun getProductionDetails(queryParams: IGetProductionDetailsQueryParams): kotlin.Result<GetProductionDetailsResponseStatus> = getProductionDetails(id = queryParams.id, type = queryParams.type, allowsReauth = true)
  /**
   * Get hunt items for a production
   * @param id A production identifier.
   * @return [GetProductionHuntItemsResponseStatus]
   */
  public open suspend fun getProductionHuntItems(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionHuntItemsResponseStatus> = withContext(Dispatchers.IO)  {
    // Returns the Result of getProductionHuntItemsResult unchanged.
    getProductionHuntItemsResult(id, allowsReauth)
  }
  /**
   * Get production links
   * @param id A production identifier.
   * @return [GetProductionLinksResponseStatus]
   */
  public open suspend fun getProductionLinks(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionLinksResponseStatus> = withContext(Dispatchers.IO)  {
    // Builds a GetProductionLinksLambda for this production and invokes it with the current
    // coroutine scope as its argument.
    GetProductionLinksLambda(id, this@ProductionsApi, allowsReauth)(this)
  }
  /**
   * Get news associated with a production
   * @param id A production identifier.
   * @return [GetProductionNewsResponseStatus]
   */
  public open suspend fun getProductionNews(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionNewsResponseStatus> = withContext(Dispatchers.IO)  {
    // Returns the Result of getProductionNewsBody unchanged.
    getProductionNewsBody(id, allowsReauth)
  }
  /**
   * Get statistics
   * @param id A production identifier.
   * @param member A member identifier.
   * @return [GetProductionStatisticsResponseStatus]
   */
  public open suspend fun getProductionStatistics(id: kotlin.String, member: kotlin.String? = null, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionStatisticsResponseStatus> = withContext(Dispatchers.IO)  {
    // The member argument is optional and is passed on as null when it is omitted.
    getProductionStatisticsResult(id, member, allowsReauth)
  }
  /**
   * Get statistics
   * @param queryParams The production and member identifiers.
   * @return [GetProductionStatisticsResponseStatus]
   */
  public open suspend fun getProductionStatistics(queryParams: IGetProductionStatisticsQueryParams): kotlin.Result<GetProductionStatisticsResponseStatus> = getProductionStatistics(id = queryParams.id, member = queryParams.member, allowsReauth = true)
  /**
   * Get productions
   * @param ids A list of production identifiers.
   * @return [GetProductionsResponseStatus]
   */
  public open suspend fun getProductions(ids: List<kotlin.String>, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionsResponseStatus> = withContext(Dispatchers.IO)  {
    // Returns the Result of getProductionsAttempt unchanged.
    getProductionsAttempt(ids, allowsReauth)
  }
  /**
   * Get relationships
   * Get a list of members and their relationship to a production.
   * @return [MemberProductionRelationshipsResponseStatus]
   */
  public open suspend fun memberProductionRelationships(id: kotlin.String, cursor: kotlin.String? = null, perPage: kotlin.Int? = null, sort: MembersSort? = null, member: kotlin.String? = null, memberRelationship: MemberRelationships? = null, productionRelationship: FilmMemberRelationship? = null, allowsReauth: kotlin.Boolean = true): kotlin.Result<MemberProductionRelationshipsResponseStatus> = withContext(Dispatchers.IO)  {
    // The filter arguments are passed on positionally, in the same order the request function
    // declares them.
    memberProductionRelationshipsRequest(id, cursor, perPage, sort, member, memberRelationship, productionRelationship, allowsReauth)
  }
  /**
   * Get relationships
   * Get a list of members and their relationship to a production.
   * @return [MemberProductionRelationshipsResponseStatus]
   */
  public open suspend fun memberProductionRelationships(queryParams: IMemberProductionRelationshipsQueryParams): kotlin.Result<MemberProductionRelationshipsResponseStatus> = memberProductionRelationships(id = queryParams.id, cursor = queryParams.cursor, perPage = queryParams.perPage, sort = queryParams.sort, member = queryParams.member, memberRelationship = queryParams.memberRelationship, productionRelationship = queryParams.productionRelationship, allowsReauth = true)
  /**
   * Report a production
   * @param id A production identifier.
   * @return [ReportProductionResponseStatus]
   */
  public open suspend fun reportProduction(id: kotlin.String, requestBody: ReportProductionRequest? = null, allowsReauth: kotlin.Boolean = true): kotlin.Result<ReportProductionResponseStatus> = withContext(Dispatchers.IO)  {
    // The optional request body may be null and is passed to reportProductionBlock together with
    // this API instance.
    reportProductionBlock(id, this@ProductionsApi, allowsReauth, requestBody)
  }
  /**
   * Get report reasons
   * @return [ReportReasonsResponseStatus]
   */
  public open suspend fun reportReasons(allowsReauth: kotlin.Boolean = true): kotlin.Result<ReportReasonsResponseStatus> = withContext(Dispatchers.IO)  {
    // The retry inside reportReasonsRequest calls back into this method with allowsReauth = false.
    reportReasonsRequest(allowsReauth)
  }

      /**
       * Class names such as _200 are backtick-quoted because Kotlin identifiers cannot start with
       * a digit; they mirror the status codes the endpoint documents.
       */
      sealed class FriendRelationshipsResponseStatus {
        /**
         * Only 200 and 404 have variants; each variant wraps its decoded body in value.
         */
        data class _200(val value: FriendProductionRelationshipsResponse): FriendRelationshipsResponseStatus()
        data class _404(val value: ErrorResponse): FriendRelationshipsResponseStatus()
      }

  
  /**
   * A plain implementation of the query-parameter interface. The overload that accepts the
   * interface always passes allowsReauth = true.
   */
  data class GetMemberRelationshipQueryParams(override val id: String, override val member: String): IGetMemberRelationshipQueryParams

      /**
       * Lets callers pass any object that exposes these properties to the getMemberRelationship
       * overload.
       */
      interface IGetMemberRelationshipQueryParams {
            val id: kotlin.String
            val member: kotlin.String
        }

      /**
       * The variants match statuses 200, 400 and 404. The two error variants both wrap an
       * ErrorResponse, so only the variant type tells them apart.
       */
      sealed class GetMemberRelationshipResponseStatus {
        data class _200(val value: ProductionRelationship): GetMemberRelationshipResponseStatus()
        data class _400(val value: ErrorResponse): GetMemberRelationshipResponseStatus()
        data class _404(val value: ErrorResponse): GetMemberRelationshipResponseStatus()
      }

  
  /**
   * Its ids list is sent unchanged as repeated ids query parameters.
   */
  data class GetMemberRelationshipsQueryParams(override val member: String, override val ids: List<String>): IGetMemberRelationshipsQueryParams

      interface IGetMemberRelationshipsQueryParams {
            val member: kotlin.String
                  val ids: List<kotlin.String>
        }

      /**
       * These variants are produced by getMemberRelationshipsRequest for statuses 200, 400 and
       * 404.
       */
      sealed class GetMemberRelationshipsResponseStatus {
        data class _200(val value: ProductionRelationshipsResponse): GetMemberRelationshipsResponseStatus()
        data class _400(val value: ErrorResponse): GetMemberRelationshipsResponseStatus()
        data class _404(val value: ErrorResponse): GetMemberRelationshipsResponseStatus()
      }

      /**
       * These variants are produced by getMyRelationshipToProductionRequest for statuses 200 and
       * 404.
       */
      sealed class GetMyRelationshipToProductionResponseStatus {
        data class _200(val value: ProductionRelationship): GetMyRelationshipToProductionResponseStatus()
        data class _404(val value: ErrorResponse): GetMyRelationshipToProductionResponseStatus()
      }

      /**
       * These variants are produced by getProductionAvailabilityRequest; a 400 from that endpoint
       * has no variant and becomes a failure.
       */
      sealed class GetProductionAvailabilityResponseStatus {
        data class _200(val value: ProductionAvailabilityResponse): GetProductionAvailabilityResponseStatus()
        data class _404(val value: ErrorResponse): GetProductionAvailabilityResponseStatus()
      }

      /**
       * These variants are produced by getProductionCallToActionsRequest for statuses 200 and 404.
       */
      sealed class GetProductionCallToActionsResponseStatus {
        data class _200(val value: CallToActionsResponse): GetProductionCallToActionsResponseStatus()
        data class _404(val value: ErrorResponse): GetProductionCallToActionsResponseStatus()
      }

  
  /**
   * When type is left at its default of null, the details call is made without a type filter
   * argument.
   */
  data class GetProductionDetailsQueryParams(override val id: String, override val type: ProductionType? = null): IGetProductionDetailsQueryParams

      interface IGetProductionDetailsQueryParams {
            val id: kotlin.String
                  val type: ProductionType?
        }

      /**
       * Unlike most result types here, this one also has a 400 variant for the details endpoint.
       */
      sealed class GetProductionDetailsResponseStatus {
        data class _200(val value: Production): GetProductionDetailsResponseStatus()
        data class _400(val value: ErrorResponse): GetProductionDetailsResponseStatus()
        data class _404(val value: ErrorResponse): GetProductionDetailsResponseStatus()
      }

      sealed class GetProductionHuntItemsResponseStatus {
        data class _200(val value: HuntItems): GetProductionHuntItemsResponseStatus()
        data class _404(val value: ErrorResponse): GetProductionHuntItemsResponseStatus()
      }

      sealed class GetProductionLinksResponseStatus {
        data class _200(val value: ProductionLinks): GetProductionLinksResponseStatus()
        data class _404(val value: ErrorResponse): GetProductionLinksResponseStatus()
      }

      sealed class GetProductionNewsResponseStatus {
        data class _200(val value: NewsResponse): GetProductionNewsResponseStatus()
        data class _404(val value: ErrorResponse): GetProductionNewsResponseStatus()
      }

  
  /**
   * member defaults to null, so statistics can be asked for without naming a member.
   */
  data class GetProductionStatisticsQueryParams(override val id: String, override val member: String? = null): IGetProductionStatisticsQueryParams

      interface IGetProductionStatisticsQueryParams {
            val id: kotlin.String
                  val member: kotlin.String?
        }

      sealed class GetProductionStatisticsResponseStatus {
        data class _200(val value: ProductionStatistics): GetProductionStatisticsResponseStatus()
        data class _404(val value: ErrorResponse): GetProductionStatisticsResponseStatus()
      }

      /**
       * A 400 and a 404 both carry an ErrorResponse, so callers tell them apart by the variant
       * type.
       */
      sealed class GetProductionsResponseStatus {
        data class _200(val value: ProductionsResponse): GetProductionsResponseStatus()
        data class _400(val value: ErrorResponse): GetProductionsResponseStatus()
        data class _404(val value: ErrorResponse): GetProductionsResponseStatus()
      }

  
  /**
   * Every filter except id defaults to null, and a null filter is left out of the query string.
   */
  data class MemberProductionRelationshipsQueryParams(override val id: String, override val cursor: String? = null, override val perPage: Int? = null, override val sort: MembersSort? = null, override val member: String? = null, override val memberRelationship: MemberRelationships? = null, override val productionRelationship: FilmMemberRelationship? = null): IMemberProductionRelationshipsQueryParams

      /**
       * The property order here differs from the function parameters, but the overload maps each
       * one by name.
       */
      interface IMemberProductionRelationshipsQueryParams {
            val cursor: kotlin.String?
                  val id: kotlin.String
                  val member: kotlin.String?
                  val memberRelationship: MemberRelationships?
                  val perPage: kotlin.Int?
                  val productionRelationship: FilmMemberRelationship?
                  val sort: MembersSort?
        }


      sealed class ReportProductionResponseStatus {
        /**
         * A data object because a 204 response carries no body to hold.
         */
        data object _204: ReportProductionResponseStatus()
        data class _400(val value: ErrorResponse): ReportProductionResponseStatus()
        data class _404(val value: ErrorResponse): ReportProductionResponseStatus()
      }

      /**
       * Only a 200 variant exists, because reportReasonsRequest returns success only for that
       * status.
       */
      sealed class ReportReasonsResponseStatus {
        data class _200(val value: ReportReasonMetadataResponse): ReportReasonsResponseStatus()
      }


}
