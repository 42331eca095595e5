/*
 * Wraps the comment endpoints of an HTTP API. Each public suspend method switches to
 * Dispatchers.IO and hands off to a helper that builds the request, adds OAuth credentials from
 * the configuration's security client when one is set, and maps the response status to a case of a
 * sealed class for that endpoint. In the update path, transport, authorization and decoding
 * errors, and any status without a case, come back as Result failures rather than thrown
 * exceptions. A 401 on update triggers one reauthentication and a retry with reauthentication
 * turned off.
 */
package com.zalsanex.api

import com.zalsanex.api.model.CommentUpdateRequest
import com.zalsanex.api.model.CommentUpdateResponse
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReportCommentRequest
import com.zalsanex.api.model.ReportReasonMetadataResponse
import com.zalsanex.api.support.Configuration
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class CommentsApi(val configuration: Configuration) {
    /**
     * Every request from this instance goes through this client. It is read from the configuration
     * once, when the object is constructed.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Delete comment
     */
    open suspend fun deleteComment(
        id: kotlin.String,
        allowsReauth: kotlin.Boolean = true
    ): Result<DeleteCommentResponseStatus> = withContext(Dispatchers.IO) {
        deleteCommentWithReauth(id = id, allowsReauth = allowsReauth)
    }

    /**
     * Report comment
     */
    open suspend fun reportComment(
        id: kotlin.String,
        requestBody: ReportCommentRequest? = null,
        allowsReauth: kotlin.Boolean = true
    ): Result<ReportCommentResponseStatus> = withContext(Dispatchers.IO) {
        reportCommentBody(id = id, requestBody = requestBody, allowsReauth = allowsReauth)
    }

    /**
     * Get report comment reasons metadata
     */
    open suspend fun reportReasons(
        allowsReauth: kotlin.Boolean = true
    ): Result<ReportReasonsResponseStatus> = withContext(Dispatchers.IO) {
        // A new ReportReasonsFetch is built for each call from this API and the reauth flag, then
        // run at once through its invoke operator.
        ReportReasonsFetch(this@CommentsApi, allowsReauth)()
    }

    /**
     * Update comment
     */
    open suspend fun updateComment(
        id: kotlin.String,
        requestBody: CommentUpdateRequest? = null,
        allowsReauth: kotlin.Boolean = true
    ): Result<UpdateCommentResponseStatus> = withContext(Dispatchers.IO) {
        updateCommentRequest(id = id, requestBody = requestBody, allowsReauth = allowsReauth)
    }

    // PATCH comment/{id} with the user's OAuth token, reauthenticating once on 401.
    private suspend fun updateCommentRequest(id: String, requestBody: CommentUpdateRequest?, allowsReauth: Boolean): Result<UpdateCommentResponseStatus> = runCatching {
        // The same scope list is used for the first authorize, the authorize after
        // reauthentication, and both reauthenticate calls in this method.
        val scopes = listOf("user", "content:modify")
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Patch
        builder.url("comment/{id}".replace("{id}", id))
        builder.contentType(ContentType.Application.Json)
        builder.setBody(requestBody)
        // With no security client, the request goes out without credentials, and a 401 then fails
        // with AuthenticationFailed instead of retrying.
        configuration.securityClient?.let { securityClient ->
            securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).onFailure { error ->
                if (error !is APIException.NotAuthenticated) throw error
                securityClient.reauthenticate(builder.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
                securityClient.authorize(builder, SecurityScheme.OAUTH, scopes).getOrThrow()
            }
        }
        val response = client.request(builder)
        // Statuses 200, 403 and 404 all decode the body. A 403 or 404 therefore comes back as a
        // successful Result holding an ErrorResponse, not as a failure. Any other status, for
        // example 500, becomes a failure carrying UnexpectedResponse.
        when (response.status.value) {
            200 -> UpdateCommentResponseStatus._200(response.body())
            403 -> UpdateCommentResponseStatus._403(response.body())
            404 -> UpdateCommentResponseStatus._404(response.body())
            401 -> {
                val securityClient = configuration.securityClient
                // This check bounds the retries. The recursive call passes allowsReauth = false,
                // so a second 401 lands here and fails instead of looping.
                if (!allowsReauth || securityClient == null) throw APIException.AuthenticationFailed(response)
                securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, scopes).getOrThrow()
                // Because runCatching is inline, this return exits the whole method, and the
                // recursive call's Result is handed back unchanged instead of being wrapped again.
                return updateCommentRequest(id, requestBody, false)
            }
            else -> throw APIException.UnexpectedResponse(response)
        }
    }

    /**
     * Sealed class defining all possible responses for deleteComment
     */
    sealed class DeleteCommentResponseStatus {
        
        /**
         * toString prints the bare status code with its payload, for example 400(value=...), in
         * place of the default data-class text that would show the _400 name.
         */
        data class _400(val value: ErrorResponse) : DeleteCommentResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        
        data class _403(val value: ErrorResponse) : DeleteCommentResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        
        data class _404(val value: ErrorResponse) : DeleteCommentResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
        
        /**
         * A 204 response has no body, so this case is a single object instead of a data class
         * holding a value.
         */
        data object _204 : DeleteCommentResponseStatus() {
            override fun toString(): String = "204"
        }
    }
    /**
     * Sealed class defining all possible responses for reportComment
     */
    sealed class ReportCommentResponseStatus {
        
        data class _400(val value: ErrorResponse) : ReportCommentResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
        
        data class _404(val value: ErrorResponse) : ReportCommentResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
        
        data object _204 : ReportCommentResponseStatus() {
            override fun toString(): String = "204"
        }
    }
    /**
     * Sealed class defining all possible responses for reportReasons
     */
    sealed class ReportReasonsResponseStatus {
        
        data class _200(val value: ReportReasonMetadataResponse) : ReportReasonsResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
    }
    /**
     * Sealed class defining all possible responses for updateComment
     */
    sealed class UpdateCommentResponseStatus {
        
        /**
         * Update has no 204 or 400 case, so those statuses reach the else branch in
         * updateCommentRequest and fail.
         */
        data class _200(val value: CommentUpdateResponse) : UpdateCommentResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        
        data class _403(val value: ErrorResponse) : UpdateCommentResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
        
        data class _404(val value: ErrorResponse) : UpdateCommentResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }
}
