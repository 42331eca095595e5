/*
 * Writes debug lines to the Android log, and sends errors to both the Android log and the crash
 * reporter. For API exceptions it first sets custom keys taken from the HTTP response or the
 * security scheme. It then adds a tagged log line and only after that records the exception, so
 * the keys and log line are in place when the exception is captured.
 */
package com.zalsanex.zalsanex.util

import android.util.Log
import com.zalsanex.api.support.APIException
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request

object Logger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * The default message is the throwable's localized message, which can be null; in that case
     * the crash-report line shows NO MESSAGE.
     */
    fun e(tag: String, throwable: Throwable, message: String? = throwable.localizedMessage) {
        Log.e(tag, message, throwable)

        // Set relevant custom keys using available error type information
        when (throwable) {
            is APIException.InvalidResponse -> setResponseKeys(throwable.response)
            is APIException.AuthenticationFailed -> setResponseKeys(throwable.response)
            is APIException.UnexpectedResponse -> setResponseKeys(throwable.response)
            is APIException.SecuritySchemeNotConfigured -> {
                CrashReporter.setCustomKey("security_scheme", throwable.scheme.rawValue)
            }
        }

        // Add default message identifiable by tag first
        CrashReporter.log("E/${tag}: ${message ?: "NO MESSAGE"}")

        // Record exception
        CrashReporter.recordException(throwable)
    }

    private fun setResponseKeys(response: HttpResponse) {
        // These keys are set again on every API error, so the latest request's values replace
        // earlier ones.
        CrashReporter.setCustomKey("request_url", response.request.url.toString())
        CrashReporter.setCustomKey("request_method", response.request.method.value)
        CrashReporter.setCustomKey("response_status", response.status.toString())
    }
}
