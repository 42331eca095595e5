/*
 * Sends a PATCH that updates one story and turns the HTTP status into a typed result. Before
 * sending, it authorizes a copy of the request with OAuth scopes "user" and "content:modify". If
 * that first attempt fails with NotAuthenticated, it reauthenticates and authorizes once more.
 * After the response, a 401 with allowsReauth set reauthenticates and retries once through
 * api.updateStory. Statuses 200, 400, 403 and 404 decode a body into a matching variant, and
 * runCatching turns every thrown exception into a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.StoryUpdateRequest
import com.zalsanex.api.model.StoryUpdateResponse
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

class StoriesApiUpdateStory(val id: kotlin.String, val api: StoriesApi, val allowsReauth: kotlin.Boolean, val requestBody: StoryUpdateRequest?) {
	/**
	* Updates the story [id] with [requestBody]; on a 401 it reauthenticates and retries once if [allowsReauth] is set.
	* 
	* @return [StoriesApi.UpdateStoryResponseStatus]
	*/
	suspend fun execute(): kotlin.Result<StoriesApi.UpdateStoryResponseStatus> = kotlin.runCatching {
		// The id is inserted without escaping, so id "42" gives "story/42".
		val path = "story/{id}".replace("{id}", id)
		val httpResponse = api.client.request {
			this.method = HttpMethod.Patch
			url(path)
			contentType(ContentType.parse("application/json"))
			setBody(requestBody)
			// Authorize a copy of the request; on NotAuthenticated, reauthenticate and authorize once more
			val authRequest = HttpRequestBuilder().takeFrom(this)
			val securityClient = api.configuration.securityClient
			// With no security client, the request is sent without any authorization.
			val authError: Throwable? = if (securityClient == null) null else {
				val firstError = securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user","content:modify")).exceptionOrNull()
				if (firstError == null) {
					null
				} else if (firstError !is APIException.NotAuthenticated) {
					firstError
				} else {
					// A failed reauthenticate returns its own error and skips the second
					// authorize.
					securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, listOf("user","content:modify")).exceptionOrNull()
						?: securityClient.authorize(authRequest, SecurityScheme.OAUTH, listOf("user","content:modify")).exceptionOrNull()
				}
			}
			if (authError != null) throw authError
			takeFrom(authRequest)
		}
		when (httpResponse.status) {
			HttpStatusCode.Unauthorized -> if(allowsReauth) {
				val securityClient = api.configuration.securityClient ?: throw APIException.AuthenticationFailed(
					response = httpResponse
				)
				securityClient.reauthenticate(
					requestData = httpResponse.requestData(),
					securityScheme = SecurityScheme.OAUTH,
					scopes = listOf("user","content:modify")
				).getOrThrow().let { api.updateStory(id, requestBody, false).getOrThrow() }
			} else {
				APIException.AuthenticationFailed(
					response = httpResponse
				).let { throw it }
			}
			// Only 200 decodes a StoryUpdateResponse, while 400, 403 and 404 decode an
			// ErrorResponse.
			HttpStatusCode.fromValue(200) -> httpResponse.body<StoryUpdateResponse>().let { StoriesApi.UpdateStoryResponseStatus._200(it) }
			HttpStatusCode.fromValue(400) -> httpResponse.body<ErrorResponse>().let { StoriesApi.UpdateStoryResponseStatus._400(it) }
			HttpStatusCode.fromValue(403) -> httpResponse.body<ErrorResponse>().let { StoriesApi.UpdateStoryResponseStatus._403(it) }
			HttpStatusCode.fromValue(404) -> httpResponse.body<ErrorResponse>().let { StoriesApi.UpdateStoryResponseStatus._404(it) }
			else -> APIException.UnexpectedResponse(
				response = httpResponse
			).let { throw it }
		}
	}
}
