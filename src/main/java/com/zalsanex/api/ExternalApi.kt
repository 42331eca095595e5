/*
 * Calls one GET endpoint at a relative path and wraps each outcome in a Result. Before sending, an
 * optional security client authorizes a copy of the request for two OAuth scopes, and the copy is
 * merged back only once authorization succeeds. A 401 response triggers one reauthentication
 * followed by a single recursive retry. The 200, 400 and 403 responses are decoded into subclasses
 * of a sealed status type, and any other status becomes a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.Shift72AuthResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every request goes through the HttpClient taken from the configuration, and the security client
 * is read from that same configuration.
 */
public class ExternalApi internal constructor(public val configuration: Configuration) {
    private val client: HttpClient = configuration.client
    
    /**
     * Each documented status code has its own subclass holding the decoded body, so callers can
     * match on the status with an exhaustive when.
     */
    public sealed class Shift72AuthResponseStatus() {
        /** Auth response */
        public data class _200(val value: Shift72AuthResponse) : Shift72AuthResponseStatus()
        /** Client-side error */
        public data class _400(val value: ErrorResponse) : Shift72AuthResponseStatus()
        public data class _403(val value: ErrorResponse) : Shift72AuthResponseStatus()
    }
    /**
     * When allowsReauth is false, a 401 fails at once with AuthenticationFailed instead of
     * reauthenticating, and the retry relies on this to stop recursion.
     */
    public suspend fun shift72Auth(allowsReauth: Boolean = true): Result<Shift72AuthResponseStatus> {
        return withContext(Dispatchers.IO) {
            try {
                // The same scope list goes to authorize and to both reauthenticate calls.
                val scopes = listOf(
                    "user:owner",
                    "client:firstparty",
                )
                val updatedRequest = HttpRequestBuilder().apply {
                    url("external/shift72/auth")
                }
                
                
                // Setup authentication
                var authHandled = false
                var authError: Throwable? = null
                
                // Authorization changes this copy rather than updatedRequest, so a failed attempt
                // never leaves partial auth data on the request that is sent.
                val initialRequest = HttpRequestBuilder().takeFrom(updatedRequest)
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    // First attempt to authorize
                    val authorizeError = securityClient.authorize(initialRequest, SecurityScheme.OAUTH, scopes).exceptionOrNull()
                    // If authorize fails with NotAuthenticated, the code reauthenticates and then
                    // authorizes once more. Any other error, or a failure in either of those
                    // steps, is stored in authError.
                    if (authorizeError == null) {
                        authHandled = true
                    } else if (authorizeError is APIException.NotAuthenticated) {
                        // If not authenticated, try to reauth then authorize
                        val reauthError = securityClient.reauthenticate(initialRequest.requestData(), SecurityScheme.OAUTH, scopes).exceptionOrNull()
                        if (reauthError != null) {
                            authError = reauthError
                        } else {
                            val retryError = securityClient.authorize(initialRequest, SecurityScheme.OAUTH, scopes).exceptionOrNull()
                            if (retryError != null) {
                                authError = retryError
                            } else {
                                authHandled = true
                            }
                        }
                    } else {
                        authError = authorizeError
                    }
                } else {
                    // Without a security client the request goes out unauthenticated
                    authHandled = true
                }
                
                // Copies the authorized headers and settings back only on success, and the branch
                // with no security client always counts as success.
                if (authHandled) {
                    updatedRequest.takeFrom(initialRequest)
                }
                
                // Stop here if authentication failed with an error
                if (!authHandled) {
                    val error = authError
                    if (error != null) {
                        return@withContext Result.failure(error)
                    }
                }
                
                // The method is set after the takeFrom merge, so the copied state cannot replace
                // it.
                updatedRequest.method = HttpMethod.Get
            
                val statement = HttpStatement(updatedRequest, client)
                val response = statement.execute()
                return@withContext when (response.status) {
                    // Example: a first call gets 401, reauthenticates, and calls again with
                    // allowsReauth false. If that call also gets 401, it returns
                    // AuthenticationFailed, so there are at most two sends.
                    HttpStatusCode.Unauthorized -> {
                        if (!allowsReauth) {
                            return@withContext Result.failure(APIException.AuthenticationFailed(response))
                        }
                        val reauthClient = configuration.securityClient
                            ?: return@withContext Result.failure(APIException.AuthenticationFailed(response))
                        // Reauthenticate once, then retry the call without further reauth
                        val reauthError = reauthClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, scopes).exceptionOrNull()
                        if (reauthError != null) {
                            Result.failure(reauthError)
                        } else {
                            shift72Auth(allowsReauth = false)
                        }
                    }
                    // Decoding the body can throw, and the catch below turns that into a failure
                    // Result.
                    HttpStatusCode.fromValue(200) -> {
                        val body: Shift72AuthResponse = response.body()
                        Result.success(Shift72AuthResponseStatus._200(body))
                    }
                    HttpStatusCode.fromValue(400) -> {
                        val body: ErrorResponse = response.body()
                        Result.success(Shift72AuthResponseStatus._400(body))
                    }
                    HttpStatusCode.fromValue(403) -> {
                        val body: ErrorResponse = response.body()
                        Result.success(Shift72AuthResponseStatus._403(body))
                    }
                    else -> {
                        // Any status without a case, such as 500, becomes an UnexpectedResponse
                        // failure that carries the response.
                        Result.failure(APIException.UnexpectedResponse(response))
                    }
                }
            } catch (error: Throwable) {
                // Handle any errors (authentication or request failures)
                return@withContext Result.failure(error)
            }
        }
    }
}
