/*
 * Holds the state of a genre filter screen. On creation it fetches the genre list once and marks
 * each genre as included, excluded or unselected according to the two sets it was given. A private
 * InternalState flow holds the API result, and uiState maps that result to either an
 * initial-loading marker or a genre list carrying refresh and error details. The user cycles
 * genres with toggleGenre, and callers then read the chosen sets back through the getters.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.genre

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.Genre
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

class FilterGenreViewModel(
    private val includeGenre: Set<Genre>,
    private val excludeGenre: Set<Genre>
): ViewModel() {
    private data class InternalState(
        val genres: APIState<List<SelectableGenre>> = APIState(isLoading = true)
    )

    sealed class UIState {
        data object InitialLoading : UIState()
        data class Genres(val genres: List<SelectableGenre>, val isRefreshing: Boolean = true, val latestError: APIState.ErrorEvent? = null) : UIState()
    }

    private val internalState = MutableStateFlow(InternalState())
    /**
     * The mapping runs on the first subscriber and keeps running while viewModelScope lives;
     * distinctUntilChanged drops equal consecutive states, which works because Genres is a data
     * class.
     */
    val uiState: StateFlow<UIState> = internalState.map {
        if (it.genres.isInitialLoading) {
            UIState.InitialLoading
        } else {
            UIState.Genres(
                genres = it.genres.lastResponse ?: emptyList(),
                isRefreshing = it.genres.isLoading,
                latestError = it.genres.lastError
            )
        }
    }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Lazily, UIState.InitialLoading)

    init {
        loadGenres()
    }

    private fun loadGenres() {
        // The fetch starts as a deferred in viewModelScope, and a second coroutine awaits it and
        // writes the outcome into internalState.
        val genresResult = viewModelScope.async { fetchGenreList() }
        viewModelScope.launch {
            genresResult.await()
                .onSuccess { genres ->
                    internalState.update {
                        // A successful fetch replaces the whole genres state with isLoading false.
                        // A genre that appears in both input sets becomes Included, because
                        // includeGenre is checked first.
                        it.copy(
                            genres = APIState(
                                lastResponse = genres.map { genre ->
                                    // Preselect genres that were passed in as included or excluded
                                    val state = when (genre) {
                                        in includeGenre -> GenreSelectionState.Included
                                        in excludeGenre -> GenreSelectionState.Excluded
                                        else -> GenreSelectionState.Unselected
                                    }
                                    SelectableGenre(genre, state)
                                },
                                isLoading = false
                            )
                        )
                    }
                }.onFailure { e ->
                    Log.w(TAG, "Request to fetch genre list failed".withError(e))
                    // A failure is logged, and the current genres state is passed through
                    // handleError so uiState can report it as latestError.
                    internalState.update { it.copy(genres = it.genres.handleError(e)) }
                }
        }
    }

    /**
     * runCatching turns anything thrown by getOrThrow into a failed Result. Only the _200 status
     * is matched, and null items yield an empty list.
     */
    private suspend fun fetchGenreList(): Result<List<Genre>> = runCatching {
        ZalsanexAPIManager.shared().filmsAPI.getGenreList().getOrThrow()
            .run {
                when (this) {
                    is FilmsApi.GetGenreListResponseStatus._200 -> value.items ?: emptyList()
                }
            }
    }

    /**
     * This returns an empty list until a response has loaded.
     */
    private fun getGenresByState(state: GenreSelectionState): List<Genre> =
        internalState.value.genres.lastResponse
            ?.filter { it.state == state }
            ?.map { it.genre }
            ?: emptyList()

    fun getIncludedGenres() = getGenresByState(GenreSelectionState.Included).toSet()
    fun getExcludedGenres() = getGenresByState(GenreSelectionState.Excluded).toSet()
    /**
     * This is false before any response has loaded. It is true for a loaded empty list, since all
     * on an empty list is true.
     */
    fun getNoGenresSelected(): Boolean {
        return internalState.value.genres.lastResponse
            ?.all { it.state == GenreSelectionState.Unselected }
            ?: false
    }

    // Advances the given genre to its next selection state
    fun toggleGenre(genre: Genre) {
        // Only lastResponse is passed to the new APIState, so its other fields come from
        // APIState's defaults rather than the previous state. Before a response has loaded,
        // lastResponse stays null. A genre with no equal entry leaves the list unchanged.
        internalState.update {
            it.copy(
                genres = APIState(
                    lastResponse = it.genres.lastResponse?.map { selectableGenre ->
                        if (selectableGenre.genre == genre) {
                            selectableGenre.copy(state = selectableGenre.state.next)
                        } else {
                            selectableGenre
                        }
                    }
                )
            )
        }
    }

    companion object {
        const val TAG = "FilterGenreViewModel"
        /**
         * The factory captures both sets, so the ViewModel it builds preselects them after its
         * fetch succeeds.
         */
        fun Factory(includeGenre: Set<Genre>, excludeGenre: Set<Genre>): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    FilterGenreViewModel(includeGenre, excludeGenre)
                }
            }
        }
    }
}
