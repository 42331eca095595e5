/*
 * Fetches an authentication token once when the view model is created and exposes the progress as
 * a read-only StateFlow. The init block launches loadAuthToken in viewModelScope, which calls
 * shift72Auth on the shared external API. A 200 response becomes Fetched, while 400 and 403
 * responses are wrapped as BadRequest and Forbidden errors. A failed Result passes on its own
 * exception. Every error goes through handleError, which logs it and publishes Error.
 */
package com.zalsanex.zalsanex.ui.activities.videostore

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.zalsanex.api.ExternalApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RocketPlayerViewModel : ViewModel() {
    /**
     * Starts as Loading, so observers have a state before the request completes.
     */
    private val _authTokenFlow: MutableStateFlow<TokenState> = MutableStateFlow(TokenState.Loading)
    val authTokenFlow: StateFlow<TokenState> = _authTokenFlow.asStateFlow()

    init {
        // Runs once per instance, and the coroutine is cancelled when viewModelScope is cleared.
        viewModelScope.launch { loadAuthToken() }
    }

    private suspend fun loadAuthToken() {
        val externalAPI = ZalsanexAPIManager.shared().externalAPI
        val result = externalAPI.shift72Auth()
        if (result.isSuccess) {
            // isSuccess was checked above, so getOrThrow returns the value here instead of
            // throwing.
            val response = result.getOrThrow()
            when (response) {
                is ExternalApi.Shift72AuthResponseStatus._200 -> {
                    val authToken = response.value.authToken
                    // A 200 response with a null token sets no state, so the flow stays Loading.
                    if (authToken != null) {
                        _authTokenFlow.value = TokenState.Fetched(authToken)
                    }
                }

                is ExternalApi.Shift72AuthResponseStatus._400 -> {
                    val badRequestException = CommonThrowable.BadRequest(response.value)
                    handleError(badRequestException)
                }

                is ExternalApi.Shift72AuthResponseStatus._403 -> {
                    val forbiddenException = CommonThrowable.Forbidden(response.value)
                    handleError(forbiddenException)
                }
            }
        }
        // Only a failed Result carries an exception. On success this does nothing, so each outcome
        // is reported at most once.
        result.exceptionOrNull()?.let { handleError(it) }
    }
    private fun handleError(e: Throwable) {
        Log.e(TAG, "Error loading auth token", e)
        _authTokenFlow.value = TokenState.Error(e)
    }

    sealed class TokenState {
        data object Loading : TokenState()
        data class Error(val e: Throwable) : TokenState()
        data class Fetched(val authToken: String) : TokenState()
    }
    companion object {
        /**
         * The view model takes no constructor arguments, so the factory only calls the no-argument
         * constructor.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                RocketPlayerViewModel()
            }
        }

        private const val TAG = "\uD83D\uDE80\u25B6\uFE0F VM"
    }
}
