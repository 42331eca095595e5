package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ForgottenPasswordRequest
import com.zalsanex.api.model.LoginTokenResponse
import com.zalsanex.api.model.MarketingConsentRequiredResponse
import com.zalsanex.api.model.TrackingPolicyResponse
import com.zalsanex.api.model.UploadUrlResponse
import com.zalsanex.api.model.UsernameCheckResponse
import com.zalsanex.api.support.Configuration

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class AuthApi(
    val configuration: Configuration
) {
    private val client: HttpClient = configuration.client

    /**
     * Each sealed case is named after the HTTP status it represents, so a `when` over the result
     * can be exhaustive. Adding a case means adding a matching branch in the method.
     */
    sealed class CheckMarketingConsentRequiredResponseStatus {
        data class `200`(val value: MarketingConsentRequiredResponse) : CheckMarketingConsentRequiredResponseStatus()
    }

    /**
     * Switches to Dispatchers.IO, so callers may invoke this from the main dispatcher. Every
     * method in this class follows the same pattern.
     */
    open suspend fun checkMarketingConsentRequired(allowsReauth: Boolean = true): Result<CheckMarketingConsentRequiredResponseStatus> = withContext(Dispatchers.IO) {
        client.get {
            url {
                pathSegments = listOf("auth", "marketing-consent-required")
                // The flag is omitted entirely when allowsReauth is false. It is never sent with
                // the value false.
                if (allowsReauth) parameter("socialVendorReauth", true)
            }
        }.runCatching {
            // A status not listed here, or a body that fails to decode, becomes Result.failure
            // rather than a status case.
            when (status.value) {
                200 -> CheckMarketingConsentRequiredResponseStatus.`200`(body())
                else -> throw UnexpectedResponseException(this)
            }
        }
    }

    sealed class CheckUsernameResponseStatus {
        data class `200`(val value: UsernameCheckResponse) : CheckUsernameResponseStatus()
    }

    open suspend fun checkUsername(username: String, allowsReauth: Boolean = true): Result<CheckUsernameResponseStatus> = withContext(Dispatchers.IO) {
        client.get {
            url {
                pathSegments = listOf("auth", "check", "username")
                parameter("username", username)
                if (allowsReauth) parameter("socialVendorReauth", true)
            }
        }.runCatching {
            when (status.value) {
                200 -> CheckUsernameResponseStatus.`200`(body())
                else -> throw UnexpectedResponseException(this)
            }
        }
    }

    sealed class ForgottenPasswordRequestResponseStatus {

        /**
         * 204 carries no payload, so this is an object and the body is never read.
         */
        data object `204` : ForgottenPasswordRequestResponseStatus()

        data class `400`(val value: ErrorResponse) : ForgottenPasswordRequestResponseStatus()

        /**
         * A 429 is returned as a normal status rather than a failure, so callers must handle it in
         * their `when`.
         */
        data object `429` : ForgottenPasswordRequestResponseStatus()
    }

    open suspend fun forgottenPasswordRequest(requestBody: ForgottenPasswordRequest? = null, allowsReauth: Boolean = true): Result<ForgottenPasswordRequestResponseStatus> = withContext(Dispatchers.IO) {
        client.post {
            url {
                pathSegments = listOf("auth", "forgotten-password-request")
                if (allowsReauth) parameter("socialVendorReauth", true)
            }
            contentType(ContentType.Application.Json)
            // The body is serialized as JSON because of the content type set above. A null
            // requestBody is passed to setBody as it is.
            setBody(requestBody)
        }.runCatching {
            when (status.value) {
                204 -> ForgottenPasswordRequestResponseStatus.`204`
                // A 400 response is decoded as ErrorResponse. If that decoding fails, the
                // exception is caught by runCatching and the call yields a failure.
                400 -> ForgottenPasswordRequestResponseStatus.`400`(body())
                429 -> ForgottenPasswordRequestResponseStatus.`429`
                else -> throw UnexpectedResponseException(this)
            }
        }
    }

    sealed class GetLoginTokenRequestResponseStatus {
        data class `200`(val value: LoginTokenResponse) : GetLoginTokenRequestResponseStatus()
        data class `400`(val value: ErrorResponse) : GetLoginTokenRequestResponseStatus()
    }

    open suspend fun getLoginTokenRequest(allowsReauth: Boolean = true): Result<GetLoginTokenRequestResponseStatus> = withContext(Dispatchers.IO) {
        client.get {
            url {
                pathSegments = listOf("auth", "token")
                if (allowsReauth) parameter("socialVendorReauth", true)
            }
        }.runCatching {
            when (status.value) {
                200 -> GetLoginTokenRequestResponseStatus.`200`(body())
                // A 400 here is an expected outcome carrying ErrorResponse, not an exception.
                400 -> GetLoginTokenRequestResponseStatus.`400`(body())
                else -> throw UnexpectedResponseException(this)
            }
        }
    }

    sealed class GetTrackingPolicyResponseStatus {
        data class `200`(val value: TrackingPolicyResponse) : GetTrackingPolicyResponseStatus()
    }

    open suspend fun getTrackingPolicy(allowsReauth: Boolean = true): Result<GetTrackingPolicyResponseStatus> = withContext(Dispatchers.IO) {
        client.get {
            url {
                pathSegments = listOf("auth", "tracking-policy")
                if (allowsReauth) parameter("socialVendorReauth", true)
            }
        }.runCatching {
            when (status.value) {
                200 -> GetTrackingPolicyResponseStatus.`200`(body())
                else -> throw UnexpectedResponseException(this)
            }
        }
    }

    sealed class GetUploadUrlResponseStatus {
        data class `200`(val value: UploadUrlResponse) : GetUploadUrlResponseStatus()
        data class `400`(val value: ErrorResponse) : GetUploadUrlResponseStatus()
    }

    open suspend fun getUploadUrl(allowsReauth: Boolean = true): Result<GetUploadUrlResponseStatus> = withContext(Dispatchers.IO) {
        client.get {
            url {
                pathSegments = listOf("auth", "upload-url")
                if (allowsReauth) parameter("socialVendorReauth", true)
            }
        }.runCatching {
            when (status.value) {
                200 -> GetUploadUrlResponseStatus.`200`(body())
                // As with the login token, a 400 is surfaced as a typed case instead of a failure.
                400 -> GetUploadUrlResponseStatus.`400`(body())
                else -> throw UnexpectedResponseException(this)
            }
        }
    }
}
