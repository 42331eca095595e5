/*
 * Keeps an OAuth access token and attaches it to outgoing requests, and exchanges the refresh
 * token for a new access token when asked, when the token has expired, or on a timer. The mutex
 * serializes refreshes: a caller records the token it saw, then waits for the lock, and skips the
 * network exchange if another caller already replaced that token. A successful refresh stores the
 * new token and may schedule the next refresh on the manager's own IO scope. The revoke calls post
 * to a caller-given endpoint and then drop the revoked part of the stored state.
 */
package com.zalsanex.api.security

import com.zalsanex.api.support.APIException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.header
import io.ktor.http.HttpStatusCode
import io.ktor.http.parameters
import java.net.URL
import kotlin.time.Clock
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OAuthAccessTokenManager internal constructor(
    private val clientId: String,
    private val clientSecret: String,
    private val refreshTokenURL: URL?,
    private val preemptiveAccessTokenRefresh: Duration? = null,
    private val accessTokenDidChange: ((OAuthAccessToken?) -> Unit)? = null,
    private val authClient: HttpClient
) {
    /**
     * Every assignment goes through this setter, so the callback also fires with null when a
     * refresh is rejected or the access token is revoked.
     */
    internal var accessToken: OAuthAccessToken? = null
        private set(newToken) {
            field = newToken
            accessTokenDidChange?.invoke(newToken)
        }

    /**
     * Pending timer job; at most one is kept, because each successful refresh cancels the previous
     * one.
     */
    private var waitingForRefresh: Job? = null

    private val handler = CoroutineExceptionHandler { _, throwable ->
        println("OAuthAccessTokenManager: An error occurred: $throwable")
    }
    /**
     * Timer coroutines run here, outside any caller's scope, and uncaught errors are only printed.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + handler)

    private val mutex = Mutex() // Serializes access to the token state

    suspend fun setAccessToken(token: OAuthAccessToken) {
        mutex.withLock {
            accessToken = token
        }
    }

    suspend fun refreshToken() : Result<Unit> {
        val url = refreshTokenURL ?: return Result.failure(APIException.NotAuthenticated)
        // Read before locking, so callers that queued behind a refresh notice the token has
        // changed and return success without a second request.
        val previousToken = accessToken?.accessToken
        val result = mutex.withLock {
            // Once the lock is held, cancelling the caller does not interrupt the exchange or the
            // token update.
            withContext(NonCancellable) body@{
                val token = accessToken ?: return@body Result.failure(APIException.NotAuthenticated)
                val refreshToken = token.refreshToken ?: return@body Result.failure(APIException.NotAuthenticated)
                if (token.accessToken != previousToken) {
                    // The access token has already been refreshed
                    return@body Result.success(Unit)
                }

                // Taken before the request, so createdAt is never later than the moment the server
                // issued the token.
                val currentTime = Clock.System.now()
                val response = try {
                    authClient.submitForm(url.toString(), parameters {
                        append("grant_type", "refresh_token")
                        append("refresh_token", refreshToken)
                        append("client_id", clientId)
                        append("client_secret", clientSecret)
                    })
                } catch (e: Throwable) {
                    return@body Result.failure(e)
                }
                when (response.status) {
                    HttpStatusCode.OK -> {
                        val newToken = response.body<OAuthAccessToken>()
                        newToken.createdAt = currentTime
                        accessToken = newToken
                        // expiresIn is in seconds, for example 3600 becomes a 3600s Duration.
                        newToken.expiresIn?.let { expires ->
                            startRefreshTimer(Duration.parse("${expires}s"))
                        }
                        Result.success(Unit)
                    }
                    // Rate limiting is kept apart from the 4xx branch below, so a 429 leaves the
                    // token in place.
                    HttpStatusCode.TooManyRequests -> Result.failure(APIException.UnexpectedResponse(response))
                    in HttpStatusCode.BadRequest..<HttpStatusCode.InternalServerError -> {
                        accessToken = null
                        Result.failure(APIException.AuthenticationFailed(response))
                    }
                    else -> Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        }

        return result
    }

    private fun authorizationHeader(token: String): String {
        return "Bearer $token"
    }

    private suspend fun startRefreshTimer(expiresIn: Duration) {
        waitingForRefresh?.cancel()
        waitingForRefresh = null

        // With expiry 3600s and preemptive 300s the timer fires after 3300s; with no preemptive
        // value, or one longer than the expiry, no timer is set.
        if (preemptiveAccessTokenRefresh == null || (expiresIn - preemptiveAccessTokenRefresh).isNegative()) {
            return
        }

        waitingForRefresh = coroutineScope.launch {
            delay(expiresIn - preemptiveAccessTokenRefresh)
            // The timer calls refreshToken(), so it waits for the lock like any other caller.
            refreshToken().getOrElse {
                println("An error occurred in the automatic OAuth access token refresh: $it")
            }
        }
    }

    /**
     * Used after a request failed. The token is refreshed only if there is no token or the request
     * carried the current one; otherwise the token has already changed.
     */
    suspend fun refreshToken(requestData: RequestData): Result<Unit> {
        return runCatching {
            val token = accessToken?.accessToken
            if (token == null) {
                // This return leaves the whole function, not just the runCatching block.
                return refreshToken()
            }
            val header = requestData.headers["Authorization"]
            if (header != null && header == authorizationHeader(token)) {
                return refreshToken()
            }

            // Waits until a refresh in progress has finished
            mutex.withLock {
            }
        }
    }

    suspend fun authorize(request: HttpRequestBuilder): Result<Unit> {
        kotlin.runCatching {
            // The refresh result is ignored, so a failed refresh still sends the old token if one
            // remains.
            if (accessToken?.isExpired() == true) {
                refreshToken()
            }
        }.getOrElse { return Result.failure(it) }
        return runCatching {
            // Fails only when no token is stored.
            val token = accessToken?.accessToken ?: throw APIException.NotAuthenticated
            request.header("Authorization", authorizationHeader(token))
        }
    }

    /**
     * Revokes the refresh token.
     */
    suspend fun revokeRefreshToken(url: URL): Result<Unit> = runCatching {
        // With no refresh token stored, nothing is sent and the call succeeds.
        val refreshToken = accessToken?.refreshToken ?: return Result.success(Unit)
        val response = authClient.submitForm(url.toString(), parameters {
            append("token_type_hint", "refresh_token")
            append("token", refreshToken)
            append("client_id", clientId)
            append("client_secret", clientSecret)
        })
        if (response.status != HttpStatusCode.OK) {
            throw APIException.AuthenticationFailed(response)
        }

        // The access token is kept; only the refresh token is dropped, so later refreshes fail
        // with NotAuthenticated.
        accessToken = accessToken?.copy(refreshToken = null)
    }

    /**
     * Revokes the access token.
     */
    suspend fun revokeAccessToken(url: URL): Result<Unit> = runCatching {
        val token = accessToken?.accessToken ?: return Result.success(Unit)
        val response = authClient.submitForm(url.toString(), parameters {
            append("token_type_hint", "access_token")
            append("token", token)
            append("client_id", clientId)
            append("client_secret", clientSecret)
        })
        if (response.status != HttpStatusCode.OK) {
            throw APIException.AuthenticationFailed(response)
        }

        accessToken = null
    }
}
