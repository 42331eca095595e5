package com.zalsanex.api

import com.zalsanex.api.model.Contributor
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.cancellation.CancellationException

class ContributorsApi(private val serverConfig: ServerConfig) {
    val configuration = serverConfig.openAPIAPIConfiguration
    private val client = configuration.client

    @Throws(APIException::class, CancellationException::class)
    suspend fun contributor(
        id: String,
        allowsReauth: Boolean
    ): Result<ContributorResponseStatus> = coroutineScope {
        // The id is inserted as given, without URL encoding, so ids containing "/" or "?" change
        // the path.
        val path = "contributor/{id}".replace("{id}", "$id")
        try {
            val request = HttpRequestBuilder()
            request.url(path)

            // Authorize a copy of the request; on success its auth data is copied back.
            var authorized = false
            var authError: Throwable? = null
            val authorizedRequest = HttpRequestBuilder().takeFrom(request)
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                // A NotAuthenticated result triggers one reauthenticate and then a second
                // authorize; any other error skips straight to failure.
                var error = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                if (error is APIException.NotAuthenticated) {
                    error = securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        ?: securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                }
                if (error == null) authorized = true else authError = error
            } else {
                authorized = true
            }
            // When authorization fails, the request is not sent; without a security client it is
            // sent unmodified.
            if (authorized) {
                request.takeFrom(authorizedRequest)
            } else if (authError != null) {
                return@coroutineScope Result.failure(authError)
            }

            // The method is set after takeFrom so the authorized copy cannot override GET.
            request.method = HttpMethod.Get
            val response = HttpStatement(request, client).execute()
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val reauthClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    val reauthError = reauthClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                    if (reauthError != null) {
                        return@coroutineScope Result.failure(reauthError)
                    }
                    // The retry passes allowsReauth = false, so a second 401 returns
                    // AuthenticationFailed instead of re-authenticating again; at most one reauth
                    // round per call.
                    contributor(id, false)
                }
                // 404 counts as a success carrying the ErrorResponse body; only unlisted status
                // codes produce UnexpectedResponse.
                HttpStatusCode.fromValue(200) -> Result.success(ContributorResponseStatus._200(response.body<Contributor>()))
                HttpStatusCode.fromValue(404) -> Result.success(ContributorResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
