/*
 * Sends a PATCH to me/private-note/{id} with a JSON body and maps the response to a typed status.
 * The body is attached first, then OAuth authorization is tried, with cookie authorization as a
 * fallback. Each attempt works on a copy of the request builder that is merged back only on
 * success. A 401 response can trigger reauthentication and one more call. Statuses 200, 400, 403
 * and 404 decode into success values, and every other status is a failure.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package com.zalsanex.api

import com.zalsanex.api.MeApi.UpdatePrivateNoteResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.PrivateNoteUpdateRequest
import com.zalsanex.api.model.PrivateNoteUpdateResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo

/**
 * runCatching turns exceptions thrown while sending or decoding into a failed Result, while the
 * explicit Result.failure returns pass through unchanged.
 */
internal suspend fun MeApi.updatePrivateNoteAttempt(id: String, requestBody: PrivateNoteUpdateRequest?, allowsReauth: Boolean): Result<UpdatePrivateNoteResponseStatus> = runCatching {
    // The id is substituted verbatim, so id "42" gives "me/private-note/42".
    val url = "me/private-note/{id}".replace("{id}", id)
    val builder = HttpRequestBuilder()
    builder.method = HttpMethod.Patch
    builder.url( url)
    builder.contentType( ContentType.parse("application/json"))
    // A null body becomes NullBody, prebuilt OutgoingContent is sent as is, and anything else is
    // serialized using the declared type info.
    if (requestBody == null) {
        builder.body = NullBody
        builder.bodyType = typeInfo<PrivateNoteUpdateRequest?>()
    } else if ((requestBody as Any) is OutgoingContent) {
        builder.body = requestBody
        builder.bodyType = null
    } else {
        builder.body = requestBody
        builder.bodyType = typeInfo<PrivateNoteUpdateRequest?>()
    }

    var didAuth = false
    var lastAuthException: Throwable? = null
    suspend fun authenticateWith(scheme: SecurityScheme, scopes: List<String>?): Boolean {
        // Authorizing a copy keeps a failed scheme's partial changes out of the real builder.
        val authBuilder = HttpRequestBuilder().also { it.takeFrom(builder) }
        val client = configuration.securityClient
        if (client == null) {
            // Without a security client the request goes out as it is
            didAuth = true
            builder.takeFrom( authBuilder)
            return true
        }
        val firstAuth = client.authorize(authBuilder, scheme, scopes).exceptionOrNull()
        // Only NotAuthenticated earns a reauthenticate-then-authorize retry, and any other error
        // abandons the scheme at once.
        if (firstAuth is APIException.NotAuthenticated) {
            val reauth = client.reauthenticate(requestData(authBuilder), scheme, scopes).exceptionOrNull()
            // A reauthentication failure is kept as the error without authorizing again.
            val retryAuth = reauth ?: client.authorize(authBuilder, scheme, scopes).exceptionOrNull()
            if (retryAuth == null) {
                didAuth = true
                builder.takeFrom( authBuilder)
                return true
            } else {
                lastAuthException = retryAuth
                return false
            }
        } else if (firstAuth == null) {
            didAuth = true
            builder.takeFrom( authBuilder)
            return true
        } else {
            lastAuthException = firstAuth
            return false
        }
    }
    authenticateWith(SecurityScheme.OAUTH, listOf("user", "content:modify"))
    // A cookie failure overwrites the OAuth error, so the reported exception comes from the last
    // scheme tried.
    if (!didAuth) authenticateWith(SecurityScheme.COOKIE, null)
    if (!didAuth && lastAuthException != null) return Result.failure(lastAuthException!!)
    // Merging the auth builder back copies its method too, so PATCH is set again before sending.
    builder.method = HttpMethod.Patch
    val statement = HttpStatement(builder, client)
    val response = statement.execute()

    if (response.status == HttpStatusCode.Unauthorized) {
        if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(response))
        val client = configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(response))
        var reauthenticated = false
        var lastReauthException: Throwable? = null
        run {
            // OAuth reauthentication is tried first and cookie reauthentication second, with
            // lastReauthException holding the most recent failure.
            val ex = client.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
            if (ex == null) {
                reauthenticated = true
            } else {
                lastReauthException = ex
            }
        }
        if (!reauthenticated) {
            val ex = client.reauthenticate(requestData(response), SecurityScheme.COOKIE, null).exceptionOrNull()
            if (ex == null) {
                reauthenticated = true
            } else {
                lastReauthException = ex
            }
        }
        // If no reauthentication error was recorded, the 401 response is reported as
        // AuthenticationFailed.
        if (!reauthenticated) return Result.failure(lastReauthException ?: APIException.AuthenticationFailed(response))
        // Retry once after reauthentication, without allowing another retry
        return updatePrivateNote(id, requestBody, false)
    }

    // A 401 never reaches this mapping; for example, a 500 falls through to UnexpectedResponse.
    when (response.status.value) {
        200 -> return Result.success(UpdatePrivateNoteResponseStatus._200(response.body<PrivateNoteUpdateResponse>()))
        400 -> return Result.success(UpdatePrivateNoteResponseStatus._400(response.body<ErrorResponse>()))
        403 -> return Result.success(UpdatePrivateNoteResponseStatus._403(response.body<ErrorResponse>()))
        404 -> return Result.success(UpdatePrivateNoteResponseStatus._404(response.body<ErrorResponse>()))
    }
    return Result.failure(APIException.UnexpectedResponse(response))
}
