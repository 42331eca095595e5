/*
 * Loads the language list once when the view model is created and publishes it as a read-only UI
 * state stream. Fetch results update a private state flow holding an APIState, and uiState maps
 * that into either an initial-loading marker or a languages state with its refresh flag and latest
 * error. Both success and failure reach that flow, so the screen only observes uiState.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.language

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.helpers.APIState
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FilterLanguageViewModel: ViewModel() {
    companion object {
        const val TAG = "LanguagesViewModel"
    }

    private val internalState = MutableStateFlow(InternalState())
    /**
     * While the APIState reports its initial load, only InitialLoading is shown; afterwards the
     * last response, loading flag and last error are passed through. Repeated equal states are
     * dropped, and collection starts with the first subscriber.
     */
    val uiState: StateFlow<UIState> = internalState.map {
        if(it.languages.isInitialLoading) {
            UIState.InitialLoading
        } else {
            UIState.Languages(it.languages.lastResponse, it.languages.isLoading, it.languages.lastError)
        }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.Lazily, UIState.InitialLoading)

    init {
        loadLanguages()
    }

    private fun loadLanguages() {
        // The fetch returns a Result instead of throwing, so awaiting it in the launched coroutine
        // hands both outcomes to the callbacks below.
        val deferredLanguageList = viewModelScope.async { fetchLanguageList() }

        viewModelScope.launch {
            deferredLanguageList.await()
                .onSuccess { languages ->
                    internalState.update { it.copy(languages = APIState(languages, isLoading = false)) }
                }.onFailure { error ->
                    Log.w(TAG, "Request to fetch language list failed".withError(error))
                    // The existing APIState derives its error state itself, so the new state is
                    // built from the previous one.
                    internalState.update { it.copy(languages = it.languages.handleError(error)) }
                }
        }
    }

    /**
     * runCatching turns a failed request or a non-success unwrap into a failed Result, and a
     * missing items list becomes an empty list.
     */
    private suspend fun fetchLanguageList(): Result<List<Language>> = runCatching {
        val response = ZalsanexAPIManager.shared().filmsAPI
            .getLanguageList()
            .getOrThrow()
        when(response) {
            is FilmsApi.GetLanguageListResponseStatus._200 -> response.value.items.orEmpty()
        }
    }

    /**
     * Starts with isLoading set, before any response has arrived.
     */
    private data class InternalState(
        val languages: APIState<List<Language>> = APIState(isLoading = true)
    )

    sealed class UIState {
        data object InitialLoading : UIState()
        data class Languages(
            val languages: List<Language>?,
            val isRefreshing: Boolean = true,
            val latestError: APIState.ErrorEvent? = null
        ) : UIState()
    }
}
