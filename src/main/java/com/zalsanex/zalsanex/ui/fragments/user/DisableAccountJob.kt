/*
 * Wraps a disable-account request and its view model so that invoke runs the request as a cold
 * flow. Any failure ends in catch and becomes an error message on the view model. The single
 * success value is collected and written into the UI state as a one-time event.
 */
package com.zalsanex.zalsanex.ui.fragments.user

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

/**
 * Disable Account Job
 *
 * Sends the disable request on the IO dispatcher. A successful (204) response schedules the
 * post-disable cleanup through the UI state; a 403 or any other failure is logged and shown as an error message.
 */
private class DisableAccountBody(
    private val body: DisableAccountRequest,
    private val logTag: String,
    private val defaultErrorMessage: String,
    private val viewModel: SettingsViewModel
) {
    suspend fun invoke() {
        // The flow emits at most one value; the 403 case throws instead of emitting so that it
        // takes the same catch path as transport failures.
        flow {
            val meAPI = ZalsanexAPIManager.shared().meAPI
            meAPI.disable(body).onSuccess {
                when (it) {
                    MeApi.DisableResponseStatus._204 -> emit(it)
                    is MeApi.DisableResponseStatus._403 -> throw CommonThrowable.Forbidden(it.value)
                }
            }.onFailure {
                // Rethrowing after the status check sends the failure to catch below; otherwise
                // the flow would complete empty and no error would be shown.
                SystemStatusManager.checkStatus()
                throw it
            }
        }.flowOn(Dispatchers.IO).catch {
            Log.w("SettingsViewModel", "$logTag".withError(it))
            viewModel.showErrorMessage(it.message ?: defaultErrorMessage, isSaving = false)
        }.collect {
            // Runs in the caller's context, because flowOn only moves the upstream to IO, and
            // catch does not cover exceptions thrown here.
            viewModel._uiState.update { value ->
                value.copy(
                    isSaving = false,
                    accountWasDisabled = UIRunOnceEvent { viewModel.cleanupAccountWasDisabled() }
                )
            }
        }
    }
}
