/*
 * Wraps the member ("me") endpoints of an HTTP API in Ktor calls. Each public open suspend method
 * switches to Dispatchers.IO and hands off to a private call function or helper, which returns a
 * Result wrapping a sealed status type for that endpoint. The shown call functions share one flow:
 * build an HttpRequestBuilder, authorize it through configuration.securityClient with OAuth scopes
 * (reauthenticating once on NotAuthenticated), send it, then map the status code. A 401 reply
 * triggers one reauthentication and one retry with allowsReauth = false, so a second 401 ends in
 * AuthenticationFailed. Listed error statuses such as 403 or 404 come back as Result.success
 * holding an ErrorResponse; other statuses and thrown exceptions become Result.failure.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package com.zalsanex.api

import com.zalsanex.api.model.CollectRequest
import com.zalsanex.api.model.DeregisterPushNotificationsRequest
import com.zalsanex.api.model.DisableAccountRequest
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FavoriteFilmsUpdateRequest
import com.zalsanex.api.model.FavoriteShowsUpdateRequest
import com.zalsanex.api.model.LikeUpdateRequest
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.api.model.MemberSettingsUpdateResponse
import com.zalsanex.api.model.PrivateNoteUpdateRequest
import com.zalsanex.api.model.PrivateNoteUpdateResponse
import com.zalsanex.api.model.RateUpdateRequest
import com.zalsanex.api.model.RegisterPushNotificationsRequest
import com.zalsanex.api.model.SaleSharingChoiceRequest
import com.zalsanex.api.model.SaleSharingChoiceResponse
import com.zalsanex.api.model.SubscribeUpdateRequest
import com.zalsanex.api.model.TagCheckRequest
import com.zalsanex.api.model.TagCheckResponse
import com.zalsanex.api.model.TagDeleteRequest
import com.zalsanex.api.model.TagUpdateRequest
import com.zalsanex.api.model.WatchUpdateRequest
import com.zalsanex.api.model.WatchlistUpdateRequest
import com.zalsanex.api.model.WatchlistUpdateResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.NullBody
import io.ktor.http.contentType
import io.ktor.util.reflect.TypeInfo
import kotlin.Result
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The only state is the Configuration and the client taken from it. Every endpoint method is open.
 * disableCall, likeCall, subscribeCall, updateCall and whoAmICall retry through these public
 * methods, so a subclass override also receives those retries.
 */
open class MeApi(val configuration: Configuration) {
    /**
     * Read once at construction and used to send every request below. Authorization instead reads
     * configuration.securityClient again on each call.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Sends POST me/disable with the JSON body and maps the reply to DisableResponseStatus. Every
     * authorize and reauthenticate step, including the 401 path, uses the scopes user:owner and
     * security:modify. The first attempt has allowsReauth true by default; the retry passes false.
     */
    private suspend fun disableCall(requestBody: DisableAccountRequest?, allowsReauth : Boolean = true): Result<DisableResponseStatus> =
        coroutineScope {
            try {
                val localVariablePath = "me/disable"

                // This builder is the one that gets sent. Authorization replaces its contents
                // through takeFrom only once the copy has been authorized.
                val builder = HttpRequestBuilder()
                builder.method = HttpMethod.Post
                builder.url(localVariablePath)
                builder.contentType(ContentType.parse("application/json"))
                builder.setBody(requestBody)

                // requestError stays null when there is no security client, so the request is then
                // sent with no authorization applied.
                var requestAuthorized = false
                var requestError : Throwable? = null
                if (requestAuthorized == false) {
                    // Authorize a copy first and only apply it to the request once authorization succeeded.
                    val authBuilder = HttpRequestBuilder().takeFrom(builder)
                    val securityClient = configuration.securityClient
                    if (securityClient != null) {
                        // On NotAuthenticated, credentials are reauthenticated from the copy's
                        // request data and the same copy is authorized again. Any other error is
                        // kept and stops the call before sending.
                        val authError = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user:owner", "security:modify")).exceptionOrNull()
                        when (authError) {
                            null -> {
                                requestAuthorized = true
                                // Copies the authorized state back into builder. Without this step
                                // the request would go out exactly as it was built.
                                builder.takeFrom(authBuilder)
                            }
                            is APIException.NotAuthenticated -> {
                                val reauthError =
                                    securityClient.reauthenticate(requestData(authBuilder), SecurityScheme.OAUTH, listOf("user:owner", "security:modify"))
                                        .exceptionOrNull()
                                when (reauthError) {
                                    null -> {
                                        val retryError = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user:owner", "security:modify")).exceptionOrNull()
                                        when (retryError) {
                                            null -> {
                                                requestAuthorized = true
                                                builder.takeFrom(authBuilder)
                                            }
                                            else -> requestError = retryError
                                        }
                                    }
                                    else -> requestError = reauthError
                                }
                            }
                            else -> requestError = authError
                        }
                    }
                }
                // Only a recorded error stops the call here. An unauthorized request with no
                // error, as happens with no security client, is still sent.
                if (requestAuthorized == false) {
                    requestError?.let { return@coroutineScope Result.failure(it) }
                }

                // Exceptions thrown while sending, or while decoding a body below, reach the outer
                // catch and become Result.failure.
                val localVariableResponse = client.post(builder)

                // Example: 204 gives Result.success(_204), 403 gives Result.success(_403) with the
                // decoded ErrorResponse, and 500 gives Result.failure(UnexpectedResponse). Callers
                // must inspect the success value, because a 403 is not a failure.
                when (localVariableResponse.status) {
                    HttpStatusCode.Unauthorized -> {
                        // The retry passes allowsReauth = false, so a second 401 ends here instead
                        // of starting another reauthentication.
                        if (allowsReauth == false) return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                        val securityClient = configuration.securityClient
                            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                        var reauthenticated = false
                        var reauthError : Throwable? = null
                        if (reauthenticated == false) {
                            // Reauthentication here takes its data from the failed response, not
                            // from the builder.
                            val error =
                                securityClient.reauthenticate(requestData(localVariableResponse), SecurityScheme.OAUTH, listOf("user:owner", "security:modify"))
                                    .exceptionOrNull()
                            if (error != null) {
                                reauthError = error
                            } else {
                                reauthenticated = true
                            }
                        }
                        // If reauthentication failed, its own error is returned. Otherwise the
                        // call is repeated through the public disable method.
                        if (reauthenticated == false) {
                            Result.failure(reauthError ?: APIException.AuthenticationFailed(localVariableResponse))
                        } else {
                            // Retry once; a second 401 is not re-authenticated again.
                            disable(requestBody, allowsReauth = false)
                        }
                    }
                    HttpStatusCode.fromValue(204) -> Result.success(DisableResponseStatus._204)
                    HttpStatusCode.fromValue(403) -> Result.success(
                        DisableResponseStatus._403(
                            localVariableResponse.body<ErrorResponse>()
                        )
                    )
                    else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
                }
            } catch (e: Throwable) {
                // Catches everything, including failures from client.post and body decoding, so
                // this function reports errors only through Result.
                Result.failure(e)
            }
        }


