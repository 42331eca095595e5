package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ProductionAvailabilityResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

class FilmsApi: APIService {

    /**
     * Fetches the availability of a film.
     *
     * @param id the film id
     * @param allowsReauth whether an unauthorized response may trigger one reauthentication and retry
     */
    suspend fun filmAvailability(id: String, allowsReauth: Boolean = true): Result<FilmAvailabilityResponseStatus> = coroutineScope {
        val path = "film/{id}/availability".replace("{id}", id.toString())
        try {
            val response = client.get(path) {
                var authorized = false
                var failure: Throwable? = null

                // Authorize a copy of the request, reauthenticating once if not authenticated
                val authRequest = HttpRequestBuilder().takeFrom(this)
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    val authError = securityClient.authorize(authRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                    if (authError == null) {
                        authorized = true
                    } else if (authError !is APIException.NotAuthenticated) {
                        failure = authError
                    } else {
                        // Only a NotAuthenticated error leads to one reauthentication and a second
                        // authorize; any other error is kept as the failure.
                        val reauthError = securityClient.reauthenticate(authRequest.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (reauthError != null) {
                            failure = reauthError
                        } else {
                            val retryError = securityClient.authorize(authRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                            if (retryError != null) {
                                failure = retryError
                            } else {
                                authorized = true
                            }
                        }
                    }
                } else {
                    // With no security client configured the request is sent without
                    // authorization.
                    authorized = true
                }

                // Only a successfully authorized copy is copied back onto the request; on failure
                // the original builder is left untouched.
                if (authorized) {
                    takeFrom(authRequest)
                }
                // A failed authorization returns from the whole coroutineScope inside the request
                // builder, so no request is ever sent.
                if (!authorized && failure != null) {
                    return@coroutineScope Result.failure(failure)
                }
            }

            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))

                    var reauthenticated = false
                    var reauthFailure: Throwable? = null
                    // This reauthentication uses the data of the request that got the 401.
                    val reauthError = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                    if (reauthError != null) {
                        reauthFailure = reauthError
                    } else {
                        reauthenticated = true
                    }
                    if (!reauthenticated) {
                        return@coroutineScope Result.failure(reauthFailure ?: APIException.AuthenticationFailed(response))
                    }
                    // The retry passes allowsReauth = false, so a second Unauthorized fails with
                    // AuthenticationFailed instead of recursing again.
                    filmAvailability(id, false)
                }
                // Both 200 and 404 count as success, each decoded into its own body type; any
                // other status is UnexpectedResponse.
                HttpStatusCode.fromValue(200) -> Result.success(FilmAvailabilityResponseStatus._200(response.body<ProductionAvailabilityResponse>()))
                HttpStatusCode.fromValue(404) -> Result.success(FilmAvailabilityResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

}
