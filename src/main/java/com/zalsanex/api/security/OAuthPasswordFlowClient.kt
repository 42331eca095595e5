/*
 * Gets an OAuth access token through the password grant by posting credentials as a form to the
 * token URL and storing the parsed token in the inherited tokenManager. The constructor passes
 * client credentials, refresh settings, the change callback and HTTP config on to
 * AbstractOAuthFlowClient. In this class, only authenticate stores a token.
 */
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

class OAuthPasswordFlowClient(
    clientId: String,
    clientSecret: String,
    refreshURL: URL? = null,
    private val tokenURL: URL,
    autoRefreshInterval: Duration? = null,
    accessTokenDidChange: ((OAuthAccessToken?) -> Unit)? = null,
    httpClientConfig: (HttpClientConfig<OkHttpConfig>.() -> Unit)? = null,
): AbstractOAuthFlowClient(
    clientId,
    clientSecret,
    refreshURL,
    autoRefreshInterval,
    accessTokenDidChange,
    httpClientConfig,
) {

    suspend fun authenticate(
        username: String,
        password: String,
        scopes: List<String>?,
        params: Map<String, String>? = null,
    ): Result<Unit> = runCatching {
        // Taken before the request, so the token's createdAt comes before the network round trip.
        val authenticated = Clock.System.now()

        val response = client.submitForm(
            url = tokenURL.toString(),
            formParameters = parameters {
                append("grant_type", "password")
                append("username", username)
                append("password", password)
                append("client_id", clientId)
                append("client_secret", clientSecret)
                if (scopes != null) {
                    // Joins scopes with single spaces, so ["read","write"] becomes "read write". A
                    // null list leaves out the parameter; an empty list sends an empty scope.
                    append("scope", scopes.joinToString(" "))
                }
                // Extra params go after the standard fields, and append adds values: reusing a key
                // such as "scope" sends it twice instead of replacing it.
                params?.forEach { (key, value) ->
                    append(key, value)
                }
            },
        )

        // Only exactly 200 counts as success. Any other status, even 201, throws, and runCatching
        // turns that into a failed Result.
        if (response.status != HttpStatusCode.OK) {
            throw APIException.AuthenticationFailed(response)
        }
        response.body<OAuthAccessToken>().also {
            it.createdAt = authenticated
            tokenManager.setAccessToken(it)
        }
        // Makes the Result carry Unit rather than the token.
        Unit
    }

    companion object

}
