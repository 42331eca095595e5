/*
 * Builds a cold flow that requests a new validation email each time it is collected and emits the
 * status only when it is 204. If the request itself fails, a system status check runs and the
 * error is rethrown. A 403 or 429 becomes a CommonThrowable, so collectors receive these as
 * exceptions rather than values.
 */
package com.zalsanex.zalsanex.ui.activities.user

import com.zalsanex.api.MeApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class ResendValidationFlow {
    fun create(): Flow<MeApi.ValidationEmailRequestResponseStatus> = flow {
        // On a failed request, refresh the system status before rethrowing
        val status =
            ZalsanexAPIManager.shared().meAPI.validationEmailRequest().getOrElse { e ->
                SystemStatusManager.checkStatus()
                throw e
            }
        when (status) {
            MeApi.ValidationEmailRequestResponseStatus._204 -> Unit
            is MeApi.ValidationEmailRequestResponseStatus._403 -> throw CommonThrowable.Forbidden(body = status.value)
            MeApi.ValidationEmailRequestResponseStatus._429 -> throw CommonThrowable.TooManyRequests()
        }
        // Only 204 reaches this point.
        emit(status)
    }
}
