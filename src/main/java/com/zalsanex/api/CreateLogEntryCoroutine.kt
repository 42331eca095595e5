/*
 * Sends a POST to production-log-entries with the given Accept-Language header and JSON body,
 * first signing it with the OAUTH scheme and, if that fails, with the COOKIE scheme, each tried on
 * a copy of the request. The response code picks the result: 200, 400 and 404 bodies are decoded
 * into the matching status. A 401 causes reauthentication by OAUTH, then COOKIE, and one retry
 * through api.createLogEntry. Any other code becomes an UnexpectedResponse failure. Exceptions
 * thrown inside invoke are caught and returned as a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ProductionLogEntryCreationRequest
import com.zalsanex.api.model.ProductionLogEntryCreationResponse
import com.zalsanex.api.security.SecurityClient
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope

/**
 * allowsReauth is passed as false on the retry made after a 401, so a second 401 on that retry
 * fails instead of starting another reauthentication round.
 */
internal class CreateLogEntryCoroutine(
    val api: ProductionLogEntriesApi,
    private val allowsReauth: Boolean,
    private val acceptLanguage: String,
    private val requestBody: ProductionLogEntryCreationRequest?,
) {
    /**
     * Results of 400 and 404 are returned as a successful Result carrying an error status. Only
     * auth failures, unexpected codes and exceptions produce Result.failure.
     */
    public suspend operator fun invoke(coroutineScope: CoroutineScope):
            Result<ProductionLogEntriesApi.CreateLogEntryResponseStatus> {
        return try {
            var status: ProductionLogEntriesApi.CreateLogEntryResponseStatus
            var successResponseData: ProductionLogEntryCreationResponse
            var errorResponseData: ErrorResponse

            val httpClient = api.client
            val builder = HttpRequestBuilder()
            builder.method = HttpMethod.Post
            builder.url("production-log-entries")
            builder.contentType(ContentType.parse("application/json"))
            builder.header("Accept-Language", acceptLanguage)
            builder.setBody(requestBody)

            var authenticated = false
            var authError: Throwable? = null

            // Signs a copy so that a failed OAUTH attempt leaves builder untouched for the COOKIE
            // attempt. Only on success does builder take over the signed copy.
            if (!authenticated) {
                val oauthRequest = HttpRequestBuilder().takeFrom(builder)
                val securityClient = api.configuration.securityClient
                // without a security client the request goes out as built
                val error = securityClient?.let {
                    authorizeCopy(it, oauthRequest, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                }
                if (error == null) {
                    authenticated = true
                    builder.takeFrom(oauthRequest)
                } else {
                    authError = error
                }
            }

            // Runs only when OAUTH signing failed. A COOKIE failure replaces the OAUTH error in
            // authError.
            if (!authenticated) {
                val cookieRequest = HttpRequestBuilder().takeFrom(builder)
                val securityClient = api.configuration.securityClient
                val error = securityClient?.let {
                    authorizeCopy(it, cookieRequest, SecurityScheme.COOKIE, null)
                }
                if (error == null) {
                    authenticated = true
                    builder.takeFrom(cookieRequest)
                } else {
                    authError = error
                }
            }

            // Whenever authenticated is still false, authError holds the COOKIE error, so that is
            // the failure returned.
            if (!authenticated) {
                authError?.let { return Result.failure(it) }
            }

            // Sets the method to POST again after builder took its state from a signed copy.
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, httpClient).execute()

            when {
                // Reauthenticates by OAUTH and then COOKIE, and on success repeats the whole call
                // with reauth disabled. The retry's Result is returned as this call's Result.
                response.status.value == 401 -> {
                    if (allowsReauth.not()) {
                        return Result.failure(
                            APIException.AuthenticationFailed(response)
                        )
                    }
                    // With no security client there is nothing to reauthenticate with, so the 401
                    // is reported directly.
                    val client = api.configuration.securityClient
                        ?: return Result.failure(
                            APIException.AuthenticationFailed(response)
                        )

                    var lastException: Throwable? = null
                    var successfullyReauthenticated = false

                    // successfullyReauthenticated is still false here, so the OAUTH attempt always
                    // runs.
                    if (!successfullyReauthenticated) {
                        val reauthResult = client.reauthenticate(
                            requestData = requestData(response),
                            securityScheme = SecurityScheme.OAUTH,
                            scopes = listOf("user", "content:modify")
                        )
                        reauthResult.fold(
                            onSuccess = { successfullyReauthenticated = true },
                            onFailure = { lastException = it }
                        )
                    }

                    // COOKIE reauthentication runs only after OAUTH reauthentication failed.
                    if (!successfullyReauthenticated) {
                        val cookieReauthResult = client.reauthenticate(
                            requestData = requestData(response),
                            securityScheme = SecurityScheme.COOKIE,
                            scopes = null
                        )
                        cookieReauthResult.fold(
                            onSuccess = { successfullyReauthenticated = true },
                            onFailure = { lastException = it }
                        )
                    }

                    // lastException is the COOKIE failure when both attempts ran and failed.
                    // AuthenticationFailed is the fallback when no exception was recorded.
                    if (!successfullyReauthenticated) {
                        return Result.failure(
                            lastException ?: APIException.AuthenticationFailed(
                                response
                            )
                        )
                    }

                    // retry original request with reauth
                    return api.createLogEntry(
                        acceptLanguage = acceptLanguage,
                        requestBody = requestBody,
                        allowsReauth = false
                    )
                }
                // Each handled branch decodes the body as the type for that code before wrapping
                // it. A decode error reaches the catch below.
                response.status.value == 200 -> {
                    successResponseData = response.body<ProductionLogEntryCreationResponse>()
                    status = ProductionLogEntriesApi.CreateLogEntryResponseStatus._200(successResponseData)
                }
                response.status.value == 400 -> {
                    errorResponseData = response.body<ErrorResponse>()
                    status = ProductionLogEntriesApi.CreateLogEntryResponseStatus._400(errorResponseData)
                }
                response.status.value == 404 -> {
                    errorResponseData = response.body<ErrorResponse>()
                    status = ProductionLogEntriesApi.CreateLogEntryResponseStatus._404(errorResponseData)
                }
                else -> {
                    // Returns early, so status is never read when it has not been assigned.
                    return Result.failure(APIException.UnexpectedResponse(response))
                }
            }
            Result.success(status)
        } catch (e: Throwable) {
            // Anything thrown by building, signing, sending, decoding or the retry ends up here as
            // a failed Result.
            Result.failure(e)
        }
    }

    /**
     * Authorizes [request] with [scheme], reauthenticating once when the client is not
     * authenticated. Returns null on success, otherwise the failure.
     */
    private suspend fun authorizeCopy(
        securityClient: SecurityClient,
        request: HttpRequestBuilder,
        scheme: SecurityScheme,
        scopes: List<String>?,
    ): Throwable? {
        // A successful authorize returns null at once. Only a failure is examined further.
        val error = securityClient.authorize(request, scheme, scopes).exceptionOrNull() ?: return null
        // Only NotAuthenticated is worth a reauthentication. Any other error, such as a failed
        // signing, is returned unchanged.
        if (error !is APIException.NotAuthenticated) {
            return error
        }
        // If reauthentication fails, its error is returned and authorize is not tried again.
        securityClient.reauthenticate(requestData(request), scheme, scopes).exceptionOrNull()?.let { return it }
        // Second and last authorize attempt. Its failure, if any, is the result, so the sequence
        // is at most authorize, reauthenticate, authorize.
        return securityClient.authorize(request, scheme, scopes).exceptionOrNull()
    }
}
