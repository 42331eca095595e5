/*
 * Sends a JSON POST to auth/forgotten-password-request and turns the HTTP reply into a Kotlin
 * Result. The class is called as a function: it builds the request, lets the configured security
 * client authorize it under the OAuth scheme, runs it, and maps 204, 429 and 400 to variants of
 * ForgottenPasswordRequestResponseStatus. A 401 can lead to one re-authentication, after which the
 * whole call is made again through api.forgottenPasswordRequest with false as its second argument.
 * Errors are returned as Result.failure, not thrown.
 */
package com.zalsanex.api

import com.zalsanex.api.AuthApi.ForgottenPasswordRequestResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ForgottenPasswordRequest
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityClient
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo

/**
 * allowsReauth decides whether a 401 reply may start a re-authentication. A null requestBody is
 * passed to setBody unchanged.
 */
internal class ForgottenPasswordRequestCall(
    private val api: AuthApi,
    private val allowsReauth: Boolean,
    private val requestBody: ForgottenPasswordRequest?
) {
    suspend operator fun invoke(): kotlin.Result<ForgottenPasswordRequestResponseStatus> {
        try {
            val client = api.client
            val builder: HttpRequestBuilder = HttpRequestBuilder()
            builder.method = HttpMethod.Post
            builder.url("auth/forgotten-password-request")
            builder.contentType(ContentType.parse("application/json"));
            builder.setBody(requestBody)
            // Authorize a copy of the request; on NotAuthenticated, re-authenticate and authorize once more.
            run {
                var _authResult: kotlin.Throwable? = null;
                var _authSuccess: kotlin.Boolean = false;
                // Authorization works on a copy, so a failed attempt leaves builder untouched.
                // Only on success are the changes copied back into builder.
                val _bckRb: HttpRequestBuilder = HttpRequestBuilder().takeFrom(builder)
                val _client: SecurityClient? = api.configuration.securityClient;

                if (_client != null) {
                    val _authMethod = SecurityScheme.OAUTH
                    val _firstResult: kotlin.Throwable? = _client.authorize(_bckRb, _authMethod, null).exceptionOrNull()
                    if (_firstResult == null) {
                        _authSuccess = true;
                    }
                    else if (_firstResult is APIException.NotAuthenticated) {
                        _authResult = _client.reauthenticate(_bckRb.requestData(), _authMethod, null).exceptionOrNull();
                        if (_authResult == null) {
                            _authResult = _client.authorize(_bckRb, _authMethod, null).exceptionOrNull();
                            if (_authResult == null) {
                                _authSuccess = true;
                            }
                        }
                    }
                    else {
                        _authResult = _firstResult
                    }
                }
                else {
                    // With no security client configured, the request is sent without
                    // authorization and counts as a success.
                    _authSuccess = true
                }
                if (_authSuccess) {
                    builder.takeFrom(_bckRb)
                }
                // In every path where authorization did not succeed, _authResult holds the error
                // from the last failing step. The request is then never sent.
                if (!(_authSuccess) && _authResult != null) {
                    return kotlin.Result.failure(exception = _authResult!!)
                }
            }
            // The method is set to POST again after builder was overwritten from the authorized
            // copy.
            builder.method = HttpMethod.Post;
            val response: HttpResponse = HttpStatement(builder, client).execute();
            val status: HttpStatusCode = response.status
            if (status == HttpStatusCode.Unauthorized)
            {
                if (this.allowsReauth) {
                    val _client: SecurityClient? = api.configuration.securityClient
                    if (_client != null) {
                        val _response = response
                        var _reauthResult: kotlin.Throwable? = null;
                        var _reauthSuccess: kotlin.Boolean = false;
                        val _authMethod = SecurityScheme.OAUTH;
                        // Re-authentication uses the request data of the reply that got the 401,
                        // not the local builder.
                        val _authResult: Throwable? = _client.reauthenticate(_response.requestData(), _authMethod, null).exceptionOrNull();
                        if (_authResult != null) {
                            _reauthResult = _authResult
                        }
                        else {
                            _reauthSuccess = true;
                        }
                        if (_reauthSuccess) {
                            // The retry is a new call through the api, and its Result is returned
                            // unchanged. The reply that got the 401 is not reused.
                            return api.forgottenPasswordRequest(requestBody, false) /* retry */
                        }
                        else {
                            return kotlin.Result.failure(exception = _reauthResult ?: APIException.AuthenticationFailed(response))
                        }
                    }
                    else {
                        return kotlin.Result.failure(exception = APIException.AuthenticationFailed(response))
                    }
                }
                else {
                    return kotlin.Result.failure(exception = APIException.AuthenticationFailed(response))
                }
            }
            else if (status == HttpStatusCode.fromValue(204)) {
                return kotlin.Result.success(value = ForgottenPasswordRequestResponseStatus._204)
            }
            else if (status == HttpStatusCode.fromValue(429)) {
                return kotlin.Result.success(value = ForgottenPasswordRequestResponseStatus._429)
            }
            else if (status == HttpStatusCode.fromValue(400))
            {
                // Only the 400 branch reads the body, as an ErrorResponse. If the body is null or
                // cannot be decoded, an exception is thrown and the catch below turns it into a
                // failure.
                return kotlin.Result.success(value = ForgottenPasswordRequestResponseStatus._400(response.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse))
            }
            else {
                // Any other status, including other 2xx codes, becomes an UnexpectedResponse
                // failure.
                return kotlin.Result.failure(exception = APIException.UnexpectedResponse(response))
            }
        }
        catch (e: kotlin.Throwable) {
            // Catching Throwable means cancellation of the coroutine is also returned as a failure
            // instead of being rethrown.
            return kotlin.Result.failure(exception = e)
        }
    }
}
