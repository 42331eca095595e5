package com.zalsanex.api

import com.zalsanex.api.model.ListAdditionRequest
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType

// region addToLists

/**
 * Sends a `PATCH lists` request that adds to the member's lists.
 *
 * The request is authorized with the `user` and `content:modify` scopes over OAuth, falling back to the cookie scheme.
 *
 * @param allowsReauth Whether the client should attempt to reauthenticate the caller if necessary
 * @param requestBody The list addition to send, or `null` for an empty body
 *
 * @see com.zalsanex.api.security.SecurityClient
 */
internal suspend fun ListsApi.addToListsResult(allowsReauth: Boolean, requestBody: ListAdditionRequest?): kotlin.Result<ListsApi.AddToListsResponseStatus> {
    try {
        val requestBuilder = io.ktor.client.request.HttpRequestBuilder()
        requestBuilder.method = io.ktor.http.HttpMethod.Patch
        requestBuilder.url("lists")
        requestBuilder.contentType(ContentType.parse("application/json"))
        requestBuilder.setBody(requestBody)
        var authError: Throwable? = null
        // Without a security client the request goes out as it is.
        suspend fun authenticate(scheme: com.zalsanex.api.security.SecurityScheme, scopes: List<String>?): Boolean {
            // Authorization works on a copy so a failed scheme leaves no partial headers on the
            // shared builder; only a successful copy is merged back.
            val authRequest = io.ktor.client.request.HttpRequestBuilder().takeFrom(requestBuilder)
            val client = this.configuration.securityClient
            if (client != null) {
                var error = client.authorize(authRequest, scheme, scopes).exceptionOrNull()
                // A NotAuthenticated error gets one reauthentication and one more authorize; any
                // other error fails this scheme at once.
                if (error is com.zalsanex.api.support.APIException.NotAuthenticated) {
                    error = client.reauthenticate(requestData(authRequest), scheme, scopes).exceptionOrNull()
                    if (error == null) {
                        error = client.authorize(authRequest, scheme, scopes).exceptionOrNull()
                    }
                }
                if (error != null) {
                    authError = error
                    return false
                }
            }
            requestBuilder.takeFrom(authRequest)
            return true
        }
        // OAuth is tried first; the cookie scheme is only attempted when OAuth authorization
        // fails, and authError then holds the cookie failure, which is the one returned.
        val isAuthed = authenticate(com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user", "content:modify")) || authenticate(com.zalsanex.api.security.SecurityScheme.COOKIE, null)
        // If both schemes fail without recording an error, the request still goes out
        // unauthorized.
        if (!isAuthed) authError?.let { return Result.failure(it) }

        requestBuilder.method = io.ktor.http.HttpMethod.Patch

        val statement = io.ktor.client.statement.HttpStatement(requestBuilder, client)
        val response = statement.execute()
        when (response.status) {
            io.ktor.http.HttpStatusCode.Unauthorized -> {
                // Without reauth permission or a security client, a 401 is a failure, not a status
                // value.
                if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(response))
                val client = this.configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(response))
                var reauthException = client.reauthenticate(requestData(response), com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user", "content:modify")).exceptionOrNull()
                // The cookie reauthentication runs only when the OAuth one failed, so its error is
                // the one reported.
                if (reauthException != null) reauthException = client.reauthenticate(requestData(response), com.zalsanex.api.security.SecurityScheme.COOKIE, null).exceptionOrNull()
                if (reauthException != null) return Result.failure(reauthException)

                // The retry passes false so a second 401 fails with AuthenticationFailed instead
                // of looping.
                return addToLists(requestBody, false/*allowsReauth*/)
            }
            // Documented error codes come back as success values carrying the ErrorResponse; only
            // undocumented codes become failures.
            io.ktor.http.HttpStatusCode.fromValue(200) -> return Result.success(ListsApi.AddToListsResponseStatus._200(response.call.body<com.zalsanex.api.model.ListAdditionResponse>()))
            io.ktor.http.HttpStatusCode.fromValue(400) -> return Result.success(ListsApi.AddToListsResponseStatus._400(response.call.body<com.zalsanex.api.model.ErrorResponse>()))
            io.ktor.http.HttpStatusCode.fromValue(403) -> return Result.success(ListsApi.AddToListsResponseStatus._403(response.call.body<com.zalsanex.api.model.ErrorResponse>()))
            io.ktor.http.HttpStatusCode.fromValue(404) -> return Result.success(ListsApi.AddToListsResponseStatus._404(response.call.body<com.zalsanex.api.model.ErrorResponse>()))
            else -> return Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (error: Throwable) {
        // Every exception, including body decoding errors, is returned as a failure rather than
        // thrown.
        return Result.failure(error)
    }
}

// endregion
