/*
 * Loads the country list once, when the view model is created, and exposes it to the filter screen
 * as a UI state flow. The request result is written into a mutable internal state. A mapped flow
 * turns that state into either an initial-loading marker or a Countries state carrying the last
 * response, loading flag and last error. Repeated equal states are dropped before collectors see
 * them.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.country

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.Country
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

class FilterCountryViewModel: ViewModel() {

    companion object {
        const val TAG = "CountriesViewModel"
    }

    /**
     * Starts with isLoading set, so the request counts as in progress before any result arrives.
     */
    internal data class InternalState(
        val countries: APIState<List<Country>> = APIState(isLoading = true)
    )

    sealed class UIState {
        data object InitialLoading: UIState()
        data class Countries(
            val countries: List<Country>?,
            val isRefreshing: Boolean = true,
            val latestError: APIState.ErrorEvent? = null
        ): UIState()
    }

    internal val internalState: MutableStateFlow<InternalState> = MutableStateFlow(InternalState())
    /**
     * With SharingStarted.Lazily, the mapping starts on the first collector and then runs for the
     * view model's lifetime; until then collectors get InitialLoading.
     */
    private val uiState: StateFlow<UIState> = internalState.map { state ->
        when {
            state.countries.isInitialLoading -> {
                UIState.InitialLoading
            }
            else -> UIState.Countries(
                state.countries.lastResponse,
                state.countries.isLoading,
                state.countries.lastError
            )
        }
    }.distinctUntilChanged()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = UIState.InitialLoading
        )

    fun getUiState(): StateFlow<UIState> = uiState

        private suspend fun fetchCountryList(): Result<List<Country>> {
            return runCatching {
                // getOrThrow rethrows a failed call's exception so runCatching turns it into a
                // failed Result; a null items list becomes an empty list.
                ZalsanexAPIManager.shared().filmsAPI.getCountryList().getOrThrow().let { response ->
                    // Only a successful response is expected here
                    when (response) {
                        is FilmsApi.GetCountryListResponseStatus._200 -> {
                            response.value.items.orEmpty()
                        }
                    }
                }
            }
        }

    /**
     * This is the only call to loadCountries, so the list is requested once, at construction.
     */
    init {
        loadCountries()
    }

    private fun loadCountries() {
        val countriesDeferred = viewModelScope.async { fetchCountryList() }
        viewModelScope.launch {
            // Success replaces the whole APIState, dropping any earlier error; failure keeps the
            // previous state and passes the exception to handleError.
            countriesDeferred.await().fold(
                onSuccess = {
                    internalState.update { state ->
                        state.copy(countries = APIState(lastResponse = it, isLoading = false))
                    }
                },
                onFailure = {
                    Log.w(TAG, "Request to fetch country list failed".withError(it))
                    internalState.update { state ->
                        state.copy(
                            countries = state.countries.handleError(it)
                        )
                    }
                }
            )
        }
    }
}
