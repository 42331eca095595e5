package com.zalsanex.api.security

import com.zalsanex.api.support.APIException
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.request.forms.submitForm
import io.ktor.http.HttpStatusCode
import io.ktor.http.parameters
import java.net.URL
import kotlin.time.Clock
import kotlin.time.Duration
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * OAuth 2.0 Client Credentials Flow Client
 */
class OAuthClientCredentialsFlowClient(
    clientId: String,
    clientSecret: String,
    refreshURL: URL? = null,
    val tokenURL: URL,
    autoRefreshInterval: Duration? = null,
    accessTokenDidChange: ((OAuthAccessToken?) -> Unit)? = null,
    httpClientConfig: (HttpClientConfig<OkHttpConfig>.() -> Unit)? = null
) : AbstractOAuthFlowClient(
    clientId,
    clientSecret,
    refreshURL,
    autoRefreshInterval,
    accessTokenDidChange,
    httpClientConfig
) {
    companion object {}

    /**
     * Authenticates the client using the client credentials flow.
     *
     * @param scopes The requested scopes.
     * @param params Additional parameters to include in the authentication request.
     */
    suspend fun authenticate(
        scopes: List<String>?,
        params: Map<String, String>? = null,
    ) = runCatching {
        // Taken before the request is sent, so network delay counts toward the token's age.
        val now = Clock.System.now()
        val client = this.client
        val response = client.submitForm(
            url = tokenURL.toString(),
            formParameters = parameters {
                append("grant_type", "client_credentials")
                append("client_id", clientId)
                append("client_secret", clientSecret)
                // Null or empty scopes omit the field; scopes are space-separated, e.g. ["read",
                // "write"] becomes "read write".
                if (!scopes.isNullOrEmpty()) {
                    append("scope", scopes.joinToString(" "))
                }
                // Appended after the standard fields; a duplicate key adds a second value rather
                // than replacing it.
                params?.forEach { (key, value) -> append(key, value) }
            }
        )
        // Any status but 200 fails, including other 2xx codes; runCatching turns the throw into a
        // failed Result.
        if (response.status != HttpStatusCode.OK) {
            throw APIException.AuthenticationFailed(response)
        }
        val accessToken = response.body<OAuthAccessToken>()
        accessToken.createdAt = now
        tokenManager.setAccessToken(accessToken)
    }

    private val mutex: Mutex = Mutex()

    /**
     * Reauthenticates the client, falling back to the client credentials flow
     * when the inherited reauthentication fails.
     *
     * @param originalRequest The original request that triggered the reauthentication.
     * @param expired The security scheme of the original request.
     * @param scopes The requested scopes.
     */
    override suspend fun reauthenticate(
        originalRequest: RequestData,
        expired: SecurityScheme,
        scopes: List<String>?,
    ): Result<Unit> {
        super.reauthenticate(originalRequest, expired, scopes).getOrElse {
            // Captured before waiting on the lock, so the check inside can tell whether another
            // caller replaced the token meanwhile; concurrent failures then cause one new
            // authentication, not several.
            val expiredToken = tokenManager.accessToken
            return mutex.withLock {
                // Another caller already replaced the token while we waited for the lock
                if (expiredToken != tokenManager.accessToken) {
                    return@withLock Result.success(Unit)
                }
                authenticate(scopes)
            }
        }
        return Result.success(Unit)
    }
}
