/*
 * Sends an authorized GET to the login-token endpoint and returns the outcome as a Result instead
 * of throwing. Authorization is applied to a copy of the request builder. If the security client
 * reports NotAuthenticated, it reauthenticates and authorizes once more, then copies the
 * authorized state back before sending. A 401 response leads to reauthentication and a call to
 * getLoginTokenRequest with false, whose result is returned. Bodies of 200 and 400 responses are
 * decoded into typed status variants.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.LoginTokenResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * When allowsReauth is false, a 401 response becomes AuthenticationFailed at once, with no
 * reauthentication attempt.
 */
internal suspend fun AuthApi.getLoginTokenRequestResult(allowsReauth: Boolean): kotlin.Result<AuthApi.GetLoginTokenRequestResponseStatus>  {
    try {
        val localVariableClient = client
        val localVariableRequestConfig = HttpRequestBuilder()
        localVariableRequestConfig.url("auth/get-login-token")

        // perform authorization
        run {
            val request = HttpRequestBuilder().takeFrom(localVariableRequestConfig)
            val securityClient = configuration.securityClient
            // Without a security client the request is sent with no authorization applied.
            if (securityClient != null) {
                securityClient.authorize(request, SecurityScheme.OAUTH, listOf("user:owner")).getOrElse { error ->
                    if (error !is APIException.NotAuthenticated) {
                        return Result.failure(error)
                    }

                    // not authenticated: reauthenticate, then authorize the same request again
                    securityClient.reauthenticate(request.requestData(), SecurityScheme.OAUTH, listOf("user:owner"))
                        .getOrElse { return Result.failure(it) }
                    securityClient.authorize(request, SecurityScheme.OAUTH, listOf("user:owner"))
                        .getOrElse { return Result.failure(it) }
                }
            }
            localVariableRequestConfig.takeFrom(request)
        }

        localVariableRequestConfig.method = HttpMethod.Get
        val localVariableStatement = HttpStatement(localVariableRequestConfig, localVariableClient)

        val localVariableResponse = localVariableStatement.execute()
        // For example, a 401 with allowsReauth true reauthenticates and calls again, while a 404
        // falls to UnexpectedResponse.
        return when (localVariableResponse.status.value) {
            HttpStatusCode.Unauthorized.value -> {
                if (!allowsReauth) {
                    return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                }

                // try to reauthenticate
                val securityClient = configuration.securityClient
                    ?: return Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                val request = localVariableResponse.requestData()
                securityClient.reauthenticate(request, SecurityScheme.OAUTH, listOf("user:owner"))
                    .getOrElse { return Result.failure(it) }

                // if we reauthenticated successfully, retry the request once more
                getLoginTokenRequest(false)
            }

            200 -> {

                val localVariableTypedBody = localVariableResponse.call.body<LoginTokenResponse>()

                Result.success(AuthApi.GetLoginTokenRequestResponseStatus._200(localVariableTypedBody))
            }

            
            // A 400 is still a success Result carrying ErrorResponse, so callers must check which
            // status variant they got.
            400 -> {

                val localVariableTypedBody = localVariableResponse.call.body<ErrorResponse>()

                Result.success(AuthApi.GetLoginTokenRequestResponseStatus._400(localVariableTypedBody))
            }

            else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
        }
    } catch(e: Throwable) {
        // Exceptions from sending the request or decoding the body surface here as a failed
        // Result.
        return Result.failure(e)
    }
}
