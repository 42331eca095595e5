/*
 * Sends authorization and reauthentication to whichever SecurityClient is registered for the
 * requested SecurityScheme, so the controller can stand in as a SecurityClient itself. Clients
 * live in a mutable map keyed by scheme, and registering a scheme again replaces the earlier
 * client. If no client is registered, both operations return a failed Result with
 * SecuritySchemeNotConfigured instead of throwing.
 */
package com.zalsanex.api.security

import com.zalsanex.api.support.APIException
import io.ktor.client.request.HttpRequestBuilder

internal class SecurityClientController(
    private val clients: MutableMap<SecurityScheme, SecurityClient> = mutableMapOf(),
) : SecurityClient {
    fun setClient(securityScheme: SecurityScheme, client: SecurityClient) {
        clients[securityScheme] = client
    }

    /**
     * Returns null when nothing has been registered for the scheme.
     */
    fun getClient(securityScheme: SecurityScheme): SecurityClient? = clients[securityScheme]

    override suspend fun reauthenticate(
        requestData: RequestData,
        securityScheme: SecurityScheme,
        scopes: List<String>?
    ): Result<Unit> {
        val securityClient = clients[securityScheme]
            ?: return Result.failure(
                APIException.SecuritySchemeNotConfigured(securityScheme)
            )
        return securityClient.reauthenticate(requestData, securityScheme, scopes)
    }

    override suspend fun authorize(
        requestBuilder: HttpRequestBuilder,
        securityScheme: SecurityScheme,
        scopes: List<String>?
    ): Result<Unit> {
        val securityClient = clients[securityScheme]
            ?: return Result.failure(
                APIException.SecuritySchemeNotConfigured(securityScheme)
            )
        return securityClient.authorize(requestBuilder, securityScheme, scopes)
    }
}
