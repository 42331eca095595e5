/*
 * Sends HTTP Basic credentials by encoding "username:password" as Base64 on each authorize call;
 * reauthenticate has nothing to renew and always reports success.
 */
package com.zalsanex.api.security

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.util.encodeBase64
import kotlin.Result

class BasicAuthenticationSecurityClient(
    private val username: String,
    private val password: String
) : SecurityClient {

    override suspend fun reauthenticate(
        requestData: RequestData,
        securityScheme: SecurityScheme,
        scopes: List<String>?
    ): Result<Unit> {
        return Result.success(Unit)
    }

    override suspend fun authorize(
        requestBuilder: HttpRequestBuilder,
        securityScheme: SecurityScheme,
        scopes: List<String>?
    ): Result<Unit> {
        // Any exception thrown while encoding or setting the header becomes a failed Result; for
        // example, username "a" and password "b" give "a:b", which becomes "Basic YTpi".
        return runCatching {
            val base64Credentials = "$username:$password".encodeBase64()
            requestBuilder.header(HttpHeaders.Authorization, "Basic $base64Credentials")
        }
    }
}
