/*
 * Loads one film log entry by its id when the view model is created, and exposes the result as a
 * state flow that the screen can observe. The state starts at Loading. The single request launched
 * in init then replaces it with either Loaded, which holds the entry, or Failed, which holds a
 * logged message. Factory passes the id in, so each instance is tied to one entry.
 */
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
     * A 200 response moves the state to Loaded; a failed request, a 400 or a 404 moves it to Failed.
     */
    private val _state = MutableStateFlow<UIState>(UIState.Loading)
    /**
     * Read-only view of _state: collectors first see Loading, then at most one further value set
     * by loadLogEntry.
     */
    val state: StateFlow<UIState> = _state.asStateFlow()

    init {
        // Runs in viewModelScope, so the request is cancelled when the view model is cleared and
        // is not repeated while this instance lives.
        viewModelScope.launch {
            loadLogEntry()
        }
    }

    private suspend fun loadLogEntry() {
        // The errors raised for 400 and 404 responses become failures of mapCatching, so they
        // reach the onFailure below.
        runCatching {
            ZalsanexAPIManager.shared().logEntriesAPI.getLogEntry(logEntryId)
                .mapCatching { response ->
                    when (response) {
                        is LogEntriesApi.GetLogEntryResponseStatus._200 ->
                            _state.value = UIState.Loaded(response.value)
                        is LogEntriesApi.GetLogEntryResponseStatus._400 -> {
                            Log.d(TAG, "Bad request error")
                            throw CommonThrowable.BadRequest(response.value)
                        }
                        is LogEntriesApi.GetLogEntryResponseStatus._404 -> {
                            Log.d(TAG, "Log entry not found")
                            throw CommonThrowable.NotFound(response.value)
                        }
                    }
                }.onFailure { throwable ->
                    val error = "Error loading draft log entry".withError(throwable)
                    Log.e(TAG, error)
                    _state.value = UIState.Failed(error)
                }
        }
    }

    companion object {
        private const val TAG = "LoadLogEntryViewModel"

        /**
         * Uses initializer so the id can reach the constructor, which has no no-argument form.
         */
        fun Factory(logEntryId: String) = viewModelFactory {
            initializer { LoadLogEntryViewModel(logEntryId) }
        }
    }

    sealed class UIState {
        data object Loading : UIState()
        data class Loaded(val logEntry: FilmLogEntry) : UIState()
        /**
         * Holds the text built by withError, which is also written to the error log.
         */
        data class Failed(val message: String) : UIState()
    }
}
