/*
 * Sends a POST that adds a comment to a list, authorizing it with OAuth scopes "user" and
 * "content:modify" when a security client is configured. The response status is then mapped to a
 * typed result. Control passes through three stages: building the JSON request, authorizing a copy
 * of it, then executing it and handling a 401 by re-authenticating and retrying. Failures leave
 * early as Result.failure, while exceptions thrown inside are caught by runCatching.
 */
package com.zalsanex.api

import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ListComment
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

internal suspend fun ListsApi.sendCreateListComment(
    id: String,
    allowsReauth: Boolean,
    requestBody: CommentCreationRequest,
): Result<ListsApi.CreateListCommentResponseStatus> = runCatching {
    // For example, an id of "42" gives "list/42/comments".
    val baseUrl = "list/{id}/comments".replace("{id}", "$id")
    val req = HttpRequestBuilder().apply {
        method = HttpMethod.Post
        url(baseUrl)
        contentType(ContentType.parse("application/json"))
        setBody(requestBody)
    }
    // Authorization is applied to a copy and only copied back once it succeeds.
    val securityReq = HttpRequestBuilder().takeFrom(req)
    val securityClient = configuration.securityClient
    // With no security client, the request is sent without any authorization applied.
    if (securityClient != null) {
        securityClient.authorize(
            securityReq,
            securityScheme = SecurityScheme.OAUTH,
            scopes = listOf("user", "content:modify")
        ).onSuccess {
            req.takeFrom(securityReq)
        }.onFailure { err ->
            when (err) {
                is APIException.NotAuthenticated -> {
                    // Re-authentication data comes from the request copy here, but from the
                    // response in the 401 path below.
                    val requestData = requestData(securityReq)
                    securityClient.reauthenticate(
                        requestData,
                        securityScheme = SecurityScheme.OAUTH,
                        scopes = listOf("user", "content:modify")
                    ).onFailure {
                        return Result.failure(it)
                    }
                    // After a successful re-authentication, the same copy is authorized again. Any
                    // failure, of either step or of any error type other than NotAuthenticated,
                    // ends the call at once.
                    securityClient.authorize(
                        securityReq,
                        securityScheme = SecurityScheme.OAUTH,
                        scopes = listOf("user", "content:modify")
                    ).onFailure {
                        return Result.failure(it)
                    }
                    req.takeFrom(securityReq)
                }
                else -> return Result.failure(err)
            }
        }
    }

    req.method = HttpMethod.Post
    val statement = HttpStatement(req, client)
    val res = statement.execute()
    if (res.status == HttpStatusCode.Unauthorized) {
        // Passing false stops the retry below from re-authenticating in an endless loop when the
        // server keeps answering 401.
        if (!allowsReauth) {
            return Result.failure(APIException.AuthenticationFailed(res))
        }
        val reauthClient = configuration.securityClient
            ?: return Result.failure(APIException.AuthenticationFailed(res))
        val requestData = requestData(res)
        reauthClient.reauthenticate(
            requestData,
            securityScheme = SecurityScheme.OAUTH,
            scopes = listOf("user", "content:modify")
        ).onFailure {
            return Result.failure(it)
        }
        // Retry once without allowing another re-authentication.
        return createListComment(id, requestBody, false)
    }
    when (res.status) {
        // Only 200, 400, 403 and 404 become response statuses, each with its decoded body. Any
        // other status, such as 500, is returned as UnexpectedResponse.
        HttpStatusCode.fromValue(200) -> ListsApi.CreateListCommentResponseStatus._200(res.body<ListComment>())
        HttpStatusCode.fromValue(400) -> ListsApi.CreateListCommentResponseStatus._400(res.body<ErrorResponse>())
        HttpStatusCode.fromValue(403) -> ListsApi.CreateListCommentResponseStatus._403(res.body<ErrorResponse>())
        HttpStatusCode.fromValue(404) -> ListsApi.CreateListCommentResponseStatus._404(res.body<ErrorResponse>())
        else -> return Result.failure(APIException.UnexpectedResponse(res))
    }
}
