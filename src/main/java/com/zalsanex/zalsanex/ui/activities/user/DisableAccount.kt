/*
 * Disables the member's account through the me API and reflects the result in the settings view
 * model. The request runs on the IO dispatcher; a 204 is emitted, while a 403 or a failed request
 * is logged and shown as an error message.
 */
package com.zalsanex.zalsanex.ui.activities.user

import android.util.Log

import com.zalsanex.api.MeApi
import com.zalsanex.api.model.DisableAccountRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.ui.shared.UIRunOnceEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update

internal suspend fun disableAccount(model: SettingsViewModel, body: DisableAccountRequest) {
    flow {
        val meAPI = ZalsanexAPIManager.shared().meAPI
        // A failed request triggers a system status check before the error is propagated
        val result = meAPI.disable(body).getOrElse { error ->
            SystemStatusManager.checkStatus()
            throw error
        }
        // A 403 is thrown rather than emitted, so the catch below handles it the same way as a
        // transport failure and collect is skipped.
        when (result) {
            MeApi.DisableResponseStatus._204 -> emit(value = result)

            is MeApi.DisableResponseStatus._403 -> throw CommonThrowable.Forbidden(result.value)
        }
    }
        .flowOn(context = Dispatchers.IO)
        .catch { cause ->
            Log.w("SettingsViewModel", "Error disabling account".withError(cause))
            // The catch consumes the error, so disableAccount returns normally and the state
            // update in collect never runs.
            model.showErrorMessage(
                "Something went wrong trying to disable account. Please try again later.",
            )
        }
        .collect { model._uiState.update { uiState -> uiState.copy(isLoading = false, wasDisabled = UIRunOnceEvent(onEvent = model::cleanupAccountWasDisabled)) } }
}
