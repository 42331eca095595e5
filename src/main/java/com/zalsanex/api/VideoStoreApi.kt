/*
 * Wraps the video store HTTP endpoints in suspend functions that return a Result holding a sealed
 * status type, with one variant per documented HTTP status code. The request handlers shown here
 * build a Ktor HttpRequestBuilder and authorize a copy of it through configuration.securityClient
 * with the OAUTH scheme and the "user" and "client:firstparty" scopes. On NotAuthenticated they
 * reauthenticate once and authorize again, and only a copy that authorized cleanly is merged back.
 * After the request runs, a 401 triggers one reauthentication and one recursive retry with
 * allowsReauth set to false. Listed statuses come back as Result.success, while auth errors,
 * unlisted statuses and thrown exceptions come back as Result.failure. The query-parameter
 * overloads forward to the positional overloads, and several public entry points first switch to
 * Dispatchers.IO.
 */
package com.zalsanex.api

import com.zalsanex.api.VideoStoreApi.VideoStoreProductResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.MemberVideoStoreProductItemRelationship
import com.zalsanex.api.model.MemberVideoStoreProductRelationship
import com.zalsanex.api.model.PlaybackDeviceType
import com.zalsanex.api.model.VideoStoreAuthorisedPlaybackResponse
import com.zalsanex.api.model.VideoStoreCollection
import com.zalsanex.api.model.VideoStoreCollectionsResponse
import com.zalsanex.api.model.VideoStoreEmbeddedPlaybackResponse
import com.zalsanex.api.model.VideoStoreHomeResponse
import com.zalsanex.api.model.VideoStoreLibraryResponse
import com.zalsanex.api.model.VideoStoreLibrarySort
import com.zalsanex.api.model.VideoStoreMeResponse
import com.zalsanex.api.model.VideoStorePlaybackResponse
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.api.model.VideoStoreProductItemsResponse
import com.zalsanex.api.model.VideoStoreProductPurchase
import com.zalsanex.api.model.VideoStoreProductsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Every endpoint reads configuration.securityClient at call time, so a null security client means
 * requests go out unauthorized instead of failing. Because the class is open, its open suspend
 * members can be overridden in subclasses.
 */
