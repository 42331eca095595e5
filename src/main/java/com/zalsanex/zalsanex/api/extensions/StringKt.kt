/*
 * Appends an error description to a message string, separated by " – ". One overload uses the
 * server's error message. The other maps each APIException subtype to a fixed label and falls back
 * to the localized message for other throwables. When there is nothing to add, the string is
 * returned unchanged.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.support.APIException

fun String.withError(errorResponse: ErrorResponse): String =
    if (errorResponse.message.isNotBlank()) "$this – ${errorResponse.message}" else this

fun String.withError(throwable: Throwable): String = if (throwable is APIException) {
    // Used as an expression with no else branch, so every APIException subtype needs its own label
    // here. Example: "Load failed" with NotAuthenticated gives "Load failed – Not authenticated".
    val error = when (throwable) {
        is APIException.AuthenticationFailed -> "Authentication failed"
        is APIException.InvalidResponse -> "Invalid response"
        APIException.NotAuthenticated -> "Not authenticated"
        is APIException.SecuritySchemeNotConfigured -> "No authorization configured"
        is APIException.UnexpectedResponse -> "Unexpected response"
    }
    "$this – $error"
} else {
    // A null or blank message leaves the receiver unchanged.
    throwable.localizedMessage?.let {
        if (it.isNotBlank()) "$this – ${throwable.localizedMessage}" else this
    } ?: this
}
