/*
 * Contract for adding a security scheme's credentials to a request and for reauthenticating from
 * earlier request data, both reporting through Result.
 */
package com.zalsanex.api.security

import io.ktor.client.request.HttpRequestBuilder

interface SecurityClient {

    suspend fun authorize(
        requestBuilder: HttpRequestBuilder,
        securityScheme: SecurityScheme,
        scopes: List<String>? = null,
    ): Result<Unit>

    suspend fun reauthenticate(
        requestData: RequestData,
        securityScheme: SecurityScheme,
        scopes: List<String>? = null,
    ): Result<Unit>

}
