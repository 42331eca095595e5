package com.zalsanex.api

import com.zalsanex.api.model.CallToActionsResponse
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class ProductionsApi(
    private val client: HttpClient,
    val configuration: APIConfiguration,
    private val scope: CoroutineScope
) {
    /**
     * Gets available call-to-action buttons for a production.
     */
    suspend fun getProductionCallToActions(id: String, allowsReauth: Boolean = true): Result<GetProductionCallToActionsResponseStatus> = withContext(scope.coroutineContext) {
        // The id is put into the path as given, without URL encoding.
        val urlPath = "production/{id}/call-to-actions".replace("{id}", "$id")

        try {
            val response = client.get {
                url(urlPath)

                var authError: Throwable? = null
                var authenticated = false

                if (!authenticated) {
                    // Authorization works on a copy, so a failed attempt leaves the real request
                    // untouched; the copy is only taken over once authorization succeeds.
                    val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                    val securityClient = configuration.securityClient
                    // Without a security client the request goes out as built
                    var authorized = true

                    if (securityClient != null) {
                        val authorizeError = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()

                        // Only NotAuthenticated triggers a reauthentication before authorizing
                        // again; any other authorize error fails the call at once.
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

                    if (authorized) {
                        authenticated = true

                        takeFrom(authorizedRequest)
                    }
                }

                if (!authenticated) {
                    // Returning here from inside the request builder means the request is never
                    // sent when authorization failed.
                    authError?.let { return@withContext Result.failure(it) }
                }
            }

            // A 401 is answered by one reauthentication and one repeat call with allowsReauth
            // false, so a second 401 fails with AuthenticationFailed instead of looping.
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) return@withContext Result.failure(APIException.AuthenticationFailed(response))

                    val securityClient = configuration.securityClient ?: return@withContext Result.failure(APIException.AuthenticationFailed(response))

                    var reauthError: Throwable? = null
                    var reauthenticated = false

                    if (!reauthenticated) {
                        val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()

                        if (error != null) {
                            reauthError = error
                        } else {
                            reauthenticated = true
                        }
                    }

                    if (!reauthenticated) return@withContext Result.failure(reauthError ?: APIException.AuthenticationFailed(response))

                    // The repeat call runs the whole request again, including the authorize step
                    // before sending.
                    getProductionCallToActions(id, false)
                }

                // 200 and 404 both count as success and differ only in which body type is decoded;
                // every other status becomes UnexpectedResponse.
                HttpStatusCode.fromValue(200) -> Result.success(GetProductionCallToActionsResponseStatus._200(response.body<CallToActionsResponse>()))

                HttpStatusCode.fromValue(404) -> Result.success(GetProductionCallToActionsResponseStatus._404(response.body<ErrorResponse>()))

                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * One subclass per documented status code, each holding the decoded body for that code.
     */
    sealed class GetProductionCallToActionsResponseStatus {
        data class _200(val body: CallToActionsResponse) : GetProductionCallToActionsResponseStatus()

        data class _404(val body: ErrorResponse) : GetProductionCallToActionsResponseStatus()

    }
}
