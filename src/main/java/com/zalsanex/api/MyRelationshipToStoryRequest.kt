/*
 * Fetches the relationship to one story with a GET on story/{id}/me and turns the reply into a
 * typed result. Invoking it first runs OAuth authorization with the user scope on a copy of the
 * request builder, then sends the request through the api's client. Statuses 200, 403 and 404
 * decode into response variants, while a 401 may lead to one reauthentication and a repeated call
 * through the api.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.StoryRelationship
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

@Suppress("NAME_SHADOWING")
internal class MyRelationshipToStoryRequest(
    private val id: kotlin.String,
    private val api: StoriesApi,
    private val allowsReauth: Boolean,
) {
    /**
     * Any exception thrown inside becomes a failed Result through runCatching, and getOrElse
     * unwraps the nested Result so callers see a single layer.
     */
    @OptIn(ExperimentalStdlibApi::class)
    suspend operator fun invoke(): Result<StoriesApi.MyRelationshipToStoryResponseStatus> = runCatching {
        val client = api.client
        val configuration = api.configuration
        // For id "42" the path becomes story/42/me, and the id is inserted as given, without
        // encoding.
        val path = "story/{id}/me".replace("{" + "id" + "}", id)
        val builder = HttpRequestBuilder()
        builder.url(path)
        var authorized = false
        // Authorization is tried on a copy and copied back into the request only when it succeeds
        val authError: Throwable? = run auth@ {
            val realBuilder = builder
            val probeBuilder = HttpRequestBuilder().takeFrom(builder)
            val authClient = configuration.securityClient
            if (authClient != null) {
                // A NotAuthenticated error gets one reauthentication and one more authorize. Any
                // other error, or a failure in that retry, ends the auth block with that error.
                val error = authClient.authorize(probeBuilder, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                if (error is APIException.NotAuthenticated) {
                    val reauthError = authClient.reauthenticate(probeBuilder.requestData(), SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                    if (reauthError != null) return@auth reauthError
                    val retryError = authClient.authorize(probeBuilder, SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                    if (retryError != null) return@auth retryError
                } else if (error != null) {
                    return@auth error
                }
            }
            authorized = true
            // This is reached only when no error was returned, so the real builder never holds a
            // partly authorized state.
            realBuilder.takeFrom(probeBuilder)
            null
        }
        if (!authorized && authError != null) throw authError
        builder.method = HttpMethod.Get
        val statement = HttpStatement(builder, client)
        val response = statement.execute()
        when (response.status) {
            // 403 and 404 count as successful results that carry ErrorResponse bodies; only the
            // else branch reports UnexpectedResponse.
            HttpStatusCode.fromValue(200) -> {
                val body = response.body<StoryRelationship>()
                Result.success(StoriesApi.MyRelationshipToStoryResponseStatus._200(body))
            }
            HttpStatusCode.fromValue(403) -> {
                val body = response.body<ErrorResponse>()
                Result.success(StoriesApi.MyRelationshipToStoryResponseStatus._403(body))
            }
            HttpStatusCode.fromValue(404) -> {
                val body = response.body<ErrorResponse>()
                Result.success(StoriesApi.MyRelationshipToStoryResponseStatus._404(body))
            }
            HttpStatusCode.Unauthorized -> {
                // A 401 with reauth disabled, or with no security client, ends as
                // AuthenticationFailed.
                if (!allowsReauth) return@runCatching Result.failure(APIException.AuthenticationFailed(response))
                val authClient = configuration.securityClient ?: return@runCatching Result.failure(APIException.AuthenticationFailed(response))
                val reauthError = authClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("user")).exceptionOrNull()
                if (reauthError != null) return@runCatching Result.failure(reauthError)
                // The call is made again through the api with allowsReauth set to false, and its
                // Result becomes this call's result.
                api.myRelationshipToStory(id, allowsReauth = false)
            }
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    }.getOrElse { Result.failure(it) }
}
