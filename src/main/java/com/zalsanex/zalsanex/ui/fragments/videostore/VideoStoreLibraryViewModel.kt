/*
 * Loads the video store service entry, the rental library and the watch history concurrently, and
 * folds the results into one private state flow that is mapped into the screen's state. The
 * private state holds one APIState per source plus a playback flag, and uiState turns it into
 * either InitialLoading or Library. A load runs once at construction, and again through refresh,
 * which first marks every source as loading. fetchHistoryItem is a separate suspend call that
 * returns a Result and leaves the shared state untouched.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.Service
import com.zalsanex.api.model.VideoStoreLibraryResponse
import com.zalsanex.api.model.VideoStoreProductRelationshipPair
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_libraryWithPrimaryItems
import com.zalsanex.zalsanex.api.extensions.lb_loadHistory
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.extensions.isVideoStore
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

class VideoStoreLibraryViewModel : ViewModel() {
    companion object {
        private const val TAG = "VideoStoreLibraryVM"

        /**
         * The factory takes no arguments, so every dependency is reached through
         * ZalsanexAPIManager.shared() at call time.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { VideoStoreLibraryViewModel() }
        }
    }

    /**
     * Each source starts as loading with no response, so nothing is shown as data until the first
     * load completes.
     */
    private data class InternalState(
        val service: APIState<Service> = APIState(isLoading = true),
        val library: APIState<List<VideoStoreRental>> = APIState(isLoading = true),
        val history: APIState<List<VideoStoreProductRelationshipPair>> = APIState(isLoading = true),
        val canWatchVideo: Boolean = true,
    )

    sealed class UIState {
        data object InitialLoading : UIState()
        data class Library(
            val service: Service?,
            val library: List<VideoStoreRental>?,
            val history: List<VideoStoreProductRelationshipPair>?,
            val isRefreshing: Boolean = true,
            val latestError: APIState.ErrorEvent? = null,
            val canWatchVideo: Boolean = true,
        ) : UIState()
    }


    private val internalState = MutableStateFlow(InternalState())

    /**
     * Only library and history decide InitialLoading, so a slow or failed service does not hold
     * the screen back. An empty list becomes null, making an empty result look the same as no
     * response. The library error wins over the history error: if both hold errors, only the
     * library one is shown. distinctUntilChanged relies on data class equality to skip repeated
     * identical states.
     */
    val uiState: StateFlow<UIState> = internalState.map { state ->
        if (state.library.isInitialLoading || state.history.isInitialLoading) {
            UIState.InitialLoading
        } else {
            UIState.Library(
                service = state.service.lastResponse,
                library = state.library.lastResponse?.takeIf { it.isNotEmpty() },
                history = state.history.lastResponse?.takeIf { it.isNotEmpty() },
                isRefreshing = state.library.isLoading || state.history.isLoading,
                latestError = state.library.lastError ?: state.history.lastError,
                canWatchVideo = state.canWatchVideo,
            )
        }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.Lazily, UIState.InitialLoading)

    init {
        // The first load passes refresh as null, while refresh() passes true.
        loadLibrary()
    }

    private fun loadLibrary(refresh: Boolean? = null) {
        // All three requests start together and run concurrently, even though their results are
        // awaited one after another below.
        val serviceDeferred = viewModelScope.async { fetchFilmServiceList() }
        val libraryDeferred =
            viewModelScope.async { ZalsanexAPIManager.shared().videoStoreAPI.lb_libraryWithPrimaryItems(refresh) }
        val historyDeferred = viewModelScope.async { ZalsanexAPIManager.shared().videoStoreAPI.lb_loadHistory() }

        // Results are awaited in a fixed order: service, then library, then history. The first
        // failure records its error and the results before it, ends loading on the fields that
        // follow it and returns, so later results are dropped even if they succeeded and keep
        // their previous responses.
        viewModelScope.launch {
            serviceDeferred.await().onFailure { e ->
                Log.w(TAG, "Request to fetch film service list failed".withError(e))
                // A service failure is also recorded on library, since UIState.latestError reads
                // only library and history errors.
                internalState.update { prev ->
                    prev.copy(
                        service = prev.service.handleError(e),
                        library = prev.library.handleError(e),
                        history = prev.history.copy(isLoading = false),
                    )
                }
                return@launch
            }.onSuccess { service ->
                libraryDeferred.await().onFailure { e ->
                    Log.w(TAG, "Request to fetch video store library failed".withError(e))
                    internalState.update { prev ->
                        prev.copy(
                            library = prev.library.handleError(e),
                            history = prev.history.copy(isLoading = false),
                        )
                    }
                    return@launch
                }.onSuccess { library ->
                    historyDeferred.await().onFailure { e ->
                        Log.w(TAG, "Request to fetch video store history failed".withError(e))
                        // The successful service and library results replace the old APIState
                        // objects outright, which clears any earlier errors on them.
                        internalState.update { prev ->
                            prev.copy(
                                service = APIState(service, isLoading = false),
                                library = APIState(library, isLoading = false),
                                history = prev.history.handleError(e),
                            )
                        }
                        return@launch
                    }.onSuccess { history ->
                        internalState.update { prev ->
                            prev.copy(
                                service = APIState(service, isLoading = false),
                                library = APIState(library, isLoading = false),
                                history = APIState(history, isLoading = false),
                            )
                        }
                    }
                }
            }
        }
    }

    // Picks the video store entry out of the film service list
    private suspend fun fetchFilmServiceList() = runCatching {
        // getOrThrow rethrows a transport failure inside runCatching, so it becomes a failed
        // Result. If items is null or holds no video store id, the Result succeeds with null, and
        // the Library state then shows service as null.
        ZalsanexAPIManager.shared().filmsAPI.getFilmServiceList().getOrThrow().run {
            when (this) {
                is FilmsApi.GetFilmServiceListResponseStatus._200 -> this.value.items?.find { service -> service.id.isVideoStore() }
            }
        }
    }

    /**
     * A 200 response returns the body. A 400, 403 or 404 response throws the matching
     * CommonThrowable carrying the body, and runCatching turns that into a failed Result.
     */
    suspend fun fetchHistoryItem(): Result<VideoStoreLibraryResponse> {
        return runCatching {
            ZalsanexAPIManager.shared().videoStoreAPI.history().getOrThrow().run {
                when (this) {
                    is VideoStoreApi.HistoryResponseStatus._200 -> this.value
                    is VideoStoreApi.HistoryResponseStatus._400 -> throw CommonThrowable.BadRequest(this.value)
                    is VideoStoreApi.HistoryResponseStatus._403 -> throw CommonThrowable.Forbidden(this.value)
                    is VideoStoreApi.HistoryResponseStatus._404 -> throw CommonThrowable.NotFound(this.value)
                }
            }
        }
    }

    fun refresh() {
        // Previous responses are kept and only isLoading is raised, so the screen stays in Library
        // with isRefreshing true instead of falling back to InitialLoading.
        internalState.update { prev ->
            prev.copy(
                service = prev.service.copy(isLoading = true),
                library = prev.library.copy(isLoading = true),
                history = prev.history.copy(isLoading = true),
            )
        }
        loadLibrary(true)
    }

    fun updateCanWatchVideo(canWatchVideo: Boolean) {
        // Only this flag changes, so the next Library emission differs from the last one in
        // canWatchVideo alone.
        internalState.update { prev ->
            prev.copy(canWatchVideo = canWatchVideo)
        }
    }
}
