/*
 * Requests an upload URL with a GET to "auth/get-upload-url" and turns the reply into a Result of
 * AuthApi.GetUploadUrlResponseStatus. Before sending, the configured security client applies OAuth
 * credentials for the "user" and "client:firstparty" scopes. A 200 or 400 reply is decoded into
 * its status case, and a 401 may lead to reauthentication and one retry. Any other status becomes
 * UnexpectedResponse, and thrown exceptions become Result.failure through runCatching.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.UploadUrlResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CoroutineScope

/**
 * allowsReauth only governs the reaction to a 401 reply; reauthentication before sending happens
 * regardless.
 */
internal suspend fun CoroutineScope.getUploadUrlResult(api: AuthApi, allowsReauth: Boolean): Result<AuthApi.GetUploadUrlResponseStatus> = runCatching {
    val client = api.client
    val requestBuilder = HttpRequestBuilder()
    requestBuilder.url("auth/get-upload-url")
    requestBuilder.apply {
        val securityClient = api.configuration.securityClient
        var required : Result<Unit>? = null
        // The do-while(false) runs once and serves as a block that labeled breaks leave early,
        // each break having set required to a failure.
        doPreSecurity@do {
            // Authorization is applied to a copy; the request only takes it over once it succeeded
            val securedBuilder = HttpRequestBuilder().takeFrom(this)
            if (securityClient != null) {
                val scheme = SecurityScheme.OAUTH
                val scopes = listOf("user", "client:firstparty")

                val authorized = securityClient.authorize(securedBuilder, scheme, scopes)
                when (val authorizeError = authorized.exceptionOrNull()) {
                    null -> {}

                    is APIException.NotAuthenticated -> {
                        val requestData = requestData(securedBuilder)
                        val reauthenticated = securityClient.reauthenticate(requestData, scheme, scopes).exceptionOrNull()
                        if (reauthenticated != null) {
                            required = Result.failure(reauthenticated)
                            break@doPreSecurity
                        }
                        val authorized = securityClient.authorize(securedBuilder, scheme, scopes).exceptionOrNull()
                        if (authorized != null) {
                            required = Result.failure(authorized)
                            break@doPreSecurity
                        }
                    }

                    else -> {
                        required = Result.failure(authorizeError)
                        break@doPreSecurity
                    }
                }
            }
            // Also reached when no security client is configured, so the request is then sent
            // without authorization.
            required = Result.success(Unit)
            takeFrom(securedBuilder)
        } while (false)

        // Rethrowing inside runCatching makes an authorization failure this call's failed Result
        // before anything is sent.
        required?.exceptionOrNull()?.apply { throw this }

    }
    
    requestBuilder.method = HttpMethod.Get
    
    val response = HttpStatement(requestBuilder, client).execute()
    // A status such as 404 matches no case and falls to the else branch.
    when (response.status) {
        HttpStatusCode.fromValue(200) -> {
            AuthApi.GetUploadUrlResponseStatus._200(
                response.call.bodyNullable(typeInfo<UploadUrlResponse>()) as UploadUrlResponse
            )
        }
        HttpStatusCode.fromValue(400) -> {
            AuthApi.GetUploadUrlResponseStatus._400(
                response.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse
            )
        }
        HttpStatusCode.Unauthorized -> if (allowsReauth) {
            // With no security client nothing can reauthenticate, so the 401 becomes
            // AuthenticationFailed.
            val securityClient = api.configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(response))
            var required : Result<Unit>? = null
            doPostSecurity@do {
                val scheme = SecurityScheme.OAUTH
                val scopes = listOf("user", "client:firstparty")
                val reauthenticated = securityClient.reauthenticate(requestData(response), scheme, scopes)
                when (val exception = reauthenticated.exceptionOrNull()) {
                    null -> {
                        required = Result.success(Unit)
                        break
                    }
                    else -> {
                        required = Result.failure(exception)
                        break
                    }
                }
            } while (false)
            // After a successful re-authentication the request is retried once, without further re-authentication
            required?.fold({
                // Passing false means a second 401 fails instead of reauthenticating again,
                // limiting this call to one retry.
                val retryResponse = api.getUploadUrl(false)
                retryResponse.getOrElse {
                    return Result.failure(it)
                }
            }, {
                return Result.failure(it)
            }) ?: return Result.failure(APIException.AuthenticationFailed(response))
        } else return Result.failure(APIException.AuthenticationFailed(response))
        else -> return Result.failure(APIException.UnexpectedResponse(response))
    }
}
