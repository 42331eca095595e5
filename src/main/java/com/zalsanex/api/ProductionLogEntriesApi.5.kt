package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.coroutineScope

class ProductionLogEntriesApi {


    /**
     * Report a production log entry
     *
     * >  [!NOTE]
     * >
     * > Requires OAuth authorization with the "user" and "content:modify" scopes.
     *
     * @param id The ID of the entry
     * @param requestBody The report request
     * @param allowsReauth Whether a 401 response may trigger reauthentication and one retry
     * @return [ReportReviewResponseStatus]
     */
    suspend fun reportReview(id: kotlin.String, requestBody: ReportReviewRequest?, allowsReauth: kotlin.Boolean = true): Result<ReportReviewResponseStatus> = coroutineScope {
        // The id is placed into the path as given, without URL encoding.
        val path = "production-log-entry/{id}/report".replace("{id}", id.toString())

        try {
            val request = HttpRequestBuilder().apply {
                method = HttpMethod.Post
                url(path)
                contentType(ContentType.parse("application/json"))
                setBody(requestBody)
            }

            // Authorize a copy of the request; it is only applied once authorization succeeded
            var authorized = false
            var authFailure: Throwable? = null
            // Authorization works on a copy, so a failed attempt leaves the request it was built
            // from untouched.
            val authorizedRequest = HttpRequestBuilder().takeFrom(request)
            val securityClient = configuration.securityClient
            run authorize@{
                if (securityClient != null) {
                    val error = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (error != null) {
                        // Only NotAuthenticated is retried through reauthentication; any other
                        // authorization error ends the call as a failure.
                        if (error !is APIException.NotAuthenticated) {
                            authFailure = error
                            return@authorize
                        }
                        securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()?.let {
                            authFailure = it
                            return@authorize
                        }
                        // A second authorize after a successful reauthentication attaches the new
                        // credentials to the copy.
                        securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()?.let {
                            authFailure = it
                            return@authorize
                        }
                    }
                }
                // Reached when there is no security client, or when authorization succeeded, so an
                // unsecured configuration still sends the request.
                authorized = true
                request.takeFrom(authorizedRequest)
            }
            if (!authorized) {
                authFailure?.let { return@coroutineScope Result.failure(it) }
            }

            // The method is set again because the authorized copy replaced the whole request.
            request.method = HttpMethod.Post
            val response = HttpStatement(request, client).execute()

            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val reauthClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    var reauthenticated = false
                    var reauthFailure: Throwable? = null
                    // Credentials are refreshed from the data of the rejected request rather than
                    // from the original builder.
                    val error = reauthClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                    if (error != null) {
                        reauthFailure = error
                    } else {
                        reauthenticated = true
                    }
                    if (!reauthenticated) {
                        return@coroutineScope Result.failure(reauthFailure ?: APIException.AuthenticationFailed(response))
                    }
                    // Retry once without allowing another reauthentication
                    reportReview(id, requestBody, false)
                }
                // 400 and 404 count as successes that carry an ErrorResponse body; only unlisted
                // statuses become failures.
                HttpStatusCode.fromValue(204) -> Result.success(ReportReviewResponseStatus._204)
                HttpStatusCode.fromValue(400) -> Result.success(ReportReviewResponseStatus._400(response.body<ErrorResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(ReportReviewResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Request building, authorization, network and body decoding errors are all returned
            // as failures rather than thrown.
            Result.failure(e)
        }
    }


}
