/*
 * Requests playback authorisation for a video store item. It builds a GET request for the item's
 * playback path with a deviceType query parameter, tries to attach credentials through the
 * configured security client (OAuth first, then cookie), executes the request and maps the
 * response status to a typed ResponseStatus. Each scheme works on its own copy of the request,
 * which is copied back into requestBuilder only on success. A 401 triggers one reauthentication
 * and one recursive retry with allowsReauth set to false. Any thrown error, including an unmatched
 * status, ends up as Result.failure.
 */
package com.zalsanex.api

import com.zalsanex.api.VideoStoreApi.PlaybackResponseStatus as ResponseStatus
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.PlaybackDeviceType
import com.zalsanex.api.model.VideoStoreAuthorisedPlaybackResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

suspend fun VideoStoreApi.playback(
		id: String,
		deviceType: PlaybackDeviceType,
		allowsReauth: Boolean = true
): Result<ResponseStatus> = coroutineScope {
	try {
		val requestBuilder = HttpRequestBuilder().apply {
		// The {id} placeholder is swapped by plain string replacement, so id goes into the path
		// exactly as given.
		url("video-store/product/item/{id}/playback".replace("{id}", id))
		url {
			parameters.append("deviceType", deviceType.toString())
		}
	}
	// authenticate using the configured security services
	var isAuthenticated = false

	// Keeps only the most recent error, so a cookie failure overwrites an earlier OAuth failure.
	var authFailure: Throwable? = null

	if (!isAuthenticated) {
		// attempt auth with oauth
		val oauthRequest = HttpRequestBuilder()
			.takeFrom(requestBuilder)
		// With no security client configured, neither scheme runs and the request is sent without
		// credentials.
		configuration.securityClient?.let { oauthSecurityService ->
			oauthSecurityService.authorize(
				oauthRequest,
				SecurityScheme.OAUTH,
				listOf("user", "client:firstparty")
			).onSuccess {
				isAuthenticated = true
				requestBuilder.takeFrom(oauthRequest)
			}.onFailure { error ->
				// if authorization failed, attempt re-authorization
				if (error is APIException.NotAuthenticated) {
					// Only NotAuthenticated leads to reauthenticate followed by a second
					// authorize. Any other error is recorded and control falls through to the
					// cookie attempt.
					oauthSecurityService.reauthenticate(
						oauthRequest.requestData(),
						SecurityScheme.OAUTH,
						listOf("user", "client:firstparty")
					).onFailure { innerError ->
						authFailure = innerError
					}.onSuccess {
						// if re-authorization succeeded, try to authorize with the new credentials
						oauthSecurityService.authorize(
							oauthRequest,
							SecurityScheme.OAUTH,
							listOf("user", "client:firstparty")
						).onSuccess {
							isAuthenticated = true
							requestBuilder.takeFrom(oauthRequest)
						}.onFailure { innerError ->
							authFailure = innerError
						}
					}
				} else {
					authFailure = error
				}
			}
		}
	}
	// Cookie auth runs only when OAuth did not mark the request authenticated.
	if (!isAuthenticated) {
		// attempt auth with cookie
		val cookieRequest = HttpRequestBuilder()
			.takeFrom(requestBuilder)
		configuration.securityClient?.let { securityClient ->
			securityClient.authorize(
				cookieRequest,
				SecurityScheme.COOKIE,
				null
			).onSuccess {
				isAuthenticated = true
				requestBuilder.takeFrom(cookieRequest)
			}.onFailure { error ->
				if (error is APIException.NotAuthenticated) {
					securityClient.reauthenticate(
						cookieRequest.requestData(),
						SecurityScheme.COOKIE,
						null
					).onFailure { innerError ->
						authFailure = innerError
					}.onSuccess {
						securityClient.authorize(
							cookieRequest,
							SecurityScheme.COOKIE,
							null
						).onSuccess {
							isAuthenticated = true
							requestBuilder.takeFrom(cookieRequest)
						}.onFailure { innerError ->
							authFailure = innerError
						}
					}
				} else {
					authFailure = error
				}
			}
		}
	}

	// This throws only if some attempt recorded an error. If no attempt ran, the call continues
	// unauthenticated. The throw is caught at the end and returned as a failure.
	if (!isAuthenticated) {
		authFailure?.let { throw it }
	}
	requestBuilder.method = HttpMethod.Get
	val response: HttpResponse = HttpStatement(
		requestBuilder,
		client
	)
		.execute()
	// Each listed status decodes its body into the matching variant. For example, a 404 reads an
	// ErrorResponse and yields _404.
	return@coroutineScope Result.success(when (response.status) {
		HttpStatusCode.OK -> {
			val resp: VideoStoreAuthorisedPlaybackResponse = response
				.call
				.body()
			ResponseStatus._200(resp)
		}
		HttpStatusCode.BadRequest -> {
			val resp: ErrorResponse = response
				.call
				.body()
			ResponseStatus._400(resp)
		}
		HttpStatusCode.Forbidden -> {
			val resp: ErrorResponse = response
				.call
				.body()
			ResponseStatus._403(resp)
		}
		HttpStatusCode.NotFound -> {
			val resp: ErrorResponse = response
				.call
				.body()
			ResponseStatus._404(resp)
		}
		// 441 is built with fromValue because it is compared by numeric value rather than a named
		// constant.
		HttpStatusCode.fromValue(441) -> {
			val resp: ErrorResponse = response
				.call
				.body()
			ResponseStatus._441(resp)
		}
		HttpStatusCode.Unauthorized -> {
			// The retried call passes false here, so a second 401 throws instead of recursing
			// again.
			if (!allowsReauth) {
				throw APIException.AuthenticationFailed(response)
			}

			// if 401 unauthorized, attempt to re-authenticate and retry one time (only if the code has not already retried)
			configuration.securityClient?.let { securityClient ->
				// attempt re-authorization with oauth
				var reauthFailure: Throwable? = null
				var reauthSuccess = false
				securityClient.reauthenticate(
					response.requestData(),
					SecurityScheme.OAUTH,
					listOf("user", "client:firstparty")
				).onFailure {
					reauthFailure = it
				}.onSuccess {
					reauthSuccess = true
				}

				// Cookie reauthentication is tried only when OAuth reauthentication failed. If
				// both fail, the cookie error is the one thrown.
				if (!reauthSuccess) securityClient.reauthenticate(
					response.requestData(),
					SecurityScheme.COOKIE,
					null
				).onFailure {
					reauthFailure = it
				}.onSuccess {
					reauthSuccess = true
				}

				// retry the request once, without allowing another re-authentication
				if (reauthSuccess) return@coroutineScope playback(
					id = id,
					deviceType = deviceType,
					allowsReauth = false
				)

				// if re-authentication failed, throw an error
				throw (reauthFailure ?: APIException.AuthenticationFailed(response))
			}

			// if no security service is configured, throw error indicating failure to re-authenticate
			throw APIException.AuthenticationFailed(response)
		}
		else -> throw APIException.UnexpectedResponse(response)
	})
	} catch (e: Throwable) {
		// Every exception from building, authorising, sending or decoding is wrapped rather than
		// propagated to the caller.
		Result.failure(e)
	}
}
