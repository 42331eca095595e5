/*
 * Keeps a cursor-paged list of film log entries for one member and publishes it as a StateFlow for
 * a grid screen. loadData runs one fetch at a time through ReviewsRequester, merges the page into
 * the list and stores the page's next cursor. getNextPage continues from that cursor until a page
 * reports none. reset and updateRequestBuilder swap the request filter, cancel any running fetch
 * and start again from page one, while updateFilmRelationship edits loaded entries without
 * refetching.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.zalsanex.api.extensions.updateMyRelationship
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GridReviewsViewModel(val memberId: String, val includeFriends: IncludeFriends) : ViewModel() {
    data class UIState(
        val items: List<FilmLogEntry>,
        val isLoading: Boolean,
    )

    private val _uiState = MutableStateFlow(UIState(emptyList(), false))
    val uiState: StateFlow<UIState> = _uiState.asStateFlow()

    /**
     * Next-page cursor from the last page received, which getNextPage passes on; null asks for the
     * first page.
     */
    private var cursor: String? = null
    /**
     * Set once a page returns a null next cursor, after which getNextPage does nothing until a
     * reload clears it.
     */
    private var hasFetchedAll: Boolean = false

    companion object {
        private const val TAG = "GridReviewsViewModel"
        const val defaultPerPage: Int = 24
        const val numColumns = 3

        fun Factory(memberId: String, includeFriends: IncludeFriends):
            ViewModelProvider.Factory = viewModelFactory {
                initializer {
                    GridReviewsViewModel(
                        memberId = memberId,
                        includeFriends = includeFriends,
                    )
                }
            }
    }

    private fun getOriginalRequest(): LogEntriesRequestBuilder {
        val builder = LogEntriesRequestBuilder()
        builder.memberId = memberId
        builder.includeFriends = includeFriends
        return builder
    }

    private val requester: ReviewsRequester = ReviewsRequester().apply {
        perPage = 48
        builder = getOriginalRequest()
    }
    private var currentlyLoadingJob: Job? = null
    val requestBuilder: LogEntriesRequestBuilder
        get() = requester.builder

    fun initialLoad() {
        // A non-empty list means data was already loaded, so calling this again does not refetch.
        if (uiState.value.items.isNotEmpty()) return
        return loadData(null)
    }

    fun loadData(nextCursor: String?) {
        // While an earlier fetch is still active the call is dropped, so at most one page request
        // runs; reset and updateRequestBuilder cancel the job first so their reload gets through.
        currentlyLoadingJob?.apply {
            if (isActive) return
        }
        _uiState.update {
            it.copy(isLoading = true)
        }
        currentlyLoadingJob = viewModelScope.launch {
            // On error only isLoading is cleared, leaving items and cursor as they were, so a
            // later getNextPage retries the same cursor.
            requester.getRequestFlow(nextCursor).flowOn(Dispatchers.IO).catch {
                Log.w(TAG, "Error occurred while fetching log entries".withError(it))
                _uiState.update { currUiState ->
                    currUiState.copy(isLoading = false)
                }
            }.collect {
                cursor = it.next
                hasFetchedAll = it.next == null
                val itemIds = it.items.map { it.id }
                // For example, with [a, b, c] loaded and a page of [c, d], c is removed and the
                // page appended, giving [a, b, c, d].
                _uiState.update { currUiState ->
                    // Drop entries that reappear in the new page before appending it
                    currUiState.copy(
                        items = currUiState.items.filter { curr -> !itemIds.contains(curr.id) } + it.items,
                        isLoading = false,
                    )
                }
            }
        }
    }

    fun reload() {
        _uiState.update {
            // The list is emptied before page one is requested, so old and new results never mix.
            UIState(items = emptyList(), isLoading = false)
        }
        cursor = null
        hasFetchedAll = false
        return loadData(null)
    }

    fun getNextPage() {
        // The isLoading check stops scroll-triggered calls from asking for the same page twice.
        if (hasFetchedAll || uiState.value.isLoading) return
        loadData(cursor)
    }

    fun updateFilmRelationship(filmId: String, filmRelationship: FilmRelationship) {
        // Only entries for the given film are replaced; an entry whose film has null relationships
        // keeps null.
        _uiState.update { us ->
            us.copy(
                items = us.items.map { item ->
                    if (item.film.id == filmId) {
                        item.copy(
                            film = item.film.copy(relationships = item.film.relationships?.updateMyRelationship(filmRelationship)),
                        )
                    } else {
                        item
                    }
                },
            )
        }
    }

    fun reset() {
        cursor = null
        hasFetchedAll = false
        // Rebuilds the filter from the constructor's memberId and includeFriends, discarding any
        // filter set through updateRequestBuilder.
        requester.builder = getOriginalRequest()
        currentlyLoadingJob?.cancel()
        reload()
    }

    fun updateRequestBuilder(builder: LogEntriesRequestBuilder) {
        // A builder equal to the current one keeps the loaded list and any running fetch.
        if (builder == requestBuilder) return
        cursor = null
        hasFetchedAll = false
        requester.builder = builder
        currentlyLoadingJob?.cancel()
        reload()
    }
}