open class VideoStoreApi(val configuration: Configuration) {
    /**
     * This is evaluated once, at construction, from configuration.client. Every HttpStatement and
     * client.request call in this class sends through this same HttpClient instance.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Purchases a video store product and returns the purchase on success.
     *
     * Responses:
     *  - 200: Success
     *  - 400: Error response
     *  - 403: Error response
     *  - 404: Error response
     *
     * @param id The product ID
     * @param allowsReauth Whether a 401 response may trigger reauthentication and one retry
     */
    suspend fun purchaseProduct(id: String, allowsReauth: Boolean = true): Result<PurchaseProductResponseStatus> = coroutineScope {
        // Every Throwable raised inside, including one thrown while decoding a response body,
        // reaches the catch and comes back as Result.failure instead of propagating to the caller.
        try {
            // Create the request
            val request = HttpRequestBuilder().apply {
                // The method is assigned again just before execution, after the authorized copy
                // has been merged back into this builder. The id is substituted into the path
                // verbatim, so id "p1" yields "video-store/product/p1/purchase".
                method = HttpMethod.Post
                // Path parameters
                url("video-store/product/{id}/purchase".replace("{id}", id.toString()))
            }

            // Apply security on a copy of the request; changes are applied only if authorization succeeds
            var pendingAuthError: Throwable? = null
            // This becomes true only when no deferred authorization error exists. That covers
            // three cases: first-try success, success after reauthentication, or no security
            // client at all.
            var performedPreAuth = false
            // takeFrom copies the method, URL, headers, attributes and body, so the security
            // client sees the full request. Any headers it adds stay on authRequest until the
            // merge below.
            val authRequest = HttpRequestBuilder().takeFrom(request)
            // If securityClient is null, this block is skipped and pendingAuthError stays null, so
            // the request is sent as built. Inside the lambda, the parameter named client shadows
            // the class's HttpClient property.
            configuration.securityClient?.let { client ->
                val schemes = listOf("user", "client:firstparty")
                // The same scheme and scope list is passed to authorize, reauthenticate and the
                // retry authorize, so all three act on one credential set.
                val authResult = client.authorize(authRequest, SecurityScheme.OAUTH, schemes)
                // exceptionOrNull returns null on success, so a successful authorize skips the
                // whole error-handling block.
                authResult.exceptionOrNull()?.let { error ->
                    // Only handle authentication errors for reauthentication
                    if (error is APIException.NotAuthenticated) {
                        // The reauthentication input comes from the copy being authorized, not
                        // from a response. The 401 path below instead derives it from the received
                        // response.
                        val requestData = authRequest.requestData()
                        // Reauthentication is attempted at most once per pre-auth pass. There is
                        // no loop here.
                        val reauthResult = client.reauthenticate(
                            requestData,
                            SecurityScheme.OAUTH,
                            schemes
                        )
                        // A reauthentication failure ends the call before any HTTP request is
                        // sent, and the error is returned unchanged.
                        reauthResult.exceptionOrNull()?.let {
                            return@coroutineScope Result.failure(it)
                        }
                        // Authorize again after successful reauthentication
                        val retryAuthResult = client.authorize(authRequest, SecurityScheme.OAUTH, schemes)
                        // If authorization still fails after a successful reauthentication, that
                        // error is returned as is, without a second reauthentication attempt.
                        retryAuthResult.exceptionOrNull()?.let {
                            return@coroutineScope Result.failure(it)
                        }
                    } else {
                        // Errors other than NotAuthenticated are held here instead of being
                        // returned at once. The checks after this block turn them into the call's
                        // failure.
                        pendingAuthError = error
                    }
                }
            }
            // A null pending error covers first-try success, recovery through reauthentication,
            // and the no-security-client case. In each of these the copy is safe to merge back.
            if (pendingAuthError == null) {
                performedPreAuth = true
                request.takeFrom(authRequest) // Apply any changes made during pre-auth
            }
            // This check only passes when pendingAuthError was set, so the let always returns
            // here. Nothing is sent with a request that failed authorization.
            if (!performedPreAuth) {
                pendingAuthError?.let { return@coroutineScope Result.failure(it) }
            }

            // This reasserts POST after takeFrom has overwritten the builder's fields with those
            // of the authorized copy.
            request.method = HttpMethod.Post
            // Executing the statement yields a response whose body is decoded lazily by the body
            // calls in the branches below.
            val response = HttpStatement(request, client).execute()
            // The status is compared with == rather than used as a when subject, so the branches
            // are checked top to bottom with 401 first.
            val status = response.status
            // Handle 401 responses with reauthentication
            when {
                // A 401 here means the server rejected credentials that passed pre-authorization.
                // It is handled before the documented status codes.
                status == HttpStatusCode.Unauthorized -> {
                    // The recursive retry passes false, which limits each call to at most two HTTP
                    // sends. A second 401 becomes AuthenticationFailed.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(
                            APIException.AuthenticationFailed(response)
                        )
                    }
                    // The security client is read again because this branch runs separately from
                    // pre-auth. With no client, reauthentication is impossible.
                    val securityClient = configuration.securityClient
                    if (securityClient == null) {
                        return@coroutineScope Result.failure(
                            APIException.AuthenticationFailed(response)
                        )
                    }
                    // These scopes must match the pre-auth list so that reauthentication refreshes
                    // the credentials that authorize will use on the retry.
                    val schemes = listOf("user", "client:firstparty")
                    // The reauthentication data is built from the 401 response, so the security
                    // client can see what the server rejected.
                    val responseData = response.requestData()
                    // The retry happens only if this reauthentication succeeds. Otherwise its
                    // error becomes the call's failure.
                    val reauthResult = securityClient.reauthenticate(
                        responseData,
                        SecurityScheme.OAUTH,
                        schemes
                    )
                    // After a successful reauthentication, the call recurses with allowsReauth set
                    // to false. The retry repeats pre-authorization from scratch with the
                    // refreshed credentials.
                    reauthResult.exceptionOrNull()?.let {
                        return@coroutineScope Result.failure(it)
                    }
                    // Retry the request after successful reauthentication
                    return@coroutineScope purchaseProduct(id, allowsReauth = false)
                }
                // Handle specific status codes
                status == HttpStatusCode.fromValue(200) -> {
                    // If decoding into VideoStoreProductPurchase throws, the catch turns the
                    // exception into Result.failure.
                    val body = response.body<VideoStoreProductPurchase>()
                    return@coroutineScope Result.success(PurchaseProductResponseStatus._200(body))
                }
                // Error codes 400, 403 and 404 are Result.success carrying an ErrorResponse.
                // Callers must inspect the variant, because Result.failure is reserved for auth
                // failures, exceptions and unlisted statuses.
                status == HttpStatusCode.fromValue(400) -> {
                    val body = response.body<ErrorResponse>()
                    return@coroutineScope Result.success(PurchaseProductResponseStatus._400(body))
                }
                status == HttpStatusCode.fromValue(403) -> {
                    val body = response.body<ErrorResponse>()
                    return@coroutineScope Result.success(PurchaseProductResponseStatus._403(body))
                }
                // Any status not matched, for example 500, falls to the else branch. That branch
                // yields UnexpectedResponse as the when's value rather than through an explicit
                // return, and the try expression passes it out.
                status == HttpStatusCode.fromValue(404) -> {
                    val body = response.body<ErrorResponse>()
                    return@coroutineScope Result.success(PurchaseProductResponseStatus._404(body))
                }
                else -> Result.failure(
                    APIException.UnexpectedResponse(response)
                )
            }
        } catch (e: Throwable) {
            // This is the only exit for exceptions, so the function never throws to its caller.
            Result.failure(e)
        }
    }

    /**
     * Requests `video-store/me` for the current user.
     *
     * @return `_200` with [VideoStoreMeResponse]<br>`_400` with [ErrorResponse]<br>
     */
    private suspend fun fetchVideoStoreMe(
        allowsReauth: Boolean = true
    ): Result<VideoStoreMeResponseStatus> = coroutineScope {
        // The path has no placeholders, so it is used as is.
        val path = "video-store/me"
        try {
            val httpRequestBuilder = HttpRequestBuilder()
            httpRequestBuilder.url(path)

            // These two variables follow the same rule throughout: authorized false implies
            // authorizationError is non-null by the time the merge check runs.
            var authorized = false
            var authorizationError: Throwable? = null
            val securedBuilder = HttpRequestBuilder().takeFrom(httpRequestBuilder)
            val securityClient = configuration.securityClient
            // With no security client, the request counts as authorized, so the unchanged copy is
            // merged back and sent without credentials.
            if (securityClient == null) {
                authorized = true
            } else {
                // Authorization runs on securedBuilder, so a failed attempt cannot leave partial
                // headers on httpRequestBuilder.
                val authorizeError = securityClient.authorize(
                    securedBuilder,
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty")
                ).exceptionOrNull()
                if (authorizeError == null) {
                    authorized = true
                } else if (authorizeError !is APIException.NotAuthenticated) {
                    // Only NotAuthenticated leads to reauthentication. Any other authorization
                    // error is recorded and ends the call.
                    authorizationError = authorizeError
                } else {
                    // Not authenticated yet: reauthenticate once, then authorize again.
                    val reauthError = securityClient.reauthenticate(
                        securedBuilder.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty")
                    ).exceptionOrNull()
                    // A failed reauthentication is recorded and skips the second authorize
                    // attempt.
                    if (reauthError != null) {
                        authorizationError = reauthError
                    } else {
                        val retryError = securityClient.authorize(
                            securedBuilder,
                            SecurityScheme.OAUTH,
                            listOf("user", "client:firstparty")
                        ).exceptionOrNull()
                        // An error from the second authorize is final, because there is no further
                        // reauthentication in the pre-auth phase.
                        if (retryError != null) {
                            authorizationError = retryError
                        } else {
                            authorized = true
                        }
                    }
                }
            }
            // The authorized copy replaces the request's fields only on success. In the else
            // branch, authorizationError is always set, so that branch returns.
            if (authorized) {
                httpRequestBuilder.takeFrom(securedBuilder)
            } else {
                authorizationError?.let { return@coroutineScope Result.failure(it) }
            }

            // GET is assigned after the merge, so the request method is fixed regardless of what
            // the authorized copy carried.
            httpRequestBuilder.method = HttpMethod.Get
            val response = HttpStatement(httpRequestBuilder, client).execute()

            // Unlike purchaseProduct, this uses the status as the when subject. The branches still
            // test 401 before 200 and 400.
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }

                    // This local val named client shadows the class's HttpClient property only
                    // within this branch.
                    val client = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    // The reauthentication input comes from the 401 response, not from the request
                    // builder.
                    val data = response.requestData()

                    // Retry the original operation only if reauthentication was successful.
                    val reauthError = client.reauthenticate(
                        data,
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty")
                    ).exceptionOrNull()
                    // On reauthentication failure, its error is returned and no retry request is
                    // sent.
                    if (reauthError != null) {
                        return@coroutineScope Result.failure(reauthError)
                    }
                    // The retry goes through the public videoStoreMe, which switches to
                    // Dispatchers.IO and calls back into this function. Passing false means a
                    // second 401 returns AuthenticationFailed.
                    videoStoreMe(false)
                }
                // The body is decoded through the response's call. A decoding exception reaches
                // the catch as Result.failure.
                HttpStatusCode.fromValue(200) -> Result.success(
                    VideoStoreMeResponseStatus._200(response.call.body<VideoStoreMeResponse>())
                )
                // A 400 is a success variant carrying the ErrorResponse. Other statuses, including
                // 403 and 404, fall to the else branch as UnexpectedResponse.
                HttpStatusCode.fromValue(400) -> Result.success(
                    VideoStoreMeResponseStatus._400(response.call.body<ErrorResponse>())
                )
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Any exception thrown anywhere above is returned as a failure, never rethrown.
            Result.failure(e)
        }
    }


    /**
     * Unlike the other private fetchers, allowsReauth has no default here, so every caller must
     * pass it. The public videoStoreProduct overloads pass true or forward it.
     */
    private suspend fun fetchVideoStoreProduct(
        id: String,
        country: String?,
        allowsReauth: Boolean,
    ): Result<VideoStoreProductResponseStatus> = coroutineScope {
        // runCatching produces a Result wrapping a Result. getOrElse below returns the inner
        // Result on normal completion and turns a thrown exception into Result.failure.
        runCatching<Result<VideoStoreProductResponseStatus>> {
            // The id is substituted verbatim, so id "p7" gives "video-store/product/p7".
            val path = "video-store/product/{id}"
                .replace("{id}", id)

            val builder = HttpRequestBuilder()
            builder.url(path)
            // The country query parameter is appended only when country is non-null. For example,
            // id "p7" with country "NZ" becomes video-store/product/p7?country=NZ, and a null
            // country adds no parameter.
            builder.url {
                country?.let { parameters.append("country", it) }
            }

            // Authorize a copy of the request; on success the copy is taken back into the request.
            var authorized = false
            // As in the other fetchers, a false authorized flag after the block always comes with
            // a recorded error.
            var authorizationError: Throwable? = null
            // The copy carries the country query parameter too, so the security client authorizes
            // the exact URL that will be sent.
            val authorizedRequest = HttpRequestBuilder().takeFrom(builder)
            val securityClient = configuration.securityClient
            // A null security client skips authorization and marks the request authorized, so it
            // is sent without credentials.
            if (securityClient != null) {
                val authorizeError = securityClient.authorize(
                    authorizedRequest,
                    SecurityScheme.OAUTH,
                    listOf("user", "client:firstparty"),
                ).exceptionOrNull()
                // Success on the first attempt goes straight to the merge, with no
                // reauthentication.
                if (authorizeError == null) {
                    authorized = true
                } else if (authorizeError !is APIException.NotAuthenticated) {
                    // Errors other than NotAuthenticated end the call without a reauthentication
                    // attempt.
                    authorizationError = authorizeError
                } else {
                    // Reauthentication uses request data built from the copy, then authorize runs
                    // once more on that same copy.
                    val reauthError = securityClient.reauthenticate(
                        authorizedRequest.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty"),
                    ).exceptionOrNull()
                    // A failed reauthentication skips the second authorize, and its error becomes
                    // the call's failure.
                    if (reauthError != null) {
                        authorizationError = reauthError
                    } else {
                        val retryError = securityClient.authorize(
                            authorizedRequest,
                            SecurityScheme.OAUTH,
                            listOf("user", "client:firstparty"),
                        ).exceptionOrNull()
                        // An error from the retried authorize is final for this call.
                        if (retryError != null) {
                            authorizationError = retryError
                        } else {
                            authorized = true
                        }
                    }
                }
            } else {
                authorized = true
            }
            // The two separate checks act as an if/else: merge the copy when authorized, otherwise
            // return the recorded error.
            if (authorized) {
                builder.takeFrom(authorizedRequest)
            }
            if (!authorized) {
                // return@runCatching makes this failure the inner Result, which getOrElse passes
                // through unchanged.
                authorizationError?.let { return@runCatching Result.failure(it) }
            }

            // GET is set after the merge so that the copied fields cannot replace it.
            builder.method = HttpMethod.Get
            // client.request executes the builder directly and returns the response. The status
            // mapping below then decodes the body.
            val response = client.request(builder)
            when (response.status) {
                // Here 200 is listed before 401 in the when. Each status still matches exactly one
                // branch, so the order does not change the outcome.
                HttpStatusCode.fromValue(200) ->
                    response
                        .body<VideoStoreProduct>()
                        .successResult()

                // A rejected request on a call that allows reauthentication triggers one
                // reauthentication followed by one retry.
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@runCatching Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val responseSecurityClient = configuration.securityClient
                        ?: return@runCatching Result.failure(APIException.AuthenticationFailed(response))
                    // These flags record the reauthentication outcome so the failure and retry
                    // paths below can be told apart.
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    val reauthFailure = responseSecurityClient.reauthenticate(
                        response.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("user", "client:firstparty"),
                    ).exceptionOrNull()
                    // exceptionOrNull is non-null exactly when reauthentication failed, and that
                    // error becomes the call's failure.
                    if (reauthFailure != null) {
                        reauthError = reauthFailure
                    } else {
                        reauthenticated = true
                    }
                    // If reauthentication failed, the failure carries reauthError when present,
                    // and AuthenticationFailed for this response otherwise.
                    if (!reauthenticated) {
                        return@runCatching Result.failure(
                            reauthError ?: APIException.AuthenticationFailed(response),
                        )
                    }
                    // The retry keeps the same id and country and passes allowsReauth false. Its
                    // Result becomes the inner value that getOrElse returns.
                    return@runCatching videoStoreProduct(id, country, false)
                }
                // The 400, 403 and 404 bodies are wrapped by the private extension helpers at the
                // bottom of the file, each as Result.success with its own status variant.
                HttpStatusCode.fromValue(400) ->
                    response
                        .body<ErrorResponse>()
                        .badRequestResult()
                HttpStatusCode.fromValue(403) ->
                    response
                        .body<ErrorResponse>()
                        .forbiddenResult()
                HttpStatusCode.fromValue(404) ->
                    response
                        .body<ErrorResponse>()
                        .notFoundResult()
                else ->
                    return@runCatching Result.failure(APIException.UnexpectedResponse(response))
            }
        }.getOrElse { Result.failure(it) }
    }



    /**
     * Authorization here uses a labeled run block with early returns instead of a chain of else
     * branches. The outcome rules match the other fetchers.
     */
    private suspend fun fetchVideoStoreProductItem(id: String, allowsReauth: Boolean = true): Result<VideoStoreProductItemResponseStatus> = coroutineScope {
        // The id is placed into the path unchanged. id "i3" becomes "video-store/product/item/i3".
        val path = "video-store/product/item/{id}".replace("{id}", id.toString())
        try {
            val request = HttpRequestBuilder()
            request.url(path)
            var authorized = false
            var authError: Throwable? = null
            // The labeled run block lets each failure leave through return@authorize. Those exits
            // skip the two lines at its end that mark the request authorized and merge the copy.
            if (!authorized) run authorize@{
                // The copy is created inside the block, so it exists only for this authorization
                // pass.
                val authRequest = HttpRequestBuilder().takeFrom(request)
                val securityClient = configuration.securityClient
                // With no security client, control falls through to the end of the block, and the
                // unmodified copy is merged back.
                if (securityClient != null) {
                    val failure = securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user", "client:firstparty")).exceptionOrNull()
                    if (failure != null) {
                        // Errors other than NotAuthenticated are stored and end the block at once,
                        // without reauthentication.
                        if (failure !is APIException.NotAuthenticated) {
                            authError = failure
                            return@authorize
                        }
                        // Not signed in yet: reauthenticate, then try authorizing once more
                        securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                            .onFailure {
                                // Result.onFailure is inline, so return@authorize leaves the whole
                                // run block, not just the lambda. The code after it does not run.
                                authError = it
                                return@authorize
                            }
                        securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                            .onFailure {
                                // A failure on the second authorize is stored and exits the block
                                // the same way. A success falls through to the merge.
                                authError = it
                                return@authorize
                            }
                    }
                }
                // This point is reached after first-try success, recovery through
                // reauthentication, or with no security client.
                authorized = true
                request.takeFrom(authRequest)
            }
            // authorized is false only when one of the early exits stored authError, so this check
            // returns that error.
            if (!authorized) {
                val error = authError
                if (error != null) return@coroutineScope Result.failure(error)
            }
            // GET is assigned after the merge so that the copied builder fields cannot override
            // it.
            request.method = HttpMethod.Get
            val response = HttpStatement(request, client).execute()
            // 401 is handled first. The documented codes follow, and every other status becomes
            // UnexpectedResponse.
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // On the retry, allowsReauth is false, so a second 401 fails with
                    // AuthenticationFailed instead of looping.
                    if (!allowsReauth) return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    // This check always passes at this point, so reauthentication runs exactly
                    // once in this branch. onSuccess and onFailure record its outcome.
                    if (!reauthenticated) {
                        securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user", "client:firstparty"))
                            .onSuccess { reauthenticated = true }
                            .onFailure { reauthError = it }
                    }
                    // On successful reauthentication, the last expression of the branch retries
                    // through videoStoreProductItem with reauthentication disabled. That call
                    // switches to Dispatchers.IO before calling back into this function.
                    if (!reauthenticated) {
                        return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                    }
                    // Retry once without allowing another reauthentication
                    videoStoreProductItem(id, allowsReauth = false)
                }
                // Each documented status decodes its own body type. A decoding exception is caught
                // below as Result.failure.
                HttpStatusCode.fromValue(200) -> Result.success(VideoStoreProductItemResponseStatus._200(response.body<VideoStoreProductItem>()))
                HttpStatusCode.fromValue(400) -> Result.success(VideoStoreProductItemResponseStatus._400(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(403) -> Result.success(VideoStoreProductItemResponseStatus._403(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(VideoStoreProductItemResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // All exceptions from building, authorizing, sending or decoding end up here as
            // failures.
            Result.failure(e)
        }
    }



    // The query-parameter overloads always allow reauthentication.
    suspend fun collections(params: ICollectionsQueryParams): Result<CollectionsResponseStatus> =
        collections(params.cursor, params.perPage, true)

    /**
     * This forwards cursor, perPage and sort in the positional order of the history overload.
     */
    suspend fun history(params: IHistoryQueryParams): Result<HistoryResponseStatus> =
        history(params.cursor, params.perPage, params.sort, true)

    /**
     * Forwards refresh first, matching the library overload's parameter order.
     */
    suspend fun library(params: ILibraryQueryParams): Result<LibraryResponseStatus> =
        library(params.refresh, params.cursor, params.perPage, params.sort, true)

    /**
     * Both fields are required by IPlaybackQueryParams, so this overload never passes null for
     * them.
     */
    suspend fun playback(params: IPlaybackQueryParams): Result<PlaybackResponseStatus> =
        playback(params.id, params.deviceType, true)

    // Query parameters for the products, product items and playback progress calls.


    suspend fun productItems(params: IProductItemsQueryParams): Result<ProductItemsResponseStatus> =
        productItems(params.id, params.cursor, params.perPage, true)

    /**
     * filmId and collectionId are forwarded in that order after the paging fields.
     */
    suspend fun products(params: IProductsQueryParams): Result<ProductsResponseStatus> =
        products(params.cursor, params.perPage, params.filmId, params.collectionId, true)

    /**
     * The nullable sessionId and watchProgressSeconds are forwarded as is, including null.
     */
    suspend fun updatePlaybackProgress(params: IUpdatePlaybackProgressQueryParams): Result<UpdatePlaybackProgressResponseStatus> =
        updatePlaybackProgress(params.id, params.sessionId, params.watchProgressSeconds, true)



    /**
     * Delegates to collectionsWithReauth, whose parameters put allowsReauth first, so the
     * arguments are reordered here.
     */
    public open suspend fun collections(
        cursor: String? = null,
        perPage: Int? = null,
        allowsReauth: Boolean = true,
    ): Result<CollectionsResponseStatus> = collectionsWithReauth(allowsReauth, cursor, perPage)

    /**
     * Builds a VideoStoreHistoryCall bound to this API and invokes it with the current coroutine
     * scope. Its Result is returned unchanged.
     */
    public open suspend fun history(
        cursor: String? = null,
        perPage: Int? = null,
        sort: VideoStoreLibrarySort? = null,
        allowsReauth: Boolean = true,
    ): Result<HistoryResponseStatus> = coroutineScope { VideoStoreHistoryCall(this@VideoStoreApi, allowsReauth, cursor, perPage, sort)(this) }

    /**
     * Delegates to embeddedPlaybackStatus with the arguments unchanged.
     */
    public open suspend fun embeddedPlayback(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<EmbeddedPlaybackResponseStatus> = embeddedPlaybackStatus(id, allowsReauth)

    /**
     * The session is identified by a UUID. Both arguments are passed straight to
     * endWatchSessionBody.
     */
    public open suspend fun endWatchSession(
        sessionId: UUID,
        allowsReauth: Boolean = true,
    ): Result<EndWatchSessionResponseStatus> = endWatchSessionBody(sessionId, allowsReauth)

    /**
     * sessionId and watchProgressSeconds are nullable but have no defaults, so positional callers
     * must pass them, even as null. The request runs on Dispatchers.IO.
     */
    public open suspend fun updatePlaybackProgress(
        id: String,
        sessionId: UUID?,
        watchProgressSeconds: Int?,
        allowsReauth: Boolean = true,
    ): Result<UpdatePlaybackProgressResponseStatus> = withContext(Dispatchers.IO) {
        updatePlaybackProgressRequest(id, allowsReauth, sessionId, watchProgressSeconds)
    }

    /**
     * This API instance is passed into the request function, which runs on Dispatchers.IO.
     */
    public open suspend fun videoStoreActiveProductItemRelationship(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<VideoStoreActiveProductItemRelationshipResponseStatus> = withContext(Dispatchers.IO) {
        videoStoreActiveProductItemRelationshipRequest(id, this@VideoStoreApi, allowsReauth)
    }


    /**
     * A VideoStoreCollectionRequest is constructed and invoked immediately through its invoke
     * operator, on Dispatchers.IO.
     */
    public open suspend fun videoStoreCollection(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<VideoStoreCollectionResponseStatus> = withContext(Dispatchers.IO) {
        VideoStoreCollectionRequest(id, this@VideoStoreApi, allowsReauth)()
    }

    /**
     * Switches to Dispatchers.IO and returns whatever videoStoreHomeRequest produces.
     */
    public open suspend fun videoStoreHome(
        allowsReauth: Boolean = true,
    ): Result<VideoStoreHomeResponseStatus> = withContext(Dispatchers.IO) {
        videoStoreHomeRequest(allowsReauth)
    }

    /**
     * This is the public entry for fetchVideoStoreMe and also the target of that function's own
     * 401 retry, so each retry passes through Dispatchers.IO again.
     */
    public open suspend fun videoStoreMe(
        allowsReauth: Boolean = true,
    ): Result<VideoStoreMeResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreMe(allowsReauth)
    }

    /**
     * The query-parameter overload always passes allowsReauth true and forwards the country, null
     * included.
     */
    public open suspend fun videoStoreProduct(
        queryParams: IVideoStoreProductQueryParams,
    ): Result<VideoStoreProductResponseStatus> =
        videoStoreProduct(id = queryParams.id, country = queryParams.country, allowsReauth = true)

    /**
     * This is the public entry for fetchVideoStoreProduct and also the target of its 401 retry. It
     * always runs on Dispatchers.IO.
     */
    public open suspend fun videoStoreProduct(
        id: String,
        country: String? = null,
        allowsReauth: Boolean = true,
    ): Result<VideoStoreProductResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreProduct(id, country, allowsReauth)
    }

    /**
     * This is the public entry for fetchVideoStoreProductItem and the target of its retry, run on
     * Dispatchers.IO.
     */
    public open suspend fun videoStoreProductItem(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<VideoStoreProductItemResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreProductItem(id, allowsReauth)
    }

    /**
     * Paging inputs for collections. Both may be null, and collections passes them on unchanged.
     */
    public interface ICollectionsQueryParams {
        public val cursor: String?

        public val perPage: Int?
    }

    /**
     * Both fields default to null, so CollectionsQueryParams() requests with no paging values.
     */
    public data class CollectionsQueryParams(
        public override val cursor: String? = null,
        public override val perPage: Int? = null,
    ) : ICollectionsQueryParams

    /**
     * Has only 200, 400 and 403 variants, with no 404.
     */
    public sealed class CollectionsResponseStatus {
        public data class _200(
            public val `value`: VideoStoreCollectionsResponse,
        ) : CollectionsResponseStatus()

        public data class _400(
            public val `value`: ErrorResponse,
        ) : CollectionsResponseStatus()

        public data class _403(
            public val `value`: ErrorResponse,
        ) : CollectionsResponseStatus()
    }

    /**
     * Besides the usual codes, this type has a _441 variant that carries an ErrorResponse like the
     * other error variants.
     */
    public sealed class EmbeddedPlaybackResponseStatus {
        public data class _200(
            public val `value`: VideoStoreEmbeddedPlaybackResponse,
        ) : EmbeddedPlaybackResponseStatus()

        public data class _400(
            public val `value`: ErrorResponse,
        ) : EmbeddedPlaybackResponseStatus()

        public data class _403(
            public val `value`: ErrorResponse,
        ) : EmbeddedPlaybackResponseStatus()

        public data class _404(
            public val `value`: ErrorResponse,
        ) : EmbeddedPlaybackResponseStatus()

        public data class _441(
            public val `value`: ErrorResponse,
        ) : EmbeddedPlaybackResponseStatus()
    }

    /**
     * Passes this API and the scope-free arguments to libraryStatus inside a coroutineScope, and
     * returns its Result.
     */
    public open suspend fun library(
        refresh: Boolean? = null,
        cursor: String? = null,
        perPage: Int? = null,
        sort: VideoStoreLibrarySort? = null,
        allowsReauth: Boolean = true
    ): Result<LibraryResponseStatus> = coroutineScope { libraryStatus(this@VideoStoreApi, allowsReauth, refresh, cursor, perPage, sort) }


    /**
     * Delegates to productItemsStatus, with allowsReauth moved ahead of the paging values.
     */
    public open suspend fun productItems(
        id: String,
        cursor: String? = null,
        perPage: Int? = null,
        allowsReauth: Boolean = true
    ): Result<ProductItemsResponseStatus> = productItemsStatus(id, allowsReauth, cursor, perPage)


    /**
     * Purchase details are looked up by UUID, unlike the String ids used by the product endpoints.
     */
    public open suspend fun purchaseDetails(id: UUID, allowsReauth: Boolean = true): Result<PurchaseDetailsResponseStatus> = purchaseDetailsResult(id, allowsReauth)


    /**
     * Delegates directly to trailerPlaybackRequest with the arguments unchanged.
     */
    public open suspend fun trailerPlayback(id: String, allowsReauth: Boolean = true): Result<TrailerPlaybackResponseStatus> = trailerPlaybackRequest(id, allowsReauth)



    /**
     * Unlike ILibraryQueryParams, this has no refresh field.
     */
    interface IHistoryQueryParams {
        val cursor: String?

        val perPage: Int?

        val sort: VideoStoreLibrarySort?
    }

    /**
     * history takes the same cursor, perPage and sort fields, plus a refresh flag for library.
     */
    interface ILibraryQueryParams {
        val refresh: Boolean?

        val cursor: String?

        val perPage: Int?

        val sort: VideoStoreLibrarySort?
    }







    /**
     * Every field defaults to null, so LibraryQueryParams() sends no optional values.
     */
    data class LibraryQueryParams(
        override val refresh: Boolean? = null,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: VideoStoreLibrarySort? = null,
    ) : ILibraryQueryParams

    /**
     * Every field defaults to null, matching the defaults of the positional history overload.
     */
    data class HistoryQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: VideoStoreLibrarySort? = null,
    ) : IHistoryQueryParams

    // Variants are named after the HTTP status code; toString reports the bare code.
    sealed class HistoryResponseStatus {
        data class _200(
            val `value`: VideoStoreLibraryResponse,
        ) : HistoryResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        data class _400(
            val `value`: ErrorResponse,
        ) : HistoryResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        data class _403(
            val `value`: ErrorResponse,
        ) : HistoryResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        data class _404(
            val `value`: ErrorResponse,
        ) : HistoryResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    sealed class EndWatchSessionResponseStatus {
        /**
         * A data object with no payload, because a 204 response carries no body to decode.
         */
        data object _204 : EndWatchSessionResponseStatus() {
            override fun toString(): String = "204"
        }

        data class _400(
            val `value`: ErrorResponse,
        ) : EndWatchSessionResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        data class _403(
            val `value`: ErrorResponse,
        ) : EndWatchSessionResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
    }

    /**
     * Both fields are non-null and required, so playback cannot be called through this interface
     * without a device type.
     */
    interface IPlaybackQueryParams {
        val `id`: kotlin.String
        val `deviceType`: PlaybackDeviceType
    }

    // Query parameters for playback.
    data class PlaybackQueryParams(
        override val `id`: kotlin.String,
        override val `deviceType`: PlaybackDeviceType
    ) :
        IPlaybackQueryParams

    /**
     * id is required, while cursor and perPage are optional paging values.
     */
    interface IProductItemsQueryParams {
        val `id`: kotlin.String
        val `cursor`: kotlin.String?
        val `perPage`: kotlin.Int?
    }

    // Query parameters for product items.
    data class ProductItemsQueryParams(
        override val `id`: kotlin.String,
        override val `cursor`: kotlin.String? = null,
        override val `perPage`: kotlin.Int? = null
    ) :
        IProductItemsQueryParams

    // Each variant's toString names only the status code.
    sealed class PlaybackResponseStatus {
        // Authorised playback.
        data class _200(val `value`: VideoStoreAuthorisedPlaybackResponse) : PlaybackResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        data class _400(val `value`: ErrorResponse) : PlaybackResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        // Error, forbidden.
        data class _403(val `value`: ErrorResponse) : PlaybackResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        // Error, not found.
        data class _404(val `value`: ErrorResponse) : PlaybackResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }

        /**
         * _441 is modeled as an error variant carrying an ErrorResponse, the same as _400 through
         * _404.
         */
        data class _441(val `value`: ErrorResponse) : PlaybackResponseStatus() {
            override fun toString(): String = "441(value=$value)"
        }
    }

    // Each variant's toString names only the status code.
    sealed class LibraryResponseStatus {
        // Library information.
        data class _200(val `value`: VideoStoreLibraryResponse) : LibraryResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        data class _400(val `value`: ErrorResponse) : LibraryResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        // Error, forbidden.
        data class _403(val `value`: ErrorResponse) : LibraryResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        // Error, not found.
        data class _404(val `value`: ErrorResponse) : LibraryResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Every field is nullable, so products can be called with no filters or paging.
     */
    interface IProductsQueryParams {
        val cursor: String?
        val perPage: Int?
        val filmId: String?
        val collectionId: String?
    }

    // Response of the product items request, one subclass per HTTP status code.
    sealed class ProductItemsResponseStatus {
        /**
         * The error variants all carry ErrorResponse, so only the subclass tells 400, 403 and 404
         * apart.
         */
        data class _200(val value: VideoStoreProductItemsResponse) : ProductItemsResponseStatus()
        data class _400(val value: ErrorResponse) : ProductItemsResponseStatus()
        data class _403(val value: ErrorResponse) : ProductItemsResponseStatus()
        data class _404(val value: ErrorResponse) : ProductItemsResponseStatus()
    }

    /**
     * Every field defaults to null, so ProductsQueryParams() passes four nulls to products.
     */
    data class ProductsQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val filmId: String? = null,
        override val collectionId: String? = null,
    ) : IProductsQueryParams

    // Response of the products request, one subclass per HTTP status code.
    sealed class ProductsResponseStatus {
        data class _200(val value: VideoStoreProductsResponse) : ProductsResponseStatus()
        data class _400(val value: ErrorResponse) : ProductsResponseStatus()
        data class _403(val value: ErrorResponse) : ProductsResponseStatus()
    }

    // Response of the purchase details request, one subclass per HTTP status code.
    sealed class PurchaseDetailsResponseStatus {
        /**
         * The 200 variant carries VideoStoreProductPurchase, the same type purchaseProduct returns
         * on success.
         */
        data class _200(val value: VideoStoreProductPurchase) : PurchaseDetailsResponseStatus()
        data class _400(val value: ErrorResponse) : PurchaseDetailsResponseStatus()
        data class _403(val value: ErrorResponse) : PurchaseDetailsResponseStatus()
        data class _404(val value: ErrorResponse) : PurchaseDetailsResponseStatus()
    }

    /**
     * These are the exact variants purchaseProduct produces. Any other status becomes
     * UnexpectedResponse rather than a variant.
     */
    sealed class PurchaseProductResponseStatus {
        data class _200(val value: VideoStoreProductPurchase) : PurchaseProductResponseStatus()
        data class _400(val value: ErrorResponse) : PurchaseProductResponseStatus()
        data class _403(val value: ErrorResponse) : PurchaseProductResponseStatus()
        data class _404(val value: ErrorResponse) : PurchaseProductResponseStatus()
    }

    /**
     * The 200 variant carries VideoStorePlaybackResponse, unlike the authorised playback type used
     * by PlaybackResponseStatus.
     */
    sealed class TrailerPlaybackResponseStatus {
        data class _200(val value: VideoStorePlaybackResponse) : TrailerPlaybackResponseStatus()
        data class _400(val value: ErrorResponse) : TrailerPlaybackResponseStatus()
        data class _403(val value: ErrorResponse) : TrailerPlaybackResponseStatus()
        data class _404(val value: ErrorResponse) : TrailerPlaybackResponseStatus()
    }

    /**
     * Only id is required. The session and progress values may be null.
     */
    interface IUpdatePlaybackProgressQueryParams {
        val id: String
        val sessionId: UUID?
        val watchProgressSeconds: Int?
    }

    /**
     * sessionId and watchProgressSeconds default to null here, unlike the positional
     * updatePlaybackProgress overload.
     */
    data class UpdatePlaybackProgressQueryParams(
        override val id: String,
        override val sessionId: UUID? = null,
        override val watchProgressSeconds: Int? = null,
    ) : IUpdatePlaybackProgressQueryParams

    /**
     * Success is a bodiless _204 data object. The error variants include _410, alongside 400, 403
     * and 404.
     */
    sealed class UpdatePlaybackProgressResponseStatus {
        data object _204 : UpdatePlaybackProgressResponseStatus()
        data class _400(val value: ErrorResponse) : UpdatePlaybackProgressResponseStatus()
        data class _403(val value: ErrorResponse) : UpdatePlaybackProgressResponseStatus()
        data class _404(val value: ErrorResponse) : UpdatePlaybackProgressResponseStatus()
        data class _410(val value: ErrorResponse) : UpdatePlaybackProgressResponseStatus()
    }

    /**
     * Both _200 with a relationship and a bodiless _204 count as non-error outcomes.
     */
    sealed class VideoStoreActiveProductItemRelationshipResponseStatus {
        data class _200(val value: MemberVideoStoreProductItemRelationship) : VideoStoreActiveProductItemRelationshipResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        data object _204 : VideoStoreActiveProductItemRelationshipResponseStatus() {
            override fun toString(): String = "204"
        }
        data class _400(val value: ErrorResponse) : VideoStoreActiveProductItemRelationshipResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        data class _403(val value: ErrorResponse) : VideoStoreActiveProductItemRelationshipResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : VideoStoreActiveProductItemRelationshipResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Mirrors the product-item relationship type, but its 200 payload is
     * MemberVideoStoreProductRelationship.
     */
    sealed class VideoStoreActiveProductRelationshipResponseStatus {
        data class _200(val value: MemberVideoStoreProductRelationship) : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        data object _204 : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "204"
        }
        data class _400(val value: ErrorResponse) : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        data class _403(val value: ErrorResponse) : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : VideoStoreActiveProductRelationshipResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * 200 carries a single VideoStoreCollection rather than the paged collections response.
     */
    sealed class VideoStoreCollectionResponseStatus {
        data class _200(val value: VideoStoreCollection) : VideoStoreCollectionResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        data class _400(val value: ErrorResponse) : VideoStoreCollectionResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        data class _403(val value: ErrorResponse) : VideoStoreCollectionResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        data class _404(val value: ErrorResponse) : VideoStoreCollectionResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

  /**
   * Home has no 404 variant, so only 200, 400 and 403 can be represented.
   */
  sealed class VideoStoreHomeResponseStatus {
    data class _200(val value: VideoStoreHomeResponse): VideoStoreHomeResponseStatus()
    data class _400(val value: ErrorResponse): VideoStoreHomeResponseStatus()
    data class _403(val value: ErrorResponse): VideoStoreHomeResponseStatus()
  }

  /**
   * With only 200 and 400 here, fetchVideoStoreMe turns 403 and 404 into UnexpectedResponse
   * failures.
   */
  sealed class VideoStoreMeResponseStatus {
    data class _200(val value: VideoStoreMeResponse): VideoStoreMeResponseStatus()
    data class _400(val value: ErrorResponse): VideoStoreMeResponseStatus()
  }

  /**
   * These four variants are built by the private extension helpers at the bottom of the file.
   */
  sealed class VideoStoreProductResponseStatus {
    data class _200(val value: VideoStoreProduct): VideoStoreProductResponseStatus()
    data class _400(val value: ErrorResponse): VideoStoreProductResponseStatus()
    data class _403(val value: ErrorResponse): VideoStoreProductResponseStatus()
    data class _404(val value: ErrorResponse): VideoStoreProductResponseStatus()
  }

  /**
   * These match the four documented statuses that fetchVideoStoreProductItem maps.
   */
  sealed class VideoStoreProductItemResponseStatus {
    data class _200(val value: VideoStoreProductItem): VideoStoreProductItemResponseStatus()
    data class _400(val value: ErrorResponse): VideoStoreProductItemResponseStatus()
    data class _403(val value: ErrorResponse): VideoStoreProductItemResponseStatus()
    data class _404(val value: ErrorResponse): VideoStoreProductItemResponseStatus()
  }

  /**
   * id is required, and a null country leaves out the country query parameter.
   */
  interface IVideoStoreProductQueryParams {
    val id: String
    val country: String?
  }

  /**
   * country defaults to null, so VideoStoreProductQueryParams("p7") requests the product with no
   * country parameter.
   */
  data class VideoStoreProductQueryParams(
    override val id: String,
    override val country: String? = null,
  ): IVideoStoreProductQueryParams

}

/**
 * The nested type is imported at the top of the file, so these top-level helpers can name it
 * unqualified. Each helper wraps its receiver as Result.success, because documented error statuses
 * are successes.
 */
private fun VideoStoreProduct.successResult() =
    Result.success(VideoStoreProductResponseStatus._200(value = this))

/**
 * ErrorResponse has three helpers, so the chosen helper name alone sets the status variant. Here
 * it is 400.
 */
private fun ErrorResponse.badRequestResult() =
    Result.success(VideoStoreProductResponseStatus._400(value = this))

/**
 * Wraps an ErrorResponse as the 403 variant for fetchVideoStoreProduct.
 */
private fun ErrorResponse.forbiddenResult() =
    Result.success(VideoStoreProductResponseStatus._403(value = this))

/**
 * Wraps an ErrorResponse as the 404 variant for fetchVideoStoreProduct.
 */
private fun ErrorResponse.notFoundResult() =
    Result.success(VideoStoreProductResponseStatus._404(value = this))

