/*
 * Sends an authorized GET for a log entry's review statistics and maps the HTTP status to a typed
 * result. A copy of the request is authorized through the configured security client under OAuth,
 * and the authorized state is then copied back before the request runs. A 401 causes one
 * reauthentication and a new call through the api with reauth turned off. The 200 and 404 bodies
 * are decoded into status variants. Other statuses and any thrown error become failures.
 */
package com.zalsanex.api

import com.zalsanex.api.LogEntriesApi.GetReviewStatisticsResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReviewStatistics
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
 * When allowsReauth is false, a 401 fails at once instead of reauthenticating and retrying.
 */
public class GetReviewStatisticsBlock(
    private val id: String,
    private val api: LogEntriesApi,
    private val allowsReauth: Boolean,
) {
    public suspend operator fun invoke(scope: CoroutineScope):
            Result<GetReviewStatisticsResponseStatus> = runCatching {
        // For example, an id of "42" gives "log-entry/42/statistics".
        val path = "log-entry/{id}/statistics".replace("{id}", "$id")
        val client = api.client
        val builder = HttpRequestBuilder().apply {
            url(path)
        }
        val authRequest = HttpRequestBuilder()
            .takeFrom(builder)
        // Authorize the copy first; on NotAuthenticated reauthenticate once and retry authorization.
        api.configuration.securityClient?.let { sender ->
            sender.authorize(authRequest, SecurityScheme.OAUTH, null).onFailure { error ->
                if (error is APIException.NotAuthenticated) {
                    sender.reauthenticate(requestData(authRequest), SecurityScheme.OAUTH, null).onFailure {
                        return@runCatching Result.failure<GetReviewStatisticsResponseStatus>(it)
                    }
                    sender.authorize(authRequest, SecurityScheme.OAUTH, null).onFailure {
                        return@runCatching Result.failure<GetReviewStatisticsResponseStatus>(it)
                    }
                } else {
                    // Authorization errors other than NotAuthenticated fail without any retry.
                    return@runCatching Result.failure<GetReviewStatisticsResponseStatus>(error)
                }
            }
        }
        // The method is set after takeFrom so that the copied request state cannot replace GET.
        builder.takeFrom(authRequest).method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        // Any status other than 401, 200 or 404 becomes an UnexpectedResponse failure.
        when (response.status) {
            HttpStatusCode.Unauthorized -> when {
                !allowsReauth -> {
                    return@runCatching Result.failure<GetReviewStatisticsResponseStatus>(
                        APIException.AuthenticationFailed(response))
                }
                else -> {
                    // With no security client, a 401 fails as AuthenticationFailed even when
                    // reauth is allowed.
                    api.configuration.securityClient?.let { sender ->
                        sender.reauthenticate(requestData(response), SecurityScheme.OAUTH, null).onFailure { error ->
                            return@runCatching Result.failure<GetReviewStatisticsResponseStatus>(error)
                        }
                        // The retry passes allowsReauth = false, so a second 401 fails instead of
                        // looping.
                        return@runCatching api.getReviewStatistics(
                            id = id,
                            allowsReauth = false,
                        )
                    } ?: return@runCatching Result.failure<GetReviewStatisticsResponseStatus>(
                        APIException.AuthenticationFailed(response))
                }
            }
            HttpStatusCode.fromValue(200) -> {
                // A null body fails the cast and throws, and runCatching turns that into a
                // failure.
                val body = response.call.bodyNullable(typeInfo<ReviewStatistics>()) as ReviewStatistics
                Result.success(
                    GetReviewStatisticsResponseStatus._200(body))
            }
            // A 404 counts as success and carries the error body, so callers must check which
            // variant they got.
            HttpStatusCode.fromValue(404) -> {
                val body = response.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse
                Result.success(
                    GetReviewStatisticsResponseStatus._404(body))
            }
            else -> return@runCatching Result.failure<GetReviewStatisticsResponseStatus>(
                APIException.UnexpectedResponse(response))
        }
    }.getOrElse { Result.failure(it) }
}
