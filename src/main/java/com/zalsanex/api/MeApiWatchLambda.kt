/*
 * Sends a PATCH request with a JSON watch-update body to me/watch/{id} and turns the response
 * status into a MeApi.WatchResponseStatus result. Before sending, it asks the configured security
 * client to authorize a copy of the request for the OAuth scheme with two scopes. If that returns
 * NotAuthenticated, it reauthenticates once and authorizes again. On a 401 response it
 * reauthenticates and repeats the call through api.watch with reauthentication turned off, so the
 * call is retried at most once. Any thrown error becomes a failed Result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.WatchUpdateRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CoroutineScope

/** Call [invoke] to dispatch the request and return a typed response result. */
internal class MeApiWatchLambda internal constructor(
    private val id: String,
    private val api: MeApi,
    private val allowsReauth: Boolean,
    private val requestBody: WatchUpdateRequest?,
) {
    /** Dispatches this request and returns a typed client result. */
    suspend operator fun invoke(scope: CoroutineScope): Result<MeApi.WatchResponseStatus> {
	// Example: id "42" gives the path me/watch/42.
	val path = "me/watch/{id}".replace("{id}",
        id.toString()
	)
	return try {
	val builder = HttpRequestBuilder().apply {
		method = HttpMethod.Patch
		url(path)
		contentType(ContentType.parse("application/json"))
		setBody(requestBody)
	    }
	// Try to pre-authorize the request; on NotAuthenticated, reauthenticate and authorize again.
val scheme = SecurityScheme.OAUTH
	    val scopes: List<String> = listOf("user", "content:modify")
	var preAuthenticationOk = false
	var preAuthenticationException: Throwable? = null
	// Authorization works on a copy, so a failed attempt leaves builder unchanged; the copy is
	// taken back only on success.
	val authRequest = HttpRequestBuilder().takeFrom(builder)
	val authenticator = api.configuration.securityClient
	var exception: Throwable? = null
	// With no security client, exception stays null and the request is sent without authorization.
	if(authenticator != null) {
	    exception = authenticator.authorize(authRequest, scheme, scopes).exceptionOrNull()
	    // On NotAuthenticated, reauthentication runs first; only if it succeeds is authorize tried
	    // again, and the first failure found is the one kept.
	    if(exception is APIException.NotAuthenticated) {
		exception = authenticator.reauthenticate(authRequest.requestData(), scheme, scopes).exceptionOrNull()
		    ?: authenticator.authorize(authRequest, scheme, scopes).exceptionOrNull()
	    }
	}
	if(exception == null) {
		preAuthenticationOk = true
	    builder.takeFrom(authRequest)
	} else {
		preAuthenticationException = exception
	}
	if(!preAuthenticationOk && preAuthenticationException != null) {
	    return Result.failure(preAuthenticationException)
	}

	// Sets the method to PATCH again after the authorized request was copied back into builder.
	builder.method = HttpMethod.Patch
	val resp: HttpResponse = HttpStatement(builder, api.client).execute()

	// Handle request results
	when(resp.status) {
		HttpStatusCode.Unauthorized -> {
		if(allowsReauth) {
		    val authenticator = api.configuration.securityClient
			    ?: return Result.failure(APIException.AuthenticationFailed(resp))
		    val exception = authenticator.reauthenticate(resp.requestData(), scheme, scopes).exceptionOrNull()
		    if(exception != null) {
			return Result.failure(exception)
		    }
		    // Retrying with allowsReauth false means a second 401 fails with AuthenticationFailed
		    // instead of retrying again.
		    return api.watch(id, requestBody, allowsReauth = false)
		} else {
		    return Result.failure(APIException.AuthenticationFailed(resp))
		}
	    }
        // Only 401, 200, 204, 404 and 409 are matched; any other status fails with
        // UnexpectedResponse.
        HttpStatusCode.fromValue(200) -> {

            Result.success(MeApi.WatchResponseStatus._200)
        }
        HttpStatusCode.fromValue(204) -> {

            Result.success(MeApi.WatchResponseStatus._204)
        }
        HttpStatusCode.fromValue(404) -> {
            // 404 and 409 still count as successful results carrying the decoded ErrorResponse; if
            // the body is null, the cast throws and the error is caught below.
            val decodedResponse = resp.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse

            Result.success(MeApi.WatchResponseStatus._404(decodedResponse))
        }
        HttpStatusCode.fromValue(409) -> {
            val decodedResponse = resp.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse

            Result.success(MeApi.WatchResponseStatus._409(decodedResponse))
        }
        else -> Result.failure(APIException.UnexpectedResponse(resp))
    }
	} catch (e: Throwable) {
	    // Network, decoding and cast errors all end here as a failed Result instead of being
	    // thrown to the caller.
	    Result.failure(e)
	}
    }

}