    /**
     * @param id Id substituted into the request path.
     * @param likeUpdateRequest JSON object. (optional)
     * @return a failure with APIException.AuthenticationFailed on HTTP status 401,
     * or with APIException.UnexpectedResponse on an unsupported HTTP status
    */
    private suspend fun likeCall(id: kotlin.String
        , requestBody: LikeUpdateRequest?
        , allowsReauth: Boolean
    ): Result<LikeResponseStatus> = coroutineScope {
        // The id is inserted into the path as given; for example, id 42 gives me/like/42.
        val path = "me/like/{id}".replace("{id}", "$id")
        try {
            val builder = HttpRequestBuilder().apply {
                method = HttpMethod.Patch
                url(path)
                contentType(ContentType.parse("application/json"))
                setBody(requestBody)
            }

            // Authorize the request, reauthenticating once if the client is not authenticated yet
            var authorized = false
            var authError: Throwable? = null
            // The authorize label lets each onFailure lambda leave the whole block early. Reaching
            // the last two lines means every step succeeded, so the authorized copy is applied.
            if (!authorized) run authorize@{
                val authBuilder = HttpRequestBuilder().takeFrom(builder)
                // With no security client the block exits before authorized is set and authError
                // stays null, so the request is sent unchanged.
                val securityClient = configuration.securityClient ?: return@authorize
                securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                    .onFailure { error ->
                        if (error !is APIException.NotAuthenticated) {
                            authError = error
                            return@authorize
                        }
                        // Reauthentication takes its data from the copy, and authorize then runs
                        // again on that same copy.
                        securityClient.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .onFailure {
                                authError = it
                                return@authorize
                            }
                        securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .onFailure {
                                authError = it
                                return@authorize
                            }
                    }
                authorized = true
                builder.takeFrom(authBuilder)
            }
            // The call stops before sending only when an error was recorded.
            if (!authorized) {
                authError?.let { return@coroutineScope Result.failure(it) }
            }

            // Sends the builder with PATCH, matching the method set when it was built.
            val response = client.patch(builder)
            
            when (response.status){
                // A 401 is handled before the listed statuses: reauthenticate once from the
                // response's request data, then retry, unless this attempt is already the retry.
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    if (!reauthenticated) {
                        val reauthFailure = securityClient.reauthenticate(
                            response.requestData(),
                            SecurityScheme.OAUTH,
                            listOf("user", "content:modify")
                        ).exceptionOrNull()
                        if (reauthFailure != null) {
                            reauthError = reauthFailure
                        } else {
                            reauthenticated = true
                        }
                    }
                    if (!reauthenticated) {
                        return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                    }
                    // Retry once without allowing another reauthentication
                    like(id, requestBody, false)
                }
                // 200 and 204 both count as success with no body. A 404 decodes an ErrorResponse
                // and is still returned as Result.success.
                HttpStatusCode.fromValue(200) -> Result.success(LikeResponseStatus._200)
                HttpStatusCode.fromValue(204) -> Result.success(LikeResponseStatus._204)
                HttpStatusCode.fromValue(404) -> Result.success(LikeResponseStatus._404(response.body<ErrorResponse>()))
                else ->
                    Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Any exception, including one from decoding the 404 body, is returned as a failure.
            Result.failure(e)
        }
    }

