package com.zalsanex.zalsanex.ui.activities

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import io.reactivex.Observable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Holds onto current search text and search events. */
class SearchViewModel : ViewModel() {
    companion object {
        private const val TAG = "SearchViewModel"
    }

    private val _searchText = MutableLiveData<String>()
    val searchText: LiveData<String> = _searchText

    /**
     * Starts empty, so collectors see an empty list until the first fetch succeeds.
     */
    private val servicesFlow = MutableStateFlow<List<Service>>(listOf())

    /** Retrieves list of available streaming services. */
    val services: StateFlow<List<Service>> = servicesFlow.asStateFlow()

    /**
     * A relay never terminates on error, so subscribers keep receiving events; events sent with no
     * subscriber are dropped, not replayed.
     */
    private val _searchEvent = PublishRelay.create<String>()

    /** Emits event when search term is selected. */
    val searchEvents = _searchEvent as Observable<String>

    /** Send request to retrieve list of available streaming services. */
    fun fetchFilmServiceList() {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().filmsAPI.getFilmServiceList().onSuccess { status ->
                val items = when (status) {
                    is FilmsApi.GetFilmServiceListResponseStatus._200 -> status.value.items
                }
                // A null items list leaves the previous services untouched rather than clearing
                // them.
                servicesFlow.value = items ?: return@launch
            }.onFailure {
                // A failed request also triggers a system status check, so outages surface beyond
                // this log line.
                SystemStatusManager.checkStatus()
                Log.w(TAG, "Error fetching film service list".withError(it))
            }
        }
    }

    /** Updates search text followed by a search event. */
    fun selectSearchOption(text: String) {
        // Text is set first so observers of searchText already hold the new value when the search
        // event fires.
        setSearchText(text)
        _searchEvent.accept(text)
    }

    /** Updates search text without a corresponding search event. */
    fun setSearchText(text: String) {
        _searchText.value = text
    }
}
