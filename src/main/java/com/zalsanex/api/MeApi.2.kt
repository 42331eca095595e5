package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.LikeUpdateRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import kotlinx.coroutines.coroutineScope

/**
 * @param client configured [HttpClient]
 */
internal class MeApi(private val client: HttpClient, val configuration: SDKConfiguration) {

    /**
     * Only 200, 204 and 404 map to a status; 401 is retried or failed, and every other status is a
     * failure.
     */
    sealed class LikeResponseStatus {
        
        data object _200 : LikeResponseStatus()
        
        data object _204 : LikeResponseStatus()
        
        data class _404(val response: ErrorResponse) : LikeResponseStatus()
    }

    /**
     * @param id Id substituted into the request path.
     * @param likeUpdateRequest JSON object. (optional)
     * @return a failure with APIException.AuthenticationFailed on HTTP status 401,
     * or with APIException.UnexpectedResponse on an unsupported HTTP status
    */
    suspend fun like(id: kotlin.String
        , likeUpdateRequest: LikeUpdateRequest? = null
        
    ): Result<LikeResponseStatus> =
        like(id, likeUpdateRequest, true)

    private suspend fun like(id: kotlin.String
        , requestBody: LikeUpdateRequest?
        , allowsReauth: Boolean
    ): Result<LikeResponseStatus> = coroutineScope {
        // The id is inserted as-is, so characters such as "/" in it are not escaped by this
        // replace.
        val path = "me/like/{id}".replace("{id}", "$id")
        try {
            val builder = HttpRequestBuilder().apply {
                method = HttpMethod.Patch
                url(path)
                contentType(ContentType.parse("application/json"))
                setBody(requestBody)
            }

            // Authorize the request, reauthenticating once if the client is not authenticated yet
            var authorized = false
            var authError: Throwable? = null
            if (!authorized) run authorize@{
                // Authorization runs on a copy so a failed attempt leaves the original builder
                // without partial credentials; it is copied back only after success.
                val authBuilder = HttpRequestBuilder().takeFrom(builder)
                // With no security client configured, the request is sent unauthorized and no
                // error is reported.
                val securityClient = configuration.securityClient ?: return@authorize
                securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                    .onFailure { error ->
                        if (error !is APIException.NotAuthenticated) {
                            authError = error
                            return@authorize
                        }
                        securityClient.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .onFailure {
                                authError = it
                                return@authorize
                            }
                        securityClient.authorize(authBuilder, SecurityScheme.OAUTH, listOf("user", "content:modify"))
                            .onFailure {
                                authError = it
                                return@authorize
                            }
                    }
                authorized = true
                builder.takeFrom(authBuilder)
            }
            // Reaching here unauthorized with no stored error means no security client was
            // configured, so the request still proceeds.
            if (!authorized) {
                authError?.let { return@coroutineScope Result.failure(it) }
            }

            val response = client.patch(builder)
            
            when (response.status){
                HttpStatusCode.Unauthorized -> {
                    // The retried call passes false here, so a second 401 becomes
                    // AuthenticationFailed instead of recursing again.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    if (!reauthenticated) {
                        // Reauthentication uses the data of the request that got the 401, not a
                        // fresh builder.
                        val reauthFailure = securityClient.reauthenticate(
                            response.requestData(),
                            SecurityScheme.OAUTH,
                            listOf("user", "content:modify")
                        ).exceptionOrNull()
                        if (reauthFailure != null) {
                            reauthError = reauthFailure
                        } else {
                            reauthenticated = true
                        }
                    }
                    if (!reauthenticated) {
                        // A failure from reauthenticate is preferred over the generic
                        // AuthenticationFailed so the caller sees the underlying cause.
                        return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                    }
                    // Retry once without allowing another reauthentication
                    like(id, requestBody, false)
                }
                HttpStatusCode.fromValue(200) -> Result.success(LikeResponseStatus._200)
                HttpStatusCode.fromValue(204) -> Result.success(LikeResponseStatus._204)
                // A 404 is a success carrying the parsed ErrorResponse; a body that fails to parse
                // ends up in the catch below as a failure.
                HttpStatusCode.fromValue(404) -> Result.success(LikeResponseStatus._404(response.body<ErrorResponse>()))
                else ->
                    Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Every thrown error, including network and body-parsing errors, is returned as a
            // failed Result rather than rethrown.
            Result.failure(e)
        }
    }

}
