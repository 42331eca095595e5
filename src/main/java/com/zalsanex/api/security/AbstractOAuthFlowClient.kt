/*
 * Base for OAuth clients: it builds one OkHttp-backed Ktor client with JSON content negotiation
 * and passes it, with the credentials and refresh settings, to an OAuthAccessTokenManager that
 * does all token work. SecurityClient calls delegate to the manager: authorize attaches the held
 * token and reauthenticate refreshes it. Revocation calls need revocationURL set first.
 */
package com.zalsanex.api.security

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import java.net.URL
import kotlin.Result
import kotlin.time.Duration

abstract class AbstractOAuthFlowClient(
    val clientId: String,
    val clientSecret: String,
    refreshURL: URL?,
    autoRefreshInterval: Duration? = null,
    accessTokenDidChange: ((OAuthAccessToken?) -> Unit)?,
    httpClientConfig: (HttpClientConfig<OkHttpConfig>.() -> Unit)?
) : SecurityClient {

    protected val client = HttpClient(OkHttp) {
        // The caller's configuration runs first, and the JSON negotiation below is installed after
        // it.
        httpClientConfig?.invoke(this)

        install(ContentNegotiation) {
            // With encodeDefaults off, properties still at their default values are left out of
            // serialized bodies.
            json(Json { encodeDefaults = false })
        }
    }

    /**
     * Declared after client so that client is already initialized when passed here, and token
     * requests use the caller's configuration too.
     */
    protected val tokenManager: OAuthAccessTokenManager = OAuthAccessTokenManager(
        clientId, clientSecret, refreshURL, autoRefreshInterval, accessTokenDidChange, client
    )

    /**
     * While this is null, both revoke methods return an IllegalArgumentException failure without
     * calling the manager.
     */
    var revocationURL: URL? = null
    val refreshToken: String? get() = tokenManager.accessToken?.refreshToken
    val accessToken:  OAuthAccessToken? get() = tokenManager.accessToken

    // Seeds the manager with only a refresh token, then exchanges it for a fresh access token.
    suspend fun authenticate(refreshToken: String): Result<Unit> {
        tokenManager.setAccessToken(OAuthAccessToken(refreshToken = refreshToken))
        return tokenManager.refreshToken()
    }

    suspend fun revokeRefreshToken(): Result<Unit> {
        return revocationURL?.let {
            tokenManager.revokeRefreshToken(it)
        } ?: Result.failure(IllegalArgumentException("Revocation URL missing."))
    }

    suspend fun revokeAccessToken(): Result<Unit> {
        return revocationURL?.let {
            tokenManager.revokeAccessToken(it)
        } ?: Result.failure(IllegalArgumentException("Revocation URL missing."))
    }

    override suspend fun authorize(
        requestBuilder: HttpRequestBuilder,
        securityScheme: SecurityScheme,
        scopes: List<String>?
    ): Result<Unit> {
        return tokenManager.authorize(requestBuilder)
    }

    override suspend fun reauthenticate(
        requestData: RequestData,
        securityScheme: SecurityScheme,
        scopes: List<String>?
    ): Result<Unit> {
        // Scheme and scopes are ignored, and the failed request's data is handed to the manager's
        // refresh.
        return tokenManager.refreshToken(
            requestData
        )
    }

}
