package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.LogEntryCreationRequest
import com.zalsanex.api.model.LogEntryCreationResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogEntriesApi : APIClient() {

    /**
     * One subclass per documented status; undocumented statuses become UnexpectedResponse failures
     * instead.
     */
    sealed class CreateLogEntryResponseStatus {
        /**
         * Created
         */
        data class _200(val logEntryCreationResponse: LogEntryCreationResponse) : CreateLogEntryResponseStatus()
        /**
         * Bad Request
         */
        data class _400(val errorResponse: ErrorResponse) : CreateLogEntryResponseStatus()
        /**
         * Not Found
         */
        data class _404(val errorResponse: ErrorResponse) : CreateLogEntryResponseStatus()
    }

    /**
     * Create a new log entry (diary entry, review, etc.)
     *
     * @param acceptLanguage The locale to prefer for textual results. For more detail see the [RFC][https://tools.ietf.org/html/rfc7231#section-5.3.5]. (optional, default to "en-GB")
     * @param requestBody  (optional)
     */
    suspend fun createLogEntry(acceptLanguage: String? = "en-GB", requestBody: LogEntryCreationRequest? = null, allowsReauth: Boolean = true): Result<CreateLogEntryResponseStatus> = withContext(Dispatchers.IO) {
        try {
            val httpBuilder = HttpRequestBuilder()
            httpBuilder.method = HttpMethod.Post
            httpBuilder.url("log-entries")
            httpBuilder.contentType(ContentType.parse("application/json"))
            httpBuilder.setBody(requestBody)
            var authorized = false
            var lastException: Throwable? = null
            if(!authorized) {
                val probeRequest = HttpRequestBuilder()
                // Authorization is applied to a copy first, so a failed or half-finished attempt
                // never alters the real request; only a successful copy is merged back.
                probeRequest.takeFrom(httpBuilder)
                run authorize@{
                    configuration.securityClient?.let { client ->
                        val scheme = SecurityScheme.OAUTH
                        // These scopes must match the ones passed on reauthentication after a 401.
                        val scopes = listOf("user", "content:modify")
                        client.authorize(probeRequest, scheme, scopes)
                            .onFailure { exception ->
                                if(exception is APIException.NotAuthenticated) {
                                    // An unauthenticated failure gets one reauthentication and one
                                    // more authorize call; any other failure, or a second failure,
                                    // stops authorization.
                                    client.reauthenticate(probeRequest.requestData(), scheme, scopes)
                                        .onFailure { lastException = it; return@authorize }
                                    client.authorize(probeRequest, scheme, scopes)
                                        .onFailure { lastException = it; return@authorize }
                                } else {
                                    lastException = exception
                                    return@authorize
                                }
                            }
                    }
                    // Reached when authorization succeeded or no security client is configured
                    authorized = true
                    httpBuilder.takeFrom(probeRequest)
                }
            }
            // A failed authorization returns its exception here and the request is never sent;
            // without a security client nothing is recorded, so the request goes out unauthorized.
            if(!authorized) lastException?.let { return@withContext Result.failure(it) }
            // The method is set again after the merge, in case copying the authorized request
            // changed it.
            httpBuilder.method = HttpMethod.Post
            val response = client.request(httpBuilder)
            when(response.status) {
                HttpStatusCode.Unauthorized -> if(!allowsReauth) return@withContext Result.failure(APIException.AuthenticationFailed(response)) else {
                    val securityClient = configuration.securityClient ?: return@withContext Result.failure(APIException.AuthenticationFailed(response))
                    var reauthenticated = false
                    var reauthException: Throwable? = null
                    if(!reauthenticated) {
                        securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .onSuccess { reauthenticated = true }
                            .onFailure { reauthException = it }
                    }
                    // If reauthentication reported no exception, AuthenticationFailed carrying the
                    // 401 response is returned instead.
                    if(!reauthenticated) return@withContext Result.failure(reauthException ?: APIException.AuthenticationFailed(response))
                    // The retry passes allowsReauth = false, so a second 401 returns
                    // AuthenticationFailed instead of recursing again; the request is rebuilt from
                    // the original arguments.
                    return@withContext createLogEntry(acceptLanguage, requestBody, allowsReauth = false)
                }
                // A 200 is the only success status and is mapped to Created; 400 and 404 are also
                // successful Results whose bodies are parsed as ErrorResponse.
                HttpStatusCode.fromValue(200) -> Result.success(CreateLogEntryResponseStatus._200(response.body()))
HttpStatusCode.fromValue(400) -> Result.success(CreateLogEntryResponseStatus._400(response.body()))
HttpStatusCode.fromValue(404) -> Result.success(CreateLogEntryResponseStatus._404(response.body()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch(err: Throwable) {
            // Every exception, including body parsing failures, becomes a failed Result rather
            // than being thrown to the caller.
            Result.failure(err)
        }
    }

}
