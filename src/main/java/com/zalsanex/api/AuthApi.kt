package com.zalsanex.api

import com.zalsanex.api.model.MarketingConsentRequiredResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

open class AuthApi : ApiAbstraction() {

    /**
     * Check marketing consent requirement
     */
    suspend fun checkMarketingConsentRequired(allowsReauth: Boolean = true): Result<CheckMarketingConsentRequiredResponseStatus> =
        coroutineScope {
            // Exceptions thrown below, including UnexpectedResponse and body decoding errors,
            // become Result.failure rather than propagating.
            runCatching {
                val response = client.get {
                    url("auth/marketing-consent-required")
                    // Authorize a copy of the request, re-authenticating once if the session is no longer valid
                    val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                    val securityClient = configuration.securityClient
                    if (securityClient != null) {
                        securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null).onFailure { error ->
                            if (error !is APIException.NotAuthenticated) {
                                // Non-local return exits coroutineScope with the failure, so the
                                // GET is never sent and runCatching does not see it.
                                return@coroutineScope Result.failure(error)
                            }
                            // Only NotAuthenticated triggers one reauthenticate-then-authorize
                            // attempt; any failure there also aborts before sending.
                            securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, null)
                                .onFailure { return@coroutineScope Result.failure(it) }
                            securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null)
                                .onFailure { return@coroutineScope Result.failure(it) }
                        }
                    }
                    // Copies the authorized headers back onto the outgoing request; when
                    // securityClient is null, this is an unchanged copy.
                    takeFrom(authorizedRequest)
                }
                when (response.status) {
                    HttpStatusCode.fromValue(200) -> CheckMarketingConsentRequiredResponseStatus._200(response.body<MarketingConsentRequiredResponse>())
                    HttpStatusCode.Unauthorized -> {
                        if (allowsReauth) {
                            // Without a securityClient a 401 cannot be recovered, so it is
                            // reported as AuthenticationFailed.
                            val securityClient = configuration.securityClient ?: throw APIException.AuthenticationFailed(response)
                            securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null)
                                .getOrElse { throw it }
                            // Retries once with allowsReauth = false, so a second 401 throws
                            // AuthenticationFailed instead of looping through reauthentication.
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
        /**
         * The value is nullable, although only the 200 branch builds this case, from a decoded
         * body.
         */
        data class _200(val value: MarketingConsentRequiredResponse?) : CheckMarketingConsentRequiredResponseStatus()
    }
}
