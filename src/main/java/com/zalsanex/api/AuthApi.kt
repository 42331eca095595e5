/*
 * Calls authentication-related HTTP endpoints and returns each outcome as a Result that wraps a
 * sealed status type, with one subclass per expected HTTP status. checkMarketingConsentRequired
 * does its work inline: it authorizes a copy of the request through the security client,
 * reauthenticates and retries once when authorization reports NotAuthenticated, and on a 401
 * reauthenticates and calls itself once more with allowsReauth false. The other public methods
 * switch to Dispatchers.IO and delegate to helpers that receive the reauth flag.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ForgottenPasswordRequest
import com.zalsanex.api.model.LoginTokenResponse
import com.zalsanex.api.model.MarketingConsentRequiredResponse
import com.zalsanex.api.model.TrackingPolicyResponse
import com.zalsanex.api.model.UploadUrlResponse
import com.zalsanex.api.model.UsernameCheckResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

open class AuthApi(val configuration: Configuration) {
    /**
     * Read once at construction; checkMarketingConsentRequired sends its request through this
     * instance.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Check marketing consent requirement
     */
    suspend fun checkMarketingConsentRequired(allowsReauth: Boolean = true): Result<CheckMarketingConsentRequiredResponseStatus> =
        coroutineScope {
            // Turns thrown exceptions, such as decoding failures or the APIException cases below,
            // into Result.failure; the return@coroutineScope exits skip it and hand back their
            // failure directly.
            runCatching {
                val response = client.get {
                    url("auth/marketing-consent-required")
                    // Authorize a copy of the request, re-authenticating once if the session is no longer valid
                    val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                    val securityClient = configuration.securityClient
                    // Without a security client the request is sent with no authorization step.
                    if (securityClient != null) {
                        securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null).onFailure { error ->
                            if (error !is APIException.NotAuthenticated) {
                                // Only NotAuthenticated is treated as recoverable; any other error
                                // ends the call before a request is sent.
                                return@coroutineScope Result.failure(error)
                            }
                            // Refreshes the session and then authorizes again; a failure in either
                            // step returns that failure unchanged.
                            securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, null)
                                .onFailure { return@coroutineScope Result.failure(it) }
                            securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null)
                                .onFailure { return@coroutineScope Result.failure(it) }
                        }
                    }
                    // Applies the authorized copy, including anything authorize set, to the
                    // outgoing request.
                    takeFrom(authorizedRequest)
                }
                // A 200 decodes the body, a 401 may trigger a retry, and any other status throws
                // UnexpectedResponse, which runCatching turns into a failure.
                when (response.status) {
                    HttpStatusCode.fromValue(200) -> CheckMarketingConsentRequiredResponseStatus._200(response.body<MarketingConsentRequiredResponse>())
                    HttpStatusCode.Unauthorized -> {
                        // Example: the first call gets a 401 with allowsReauth true, so it
                        // reauthenticates and calls again with false. If that call also gets a
                        // 401, it throws AuthenticationFailed, so this path sends at most two
                        // requests.
                        if (allowsReauth) {
                            val securityClient = configuration.securityClient ?: throw APIException.AuthenticationFailed(response)
                            securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null)
                                .getOrElse { throw it }
                            // Returns the nested call's Result as it is, so it is not wrapped a
                            // second time.
                            return@coroutineScope checkMarketingConsentRequired(allowsReauth = false)
                        } else {
                            throw APIException.AuthenticationFailed(response)
                        }
                    }
                    else -> throw APIException.UnexpectedResponse(response)
                }
            }
        }

    sealed class CheckMarketingConsentRequiredResponseStatus {
        data class _200(val value: MarketingConsentRequiredResponse?) : CheckMarketingConsentRequiredResponseStatus()
    }


    sealed class CheckUsernameResponseStatus {
        data class _200(val value: UsernameCheckResponse) : CheckUsernameResponseStatus()
    }

    /**
     * Runs on the IO dispatcher; the helper takes the flag first and the username second.
     */
    open suspend fun checkUsername(username: String, allowsReauth: Boolean = true): Result<CheckUsernameResponseStatus> = withContext(Dispatchers.IO) {
        checkUsernameBody(allowsReauth, username)
    }

    sealed class ForgottenPasswordRequestResponseStatus {

        /**
         * Statuses 204 and 429 carry no decoded body, so they are objects rather than data
         * classes.
         */
        data object _204 : ForgottenPasswordRequestResponseStatus()

        data class _400(val value: ErrorResponse) : ForgottenPasswordRequestResponseStatus()

        data object _429 : ForgottenPasswordRequestResponseStatus()
    }

    open suspend fun forgottenPasswordRequest(requestBody: ForgottenPasswordRequest? = null, allowsReauth: Boolean = true): Result<ForgottenPasswordRequestResponseStatus> = withContext(Dispatchers.IO) {
        // Builds the call object with this API, the flag and the optional body, and invokes it
        // immediately.
        ForgottenPasswordRequestCall(this@AuthApi, allowsReauth, requestBody)()
    }

    sealed class GetLoginTokenRequestResponseStatus {
        data class _200(val value: LoginTokenResponse) : GetLoginTokenRequestResponseStatus()
        data class _400(val value: ErrorResponse) : GetLoginTokenRequestResponseStatus()
    }

    open suspend fun getLoginTokenRequest(allowsReauth: Boolean = true): Result<GetLoginTokenRequestResponseStatus> = withContext(Dispatchers.IO) {
        getLoginTokenRequestResult(allowsReauth)
    }

    sealed class GetTrackingPolicyResponseStatus {
        data class _200(val value: TrackingPolicyResponse) : GetTrackingPolicyResponseStatus()
    }

    open suspend fun getTrackingPolicy(allowsReauth: Boolean = true): Result<GetTrackingPolicyResponseStatus> = withContext(Dispatchers.IO) {
        getTrackingPolicyChecked(allowsReauth)
    }

    sealed class GetUploadUrlResponseStatus {
        data class _200(val value: UploadUrlResponse) : GetUploadUrlResponseStatus()
        data class _400(val value: ErrorResponse) : GetUploadUrlResponseStatus()
    }

    open suspend fun getUploadUrl(allowsReauth: Boolean = true): Result<GetUploadUrlResponseStatus> = withContext(Dispatchers.IO) {
        // Passes this instance so the helper can use its configuration.
        getUploadUrlResult(this@AuthApi, allowsReauth)
    }

}


