package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.StoryStatistics
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

/**
 * Calls go through client; configuration supplies the optional securityClient, and with none set
 * requests are sent without authorization.
 */
public class StoriesApi(internal val client: HttpClient, public val configuration: __server_configuration) {
    /**
     * Get statistics for a story
     *
     * Get statistics for a story identified by an ID.
     */
    public suspend fun getStoryStatistics(id: String, allowsReauth: Boolean = true): Result<GetStoryStatisticsResponseStatus> = coroutineScope<Result<GetStoryStatisticsResponseStatus>> {
        // Exceptions from the request or body decoding surface as Result.failure instead of being
        // thrown.
        kotlin.runCatching {
            // The id is inserted as given, without URL encoding.
            val localVariableUrl = "story/{id}/statistics".replace("{id}", "$id")
            val localVariableClient = client
            val localVariableRequest = HttpRequestBuilder()
            localVariableRequest.url(localVariableUrl)
            // Authorize
            var localVariableSucceeded = false
            var localVariableError: Throwable? = null
            // Authorization runs on a copy of the request, and the copy is written back only when
            // every step succeeds, so a failed attempt leaves the request untouched.
            if (!localVariableSucceeded) run authorize@{
                val localVariableData = HttpRequestBuilder().takeFrom(localVariableRequest)
                val localVariableAuthClient = configuration.securityClient
                if (localVariableAuthClient != null) {
                    // Only NotAuthenticated triggers one reauthenticate followed by a second
                    // authorize; any other failure is recorded and the request is not sent.
                    localVariableAuthClient.authorize(localVariableData, SecurityScheme.OAUTH, null).onFailure { localVariableError2 ->
                        if (localVariableError2 !is APIException.NotAuthenticated) {
                            localVariableError = localVariableError2
                            return@authorize
                        }
                        // Reauthenticate once, then retry the authorization
                        localVariableAuthClient.reauthenticate(requestData(localVariableData), SecurityScheme.OAUTH, null).onFailure {
                            localVariableError = it
                            return@authorize
                        }
                        localVariableAuthClient.authorize(localVariableData, SecurityScheme.OAUTH, null).onFailure {
                            localVariableError = it
                            return@authorize
                        }
                    }
                }
                localVariableSucceeded = true
                localVariableRequest.takeFrom(localVariableData)
            }
            // Failure is returned only when an error was recorded; without a security client the
            // request proceeds unauthorized.
            if (!localVariableSucceeded) {
                localVariableError?.let { return@coroutineScope Result.failure(it) }
            }
            localVariableRequest.method = HttpMethod.Get
            val localVariableResponse = HttpStatement(localVariableRequest, localVariableClient).execute()
            return@coroutineScope when (localVariableResponse.status) {
                // A 401 becomes AuthenticationFailed when reauth is disallowed or no security
                // client is configured.
                HttpStatusCode.Unauthorized -> if (!allowsReauth) {
                    Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                } else {
                    val localVariableAuthClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(localVariableResponse))
                    var localVariableReauthenticated = false
                    var localVariableReauthError: Throwable? = null
                    if (!localVariableReauthenticated) {
                        // Reauthentication here receives the 401 response rather than the request.
                        val localVariableReauthFailure = localVariableAuthClient.reauthenticate(requestData(localVariableResponse), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (localVariableReauthFailure != null) {
                            localVariableReauthError = localVariableReauthFailure
                        } else {
                            localVariableReauthenticated = true
                        }
                    }
                    if (!localVariableReauthenticated) {
                        // Prefers the reauthenticate error, falling back to AuthenticationFailed.
                        return@coroutineScope Result.failure(localVariableReauthError ?: APIException.AuthenticationFailed(localVariableResponse))
                    }
                    // Retries once with allowsReauth false, so a second 401 ends in
                    // AuthenticationFailed instead of recursing again.
                    getStoryStatistics(id, false)
                }
                // Both 200 and 404 are successful Results; callers distinguish them by the status
                // subtype, and only other statuses fail.
                HttpStatusCode.fromValue(200) -> Result.success(GetStoryStatisticsResponseStatus._200(localVariableResponse.body<StoryStatistics>()))
                HttpStatusCode.fromValue(404) -> Result.success(GetStoryStatisticsResponseStatus._404(localVariableResponse.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(localVariableResponse))
            }
        }
    }
}