    /**
     * Update a member's subscriptions.
     * @param id the request id
     * @param requestBody subscription details
     * @param allowsReauth whether the operation should support reauth or should fail when unauthorized
     * @return Result&lt;SubscribeResponseStatus&gt;
     * */
    private suspend fun subscribeCall(id: kotlin.String, requestBody: SubscribeUpdateRequest?, allowsReauth: Boolean = true): Result<SubscribeResponseStatus> = coroutineScope {
        // Concatenating "{", "id" and "}" gives the placeholder {id}; for example, id abc gives
        // me/subscribe/abc.
        val path = "me/subscribe/{id}".replace("{" + "id" + "}", "$id")
        try {
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.method = HttpMethod.Patch
            requestBuilder.url(path)
            requestBuilder.contentType(ContentType.parse("application/json"))
            requestBuilder.setBody(requestBody)

            // Authorize a copy of the request; copy it back only once authorized
            var authorized = false
            var authError: Throwable? = null
            // The copy is made whether or not a security client is configured.
            val authBuilder = HttpRequestBuilder().takeFrom(requestBuilder)
            val securityClient = configuration.securityClient
            // With no security client the request counts as authorized, and the unchanged copy is
            // written back.
            if (securityClient == null) {
                authorized = true
            } else {
                val authException = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                if (authException == null) {
                    authorized = true
                } else if (authException is APIException.NotAuthenticated) {
                    val reauthException = securityClient.reauthenticate(requestData(authBuilder), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (reauthException != null) {
                        authError = reauthException
                    } else {
                        val retryException = securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                        if (retryException != null) {
                            authError = retryException
                        } else {
                            authorized = true
                        }
                    }
                } else {
                    authError = authException
                }
            }
            // Only a fully authorized copy replaces the request's contents.
            if (authorized) {
                requestBuilder.takeFrom(authBuilder)
            }
            // A failed authorization returns its error without sending anything.
            if (!authorized && authError != null) {
                return@coroutineScope Result.failure(authError)
            }

            // PATCH is set again after takeFrom, so the request goes out as PATCH whatever the
            // copied builder held.
            requestBuilder.method = HttpMethod.Patch
            // HttpStatement runs the builder on client directly; the response is inspected below.
            val response = HttpStatement(requestBuilder, client).execute()

            // A 401 is checked before the status mapping, so reauthentication and the single retry
            // come first. The retry's Result is returned as it is.
            if (response.status == HttpStatusCode.Unauthorized) {
                if (!allowsReauth) return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))

                val reauthClient = configuration.securityClient
                    ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))

                var reauthenticated = false
                var reauthError: Throwable? = null
                // Reauthentication data comes from the 401 response. Its failure is returned in
                // place of the generic AuthenticationFailed.
                val reauthException = reauthClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                if (reauthException != null) {
                    reauthError = reauthException
                } else {
                    reauthenticated = true
                }
                if (!reauthenticated) {
                    return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                }

