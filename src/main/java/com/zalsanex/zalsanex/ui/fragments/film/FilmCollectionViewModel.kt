/*
 * Loads one film collection's details through the shared API, publishes a success as state and
 * sends a failure once as an event. Construction starts the first load. Reset, applyFilter and
 * refresh each cancel the running load job and launch a new one. Each load reads the current
 * request builder, so the builder is replaced before relaunching. The Factory supplies the
 * collection id when a ViewModelProvider creates the instance.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.zalsanex.api.FilmCollectionsApi
import com.zalsanex.api.model.FilmCollection
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.FilmCollectionRequestBuilder

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FilmCollectionViewModel(
    private val collectionId: String
) : ViewModel() {
    /**
     * Null until the first successful load and again after refresh; reset and applyFilter keep the
     * old value while reloading.
     */
    private val _collection = MutableStateFlow<FilmCollection?>(null)
    val collection: StateFlow<FilmCollection?> = _collection.asStateFlow()

    /**
     * A default Channel has no buffer: send suspends until a collector receives, and receiveAsFlow
     * hands each event to one collector only.
     */
    private val _viewEvents = Channel<FilmViewEvent>()
    val viewEvents: Flow<FilmViewEvent> = _viewEvents.receiveAsFlow()

    /**
     * Read when each load begins, so a new builder takes effect only through reset, applyFilter or
     * refresh.
     */
    var requestBuilder = FilmCollectionRequestBuilder(collectionId)
        private set

    /**
     * Holds only the latest load, so the next reload can cancel it.
     */
    private var loadJob: Job? = null

    init {
        loadJob = viewModelScope.launch {
            loadCollection()
        }
    }

    companion object {
        fun Factory(collectionId: String): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                FilmCollectionViewModel(collectionId)
            }
        }
    }

    fun reset() {
        requestBuilder = FilmCollectionRequestBuilder(collectionId)

        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            loadCollection()
        }
    }

    fun applyFilter(builder: FilmCollectionRequestBuilder) {
        requestBuilder = builder

        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            loadCollection()
        }
    }

    fun refresh() {
        // Cleared first, so observers see null until the new result arrives.
        _collection.value = null

        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            loadCollection()
        }
    }

    // Publishes the loaded collection, or emits a FilmCollectionLoadFailed event on error.
    private suspend fun loadCollection() {
        // The filter is fixed here, so later builder changes do not affect this request.
        val filter = requestBuilder.build().value
        runCatching {
            val api = ZalsanexAPIManager.shared().filmCollectionsAPI
            // getOrThrow raises a failed call into runCatching; the when then throws
            // CommonThrowable types for 400, 403 and 404, so only a 200 reaches onSuccess.
            val response = api.getFilmCollectionDetails(filter).getOrThrow()
            when (response) {
                is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._200 -> response.value
                is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
            }
        }.onSuccess {
            _collection.value = it
        }.onFailure {
            // runCatching also catches the cancellation of a superseded load; rethrow it so no
            // failure event is sent for it.
            if (it is CancellationException) throw it
            // With no collector on viewEvents, this load stays suspended here until it is
            // cancelled.
            _viewEvents.send(FilmCollectionLoadFailed(it))
        }
    }
}
