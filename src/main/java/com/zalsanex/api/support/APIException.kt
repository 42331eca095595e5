/*
 * Defines the errors raised by API calls: three variants keep the HttpResponse so its status can
 * be inspected, one names the missing security scheme, and one carries no data.
 */
package com.zalsanex.api.support

import com.zalsanex.api.security.SecurityScheme

import io.ktor.client.statement.HttpResponse

/**
 * Sealed, so a when expression can match every variant without an else branch.
 */
sealed class APIException(message: String) : Exception(message) {
    internal data object NotAuthenticated : APIException("Not authenticated")
    internal data class AuthenticationFailed(val response: HttpResponse) : APIException("Authentication Failed: ${response.status}")
    internal data class InvalidResponse(val response: HttpResponse) : APIException("Invalid Response: ${response.status}")
    internal data class UnexpectedResponse(val response: HttpResponse) : APIException("Unexpected Response: ${response.status}")
    internal data class SecuritySchemeNotConfigured(val scheme: SecurityScheme) : APIException("Security Scheme Not Configured: ${scheme.rawValue}")
}
