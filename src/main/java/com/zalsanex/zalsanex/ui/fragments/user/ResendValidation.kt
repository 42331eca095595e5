/*
 * Requests a new validation email from the me API and maps the result onto the flow: 204 is
 * emitted to the collector, while 403 and 429 throw CommonThrowable errors that fail the flow.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import com.zalsanex.api.MeApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<MeApi.ValidationEmailRequestResponseStatus>.resendValidation() {
    when (val status =
        ZalsanexAPIManager.shared().meAPI.validationEmailRequest().getOrElse { error: Throwable ->
            SystemStatusManager.checkStatus()
            // Call failures run a status check, then propagate unchanged.
            throw error
        }) {
        MeApi.ValidationEmailRequestResponseStatus._204 -> {
            emit(status)
        }

        is MeApi.ValidationEmailRequestResponseStatus._403 -> {
            // The 403 response body is carried into Forbidden.
            throw CommonThrowable.Forbidden(status.value)
        }

        MeApi.ValidationEmailRequestResponseStatus._429 -> {
            throw CommonThrowable.TooManyRequests()
        }
    }
}
