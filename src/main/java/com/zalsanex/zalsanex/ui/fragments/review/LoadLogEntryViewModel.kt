package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoadLogEntryViewModel(
    private val logEntryId: String
) : ViewModel() {

    /**
     * Only a 200 response moves the state off Loading; every error path leaves it unchanged.
     */
    private val _state = MutableStateFlow<UIState>(UIState.Loading)
    val state: StateFlow<UIState> = _state.asStateFlow()

    init {
        // Runs once per ViewModel instance, so the entry is fetched once and survives
        // configuration changes; viewModelScope cancels the request when the ViewModel is cleared.
        viewModelScope.launch {
            loadLogEntry()
        }
    }

    private suspend fun loadLogEntry() {
        // Errors thrown inside this block, including the ones raised for
        // 400 and 404 responses, are swallowed by the enclosing runCatching.
        runCatching {
            ZalsanexAPIManager.shared().logEntriesAPI.getLogEntry(logEntryId)
                .onSuccess { response ->
                    when (response) {
                        is LogEntriesApi.GetLogEntryResponseStatus._200 ->
                            _state.value = UIState.Loaded(response.value)
                        is LogEntriesApi.GetLogEntryResponseStatus._400 -> {
                            Log.d(TAG, "Bad request error")
                            // This throw escapes onSuccess and does not reach the onFailure below,
                            // so this Log.d is the only record of a 400.
                            throw CommonThrowable.BadRequest(response.value)
                        }
                        is LogEntriesApi.GetLogEntryResponseStatus._404 -> {
                            Log.d(TAG, "Log entry not found")
                            throw CommonThrowable.NotFound(response.value)
                        }
                    }
                }.onFailure { throwable ->
                    val error = "Error loading draft log entry".withError(throwable)
                    // Reached only when getLogEntry itself returns a failed Result, not for the
                    // 400 and 404 branches.
                    Log.e(TAG, error)
                }
        }
    }

    companion object {
        private const val TAG = "LoadLogEntryViewModel"

        /**
         * Each factory captures its own id, since the ViewModel takes it as a constructor
         * argument.
         */
        fun Factory(logEntryId: String) = viewModelFactory {
            initializer { LoadLogEntryViewModel(logEntryId) }
        }
    }

    sealed class UIState {
        data object Loading : UIState()
        data class Loaded(val logEntry: FilmLogEntry) : UIState()
    }
}
