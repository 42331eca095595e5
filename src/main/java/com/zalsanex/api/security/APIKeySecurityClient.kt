/*
 * Attaches one fixed API key to outgoing Ktor requests under a configured name, placed as a
 * header, query parameter or cookie depending on Mode. authorize ignores the scheme and scopes,
 * adds the key, and always reports success. reauthenticate changes nothing and succeeds.
 */
package com.zalsanex.api.security

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.cookie
import io.ktor.client.request.header
import io.ktor.client.request.parameter

class APIKeySecurityClient(
    private val apiKey: String,
    private val mode: Mode,
    private val paramName: String,
) : SecurityClient {

    override suspend fun reauthenticate(requestData: RequestData, securityScheme: SecurityScheme, scopes: List<String>?): Result<Unit> = Result.success(Unit)

    override suspend fun authorize(
        requestBuilder: HttpRequestBuilder,
        securityScheme: SecurityScheme,
        scopes: List<String>?,
    ): Result<Unit> {
        // Exhaustive over Mode, so adding an enum constant requires a matching branch here.
        when (mode) {
            Mode.HEADER -> requestBuilder.header(paramName, apiKey)
            Mode.QUERY -> requestBuilder.parameter(paramName, apiKey)
            Mode.COOKIE -> requestBuilder.cookie(paramName, apiKey)
        }
        return Result.success(Unit)
    }

    enum class Mode {
        HEADER,
        QUERY,
        COOKIE,
    }
}