                // Retries through the public subscribe with allowsReauth = false, which stops any
                // further reauthentication.
                return@coroutineScope subscribe(id, requestBody, false)
            }

            // Example: 204 gives _204, 403 and 404 each decode an ErrorResponse, and 500 gives
            // Result.failure(UnexpectedResponse).
            when (response.status) {
                HttpStatusCode.fromValue(204) -> Result.success(SubscribeResponseStatus._204)
                HttpStatusCode.fromValue(403) -> Result.success(SubscribeResponseStatus._403(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(SubscribeResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Exceptions from sending, authorization or decoding all end up as Result.failure.
            Result.failure(e)
        }
    }

    /**
     * Sends PATCH me with the settings body through prepareRequest. Authorization runs inside the
     * builder block, so the same builder is authorized and then executed. The scopes are
     * user:owner and profile:modify.
     */
    private suspend fun updateCall(
        requestBody: MemberSettingsUpdateRequest?,
        allowsReauth: Boolean
    ): Result<UpdateResponseStatus> = coroutineScope {
        try {
            val response = client.prepareRequest {
                method = io.ktor.http.HttpMethod.Patch
                url("me")
                contentType(io.ktor.http.ContentType.parse("application/json"))
                // The body is set by hand in three cases so the client's serialization is given
                // the right type information.
                if (requestBody == null) {
                    // A null request goes out as NullBody, with a nullable type recorded for it.
                    body = NullBody
                    bodyType = TypeInfo(MemberSettingsUpdateRequest::class, typeOf<MemberSettingsUpdateRequest?>())
                }

                else if (requestBody is io.ktor.http.content.OutgoingContent)  {
                    // OutgoingContent is sent as it is; a null bodyType means no serializer is
                    // applied.
                    body = requestBody
                    bodyType = null
                }

                else  {
                    // Any other value is serialized using the MemberSettingsUpdateRequest type
                    // information.
                    body = requestBody
                    bodyType = TypeInfo(MemberSettingsUpdateRequest::class, typeOf<MemberSettingsUpdateRequest?>())
                }
                var securitySatisfied = false
                var securityError: Throwable? = null
                run {
                    // A copy of the builder as set up so far, body included, that authorize can
                    // modify without touching the real request.
                    val prospectiveRequest = HttpRequestBuilder().takeFrom(this)
                    val securityClient = configuration.securityClient
                    if (securityClient != null) {
                        val scopes = listOf("user:owner", "profile:modify")
                        val error = securityClient.authorize(
                            prospectiveRequest,
                            SecurityScheme.OAUTH,
                            scopes
                        ).exceptionOrNull()
                        // On NotAuthenticated, credentials are reauthenticated from the copy and
                        // the copy is authorized again. Any other error is recorded as it is.
                        if (error is APIException.NotAuthenticated) {
                            val reauthRequest = prospectiveRequest.requestData()
                            val reauthResult = securityClient.reauthenticate(
                                reauthRequest,
                                SecurityScheme.OAUTH,
                                scopes
                            )

                            // Only one of onFailure and onSuccess runs. A failure of the second
                            // authorize is recorded too.
                            reauthResult.onFailure {
                                securityError = it
                            }.onSuccess {
                                val secondAuth = securityClient.authorize(
                                    prospectiveRequest,
                                    SecurityScheme.OAUTH,
                                    scopes
                                )

                                secondAuth.onFailure {
                                    securityError = it
                                }
                            }

                        } else if (error != null) {
                            securityError = error
                        }
                    }
                    // Apply the authorized request only when no step failed
                    if (securityError == null) {
                        securitySatisfied = true
                        takeFrom(prospectiveRequest)
                    }
                }
                // prepareRequest takes its block inline, so this return leaves updateCall before
                // execute runs and nothing is sent.
                if (!securitySatisfied) {
                    securityError?.let { return@coroutineScope Result.failure(it) }
                }

                // PATCH is set again after takeFrom may have replaced the builder state, so the
                // executed request stays a PATCH.
                method = io.ktor.http.HttpMethod.Patch
            }.execute()

            // A 401 is handled before the status mapping.
            if (response.status == io.ktor.http.HttpStatusCode.Unauthorized) {
                if (!allowsReauth) {
                    return@coroutineScope Result.failure(com.zalsanex.api.support.APIException.AuthenticationFailed(response))
                }
                // Within this branch, client names the security client and hides the class's
                // HttpClient.
                val client = configuration.securityClient ?: return@coroutineScope Result.failure(com.zalsanex.api.support.APIException.AuthenticationFailed(response))
                val requestData = response.requestData()
                val result = client.reauthenticate(requestData, com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user:owner", "profile:modify"))
                // A failed reauthentication returns its own error. On success the call is repeated
                // once through update with allowsReauth = false.
                if (result.isFailure) return@coroutineScope Result.failure(result.exceptionOrNull()!!)
                return@coroutineScope update(requestBody, false)
            }

            when (response.status) {
                // Each body is cast to a non-null type. A null body therefore throws, and the
                // catch below returns that as Result.failure.
                io.ktor.http.HttpStatusCode.fromValue(200) -> Result.success(UpdateResponseStatus._200(response.call.bodyNullable(TypeInfo(MemberSettingsUpdateResponse::class, typeOf<MemberSettingsUpdateResponse>())) as MemberSettingsUpdateResponse))
                io.ktor.http.HttpStatusCode.fromValue(400) -> Result.success(UpdateResponseStatus._400(response.call.bodyNullable(TypeInfo(ErrorResponse::class, typeOf<ErrorResponse>())) as ErrorResponse))
                io.ktor.http.HttpStatusCode.fromValue(403) -> Result.success(UpdateResponseStatus._403(response.call.bodyNullable(TypeInfo(ErrorResponse::class, typeOf<ErrorResponse>())) as ErrorResponse))
                else -> Result.failure(com.zalsanex.api.support.APIException.UnexpectedResponse(response))
            }
        } catch (ex: Throwable) {
            // Catches everything thrown during building, authorization, sending or decoding.
            Result.failure(ex)
        }
    }




  /**
   * Get information related to a Zalsanex session.
   */
  private suspend fun whoAmICall(allowsReauth: Boolean = true): Result<WhoAmIResponseStatus> = coroutineScope {
    // Sends GET me with authorization done inside the request block on a copy. Returning from
    // inside the block ends whoAmICall before the request is sent.
    try {
      val httpResponse = client.get("me") {
        var authorized = false
        var authError: Throwable? = null
        if (!authorized) {
          val authRequest = HttpRequestBuilder().takeFrom(this)
          val securityClient = configuration.securityClient
          // Without a security client the request is sent unchanged.
          var granted = true
          if (securityClient != null) {
            // Only the user scope is requested here, for authorize and reauthenticate alike.
            val authFailure = securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
            if (authFailure is APIException.NotAuthenticated) {
              // Refresh the credentials once and authorize again.
              val reauthFailure = securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
              // A failed reauthentication is kept as the error, and authorize is not tried again.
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
          // granted starts true, so with no security client the unchanged copy is applied back and
          // the request goes out as built.
          if (granted) {
            authorized = true
            takeFrom(authRequest)
          }
        }
        // Returns the recorded authorization error before the request is sent.
        if (!authorized) {
          authError?.let { return@coroutineScope Result.failure(it) }
        }
      }

      // Example: 200 decodes a MemberAccount, 401 leads to reauthentication and a retry, and 500
      // gives Result.failure(UnexpectedResponse).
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
            // Reauthentication data comes from the 401 response, using the same user scope.
            val reauthFailure = securityClient.reauthenticate(httpResponse.requestData(), SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
            if (reauthFailure != null) {
              reauthError = reauthFailure
            } else {
              reauthenticated = true
            }
          }
          if (!reauthenticated) {
            return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(httpResponse))
          }
          // Retries once with allowsReauth = false; that attempt's Result becomes this call's
          // result.
          whoAmI(false)
        }

        // 200 is the only status mapped to success here.
        HttpStatusCode.fromValue(200) -> {
          val value = httpResponse.body<MemberAccount>()
          Result.success(WhoAmIResponseStatus._200(value))
        }

        else -> Result.failure(APIException.UnexpectedResponse(httpResponse))
      }
    } catch (exception: Throwable) {
      // Exceptions from sending, authorization or decoding become Result.failure.
      Result.failure(exception)
    }
  }


    /**
     * Each subclass is named after the HTTP status it stands for. Data classes carry the decoded
     * body and data objects stand for statuses without one. _200 carries a TagCheckResponse; _400
     * and _403 carry an ErrorResponse.
     */
    sealed class CheckTagResponseStatus {

        data class _200(val value: TagCheckResponse) : CheckTagResponseStatus()

        data class _400(val value: ErrorResponse) : CheckTagResponseStatus()

        data class _403(val value: ErrorResponse) : CheckTagResponseStatus()

    }

    /**
     * _200 has no body; _403 and _404 carry an ErrorResponse.
     */
    sealed class CollectResponseStatus {

        data object _200 : CollectResponseStatus()

        data class _403(val value: ErrorResponse) : CollectResponseStatus()

        data class _404(val value: ErrorResponse) : CollectResponseStatus()

    }

    /**
     * Only _204 has no body; every other variant carries an ErrorResponse.
     */
    sealed class DeletePrivateNoteResponseStatus {

        data object _204 : DeletePrivateNoteResponseStatus()

        data class _400(val value: ErrorResponse) : DeletePrivateNoteResponseStatus()

        data class _403(val value: ErrorResponse) : DeletePrivateNoteResponseStatus()

        data class _404(val value: ErrorResponse) : DeletePrivateNoteResponseStatus()

    }

    /**
     * _204 has no body; _400 and _403 carry an ErrorResponse.
     */
    sealed class DeleteTagResponseStatus {

        data object _204 : DeleteTagResponseStatus()

        data class _400(val value: ErrorResponse) : DeleteTagResponseStatus()

        data class _403(val value: ErrorResponse) : DeleteTagResponseStatus()

    }

    /**
     * _204 is the only variant, so any other status cannot be expressed here as a success.
     */
    sealed class DeregisterPushNotificationsResponseStatus {

        data object _204 : DeregisterPushNotificationsResponseStatus()

    }

    /**
     * Built by disableCall: 204 maps to _204 and 403 to _403 with the decoded ErrorResponse.
     */
    sealed class DisableResponseStatus {

        data object _204 : DisableResponseStatus()

        data class _403(val value: ErrorResponse) : DisableResponseStatus()

    }

    // Sends the favourite films update like updateFavoriteShowsRequest does for shows (PATCH, reauthenticating once on 401).
    private suspend fun favoriteFilmsCall(requestBody: FavoriteFilmsUpdateRequest?, allowsReauth: Boolean): Result<FavoriteFilmsResponseStatus> = runCatching {
        // One scope list is shared by the authorize, reauthenticate and 401 retry steps.
        val scopes = listOf("user", "client:firstparty", "content:modify")
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Patch
        builder.url("me/favorite-films")
        builder.contentType(ContentType.Application.Json)
        builder.setBody(requestBody)
        // Unlike the other call functions, authorization writes straight into builder rather than
        // a copy. Any error it throws is turned into Result.failure by runCatching.
        configuration.securityClient?.let { securityClient ->
            securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).onFailure { error ->
                if (error !is APIException.NotAuthenticated) throw error
                // getOrThrow turns a failed reauthentication or second authorize into an
                // exception, which ends the call.
                securityClient.reauthenticate(builder.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
                securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).getOrThrow()
            }
        }
        // Sends the builder with the PATCH method it was given above.
        val response = client.request(builder)
        // Matches on the numeric code; for example, 400 decodes an ErrorResponse into _400.
        when (response.status.value) {
            204 -> FavoriteFilmsResponseStatus._204
            400 -> FavoriteFilmsResponseStatus._400(response.body())
            403 -> FavoriteFilmsResponseStatus._403(response.body())
            401 -> {
                val securityClient = configuration.securityClient
                // With allowsReauth false, or no security client, a 401 becomes a failure holding
                // AuthenticationFailed.
                if (!allowsReauth || securityClient == null) throw APIException.AuthenticationFailed(response)
                securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
                // runCatching is inline, so this return leaves favoriteFilmsCall itself. The
                // direct recursive call's Result is returned as it is, and its allowsReauth =
                // false stops further retries.
                return favoriteFilmsCall(requestBody, false)
            }
            else -> throw APIException.UnexpectedResponse(response)
        }
    }

    /**
     * Built by favoriteFilmsCall. A 401 has no variant; it is handled by reauthentication or ends
     * as a failure.
     */
    sealed class FavoriteFilmsResponseStatus {

        data object _204 : FavoriteFilmsResponseStatus()

        data class _400(val value: ErrorResponse) : FavoriteFilmsResponseStatus()

        data class _403(val value: ErrorResponse) : FavoriteFilmsResponseStatus()

    }

    /**
     * _200 is the only variant; it carries a SaleSharingChoiceResponse.
     */
    sealed class GetSaleSharingChoiceResponseStatus {

        data class _200(val value: SaleSharingChoiceResponse) : GetSaleSharingChoiceResponseStatus()

    }

    /**
     * Built by likeCall: 200 and 204 carry nothing, while 404 carries an ErrorResponse.
     */
    sealed class LikeResponseStatus {

        data object _200 : LikeResponseStatus()

        data object _204 : LikeResponseStatus()

        data class _404(val value: ErrorResponse) : LikeResponseStatus()

    }

    /**
     * 200 and 204 carry nothing; 403 and 404 carry an ErrorResponse.
     */
    sealed class RateResponseStatus {

        data object _200 : RateResponseStatus()

        data object _204 : RateResponseStatus()

        data class _403(val value: ErrorResponse) : RateResponseStatus()

        data class _404(val value: ErrorResponse) : RateResponseStatus()

    }

    /**
     * _204 is the only variant.
     */
    sealed class RegisterPushNotificationsResponseStatus {

        data object _204 : RegisterPushNotificationsResponseStatus()

    }

    /**
     * Built by subscribeCall from 204, 403 and 404 replies.
     */
    sealed class SubscribeResponseStatus {

        data object _204 : SubscribeResponseStatus()

        data class _403(val value: ErrorResponse) : SubscribeResponseStatus()

        data class _404(val value: ErrorResponse) : SubscribeResponseStatus()

    }

    /**
     * _204 has no body; _400 and _403 carry an ErrorResponse.
     */
    sealed class UpdateFavoriteShowsResponseStatus {

        data object _204 : UpdateFavoriteShowsResponseStatus()

        data class _400(val value: ErrorResponse) : UpdateFavoriteShowsResponseStatus()

        data class _403(val value: ErrorResponse) : UpdateFavoriteShowsResponseStatus()

    }

    /**
     * _200 carries a PrivateNoteUpdateResponse; the other variants carry an ErrorResponse.
     */
    sealed class UpdatePrivateNoteResponseStatus {

        data class _200(val value: PrivateNoteUpdateResponse) : UpdatePrivateNoteResponseStatus()

        data class _400(val value: ErrorResponse) : UpdatePrivateNoteResponseStatus()

        data class _403(val value: ErrorResponse) : UpdatePrivateNoteResponseStatus()

        data class _404(val value: ErrorResponse) : UpdatePrivateNoteResponseStatus()

    }

    /**
     * Built by updateCall; each variant holds a body decoded with bodyNullable and a non-null
     * cast.
     */
    sealed class UpdateResponseStatus {

        data class _200(val value: MemberSettingsUpdateResponse) : UpdateResponseStatus()

        data class _400(val value: ErrorResponse) : UpdateResponseStatus()

        data class _403(val value: ErrorResponse) : UpdateResponseStatus()

    }

    /**
     * _200 carries a SaleSharingChoiceResponse; _400 and _409 carry an ErrorResponse.
     */
    sealed class UpdateSaleSharingChoiceResponseStatus {

        data class _200(val value: SaleSharingChoiceResponse) : UpdateSaleSharingChoiceResponseStatus()

        data class _400(val value: ErrorResponse) : UpdateSaleSharingChoiceResponseStatus()

        data class _409(val value: ErrorResponse) : UpdateSaleSharingChoiceResponseStatus()

    }

    /**
     * _200 has no body; _403 carries an ErrorResponse.
     */
    sealed class UpdateTagResponseStatus {

        data object _200 : UpdateTagResponseStatus()

        data class _403(val value: ErrorResponse) : UpdateTagResponseStatus()

    }

    sealed class ValidationEmailRequestResponseStatus {

        data object _204 : ValidationEmailRequestResponseStatus()

        data class _403(val value: ErrorResponse) : ValidationEmailRequestResponseStatus()

        /**
         * _429 is a data object and carries no body, unlike _403.
         */
        data object _429 : ValidationEmailRequestResponseStatus()

    }

    /**
     * _200 and _204 carry nothing; _404 and _409 carry an ErrorResponse.
     */
    sealed class WatchResponseStatus {

        data object _200 : WatchResponseStatus()

        data object _204 : WatchResponseStatus()

        data class _404(val value: ErrorResponse) : WatchResponseStatus()

        data class _409(val value: ErrorResponse) : WatchResponseStatus()

    }

    sealed class WatchlistResponseStatus {

        /**
         * _200 carries a WatchlistUpdateResponse, while _204 has no body.
         */
        data class _200(val value: WatchlistUpdateResponse) : WatchlistResponseStatus()

        data object _204 : WatchlistResponseStatus()

        data class _404(val value: ErrorResponse) : WatchlistResponseStatus()

    }

    /**
     * Built by whoAmICall from a 200 reply holding a MemberAccount.
     */
    sealed class WhoAmIResponseStatus {

        data class _200(val value: MemberAccount) : WhoAmIResponseStatus()

    }

    /**
     * Check if a tag exists and is valid
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun checkTag(requestBody: TagCheckRequest? = null, allowsReauth: Boolean = true): Result<CheckTagResponseStatus> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO and invokes a CheckTagCall, built from this instance,
        // allowsReauth and the body, with the current coroutine scope.
        CheckTagCall(this@MeApi, allowsReauth, requestBody)(this)
    }

    /**
     * Collect a film
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun collect(requestBody: CollectRequest? = null, allowsReauth: Boolean = true): Result<CollectResponseStatus> = withContext(Dispatchers.IO) {
        // Invokes a CollectAttempt on Dispatchers.IO, passing this instance, allowsReauth, the
        // body and the scope.
        CollectAttempt(this@MeApi, allowsReauth, requestBody)(this)
    }

    /**
     * Delete a member's private note for a film
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun deletePrivateNote(id: String, allowsReauth: Boolean = true): Result<DeletePrivateNoteResponseStatus> = withContext(Dispatchers.IO) {
        // Delegates on Dispatchers.IO with the id and allowsReauth.
        deletePrivateNoteCall(id, allowsReauth)
    }

    /**
     * Delete tag
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun deleteTag(requestBody: TagDeleteRequest? = null, allowsReauth: Boolean = true): Result<DeleteTagResponseStatus> = withContext(Dispatchers.IO) {
        // Passes the coroutine scope as the first argument, followed by allowsReauth and the body.
        deleteTagWithReauth(this, allowsReauth, requestBody)
    }

    /**
     * Deregister push notifications token
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun deregisterPushNotifications(requestBody: DeregisterPushNotificationsRequest? = null, allowsReauth: Boolean = true): Result<DeregisterPushNotificationsResponseStatus> = withContext(Dispatchers.IO) {
        // Delegates on Dispatchers.IO; the body and allowsReauth pass through unchanged.
        deregisterPushNotificationsAttempt(requestBody, allowsReauth)
    }

    /**
     * Disable account
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun disable(requestBody: DisableAccountRequest? = null, allowsReauth: Boolean = true): Result<DisableResponseStatus> = withContext(Dispatchers.IO) {
        // disableCall's 401 retry comes back through this method, so the retry also runs under
        // withContext(Dispatchers.IO).
        disableCall(requestBody, allowsReauth)
    }

    /**
     * Update favorites films
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun favoriteFilms(requestBody: FavoriteFilmsUpdateRequest? = null, allowsReauth: Boolean = true): Result<FavoriteFilmsResponseStatus> = withContext(Dispatchers.IO) {
        // Unlike the other retries, favoriteFilmsCall retries by calling itself, so an override of
        // this method does not see that retry.
        favoriteFilmsCall(requestBody, allowsReauth)
    }

    /**
     * Get sale sharing choice
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun getSaleSharingChoice(allowsReauth: Boolean = true): Result<GetSaleSharingChoiceResponseStatus> = withContext(Dispatchers.IO) {
        // Needs no body; only allowsReauth is passed on.
        getSaleSharingChoiceResult(allowsReauth)
    }

    /**
     * Set like status
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun like(id: String, requestBody: LikeUpdateRequest? = null, allowsReauth: Boolean = true): Result<LikeResponseStatus> = withContext(Dispatchers.IO) {
        // likeCall's 401 retry re-enters here with allowsReauth = false.
        likeCall(id, requestBody, allowsReauth)
    }

    /**
     * Rate a film
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun rate(id: String, requestBody: RateUpdateRequest? = null, allowsReauth: Boolean = true): Result<RateResponseStatus> = withContext(Dispatchers.IO) {
        // Delegates with the id, body and allowsReauth on Dispatchers.IO.
        rateCall(id, requestBody, allowsReauth)
    }

    /**
     * Register push notifications token
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun registerPushNotifications(requestBody: RegisterPushNotificationsRequest? = null, allowsReauth: Boolean = true): Result<RegisterPushNotificationsResponseStatus> = withContext(Dispatchers.IO) {
        // Delegates with the body and allowsReauth on Dispatchers.IO.
        registerPushNotificationsCall(requestBody, allowsReauth)
    }

    /**
     * Set subscription status
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun subscribe(id: String, requestBody: SubscribeUpdateRequest? = null, allowsReauth: Boolean = true): Result<SubscribeResponseStatus> = withContext(Dispatchers.IO) {
        // subscribeCall's 401 retry re-enters here with allowsReauth = false.
        subscribeCall(id, requestBody, allowsReauth)
    }

    /**
     * Update account settings
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun update(requestBody: MemberSettingsUpdateRequest? = null, allowsReauth: Boolean = true): Result<UpdateResponseStatus> = withContext(Dispatchers.IO) {
        // updateCall's 401 retry re-enters here with allowsReauth = false.
        updateCall(requestBody, allowsReauth)
    }

    /**
     * Update favorites shows
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun updateFavoriteShows(requestBody: FavoriteShowsUpdateRequest? = null, allowsReauth: Boolean = true): Result<UpdateFavoriteShowsResponseStatus> = withContext(Dispatchers.IO) {
        // Delegates with the body and allowsReauth on Dispatchers.IO.
        updateFavoriteShowsRequest(requestBody, allowsReauth)
    }

    /**
     * Set a member's private note for a film
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun updatePrivateNote(id: String, requestBody: PrivateNoteUpdateRequest? = null, allowsReauth: Boolean = true): Result<UpdatePrivateNoteResponseStatus> = withContext(Dispatchers.IO) {
        // Delegates with the id, body and allowsReauth on Dispatchers.IO.
        updatePrivateNoteAttempt(id, requestBody, allowsReauth)
    }

    /**
     * Update sale sharing choice
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun updateSaleSharingChoice(requestBody: SaleSharingChoiceRequest, allowsReauth: Boolean = true): Result<UpdateSaleSharingChoiceResponseStatus> = withContext(Dispatchers.IO) {
        // requestBody has no default here and is non-null, unlike the other endpoints; the attempt
        // object is invoked with no arguments.
        UpdateSaleSharingChoiceAttempt(this@MeApi, allowsReauth, requestBody).invoke()
    }

    /**
     * Update tag
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun updateTag(requestBody: TagUpdateRequest? = null, allowsReauth: Boolean = true): Result<UpdateTagResponseStatus> = withContext(Dispatchers.IO) {
        // Note the argument order here: allowsReauth comes before the body.
        updateTagBlock(allowsReauth, requestBody)
    }

    /**
     * Trigger the validate email message
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun validationEmailRequest(allowsReauth: Boolean = true): Result<ValidationEmailRequestResponseStatus> = withContext(Dispatchers.IO) {
        // Builds the request object from this instance and allowsReauth, then executes it.
        MeApiValidationEmailRequest(this@MeApi, allowsReauth).execute()
    }

    /**
     * Set watch status
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun watch(id: String, requestBody: WatchUpdateRequest? = null, allowsReauth: Boolean = true): Result<WatchResponseStatus> = withContext(Dispatchers.IO) {
        // Passes the id first, then this instance, allowsReauth, the body and the coroutine scope.
        MeApiWatchLambda(id, this@MeApi, allowsReauth, requestBody)(this)
    }

    /**
     * Set watchlist status
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun watchlist(id: String, requestBody: WatchlistUpdateRequest? = null, allowsReauth: Boolean = true): Result<WatchlistResponseStatus> = withContext(Dispatchers.IO) {
        // Passes this instance explicitly along with the id, allowsReauth and the body.
        watchlistUpdate(id, this@MeApi, allowsReauth, requestBody)
    }

    /**
     * Get member details for the current user
     */
    @Suppress("UNUSED_PARAMETER")
    open suspend fun whoAmI(allowsReauth: Boolean = true): Result<WhoAmIResponseStatus> = withContext(Dispatchers.IO) {
        // whoAmICall's 401 retry re-enters here with allowsReauth = false.
        whoAmICall(allowsReauth)
    }

}


