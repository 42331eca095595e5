/*
 * Loads the members returned by one log entry's member-relationships query, one page at a time,
 * and exposes them to the UI as a state flow, with one-off errors sent through a channel. The
 * constructor builds a base query from the tab and starts the first load at once. The Friends tab
 * limits the query to members the current member follows. Each load runs in a tracked job, merges
 * the new page into the loaded list by member id, adds ad rows when ads are shown, and stores the
 * returned cursor for the next page. updateRequest, reload and reset cancel any running job before
 * starting a new one, while loadMore starts only when no job is running and a cursor remains.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.AdmobHelper
import com.zalsanex.zalsanex.helpers.insertEvery
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

class ReviewMemberLikesViewModel(
    tab: ReviewLikesFragmentHost.Tab,
    logEntryID: String
) : ViewModel() {
    companion object {
        private const val TAG = "ReviewMemberLikesViewModel"

        /**
         * The constructor takes arguments, so a ViewModelProvider needs this factory to create the
         * view model.
         */
        fun Factory(tab: ReviewLikesFragmentHost.Tab, logEntryID: String): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer { ReviewMemberLikesViewModel(tab, logEntryID) }
            }
        }
    }

    interface Event {
        data class Error(val message: String) : Event
    }

    sealed interface UIState {
        data object Loading : UIState
        data class Loaded(val items: List<MemberFilmListAdapter.Item>) : UIState
    }

    /**
     * Spacing passed to insertEvery when ads are shown.
     */
    internal val itemsBetweenAds = 20
    private val itemsPerPage = 50

    private val _uiState = MutableStateFlow<UIState>(UIState.Loading)
    val uiState = _uiState.asStateFlow()

    /**
     * A default Channel has no buffer, so send suspends the loading coroutine until a collector of
     * event receives the error.
     */
    private val _event = Channel<Event>()
    val event = _event.receiveAsFlow()

    /**
     * Kept so reset can go back to the tab's base query after updateRequest has replaced request.
     */
    private val originalRequest: LogEntriesApi.FilmMemberRelationshipsQueryParams
    var request: LogEntriesApi.FilmMemberRelationshipsQueryParams

    /**
     * Non-null while a load job is running, which lets loadMore treat it as a busy flag.
     */
    private var currentTask: Job? = null

    init {
        originalRequest = when (tab) {
            ReviewLikesFragmentHost.Tab.Everyone -> LogEntriesApi.FilmMemberRelationshipsQueryParams(
                id = logEntryID,
                perPage = itemsPerPage
            )
            ReviewLikesFragmentHost.Tab.Friends -> LogEntriesApi.FilmMemberRelationshipsQueryParams(
                id = logEntryID,
                perPage = itemsPerPage,
                member = CurrentMemberManager.memberId,
                memberRelationship = MemberRelationships.IsFollowing
            )
        }
        request = originalRequest
        currentTask = viewModelScope.launch { loadMembers() }
    }

    private suspend fun loadMembers() {
        try {
            val result = ZalsanexAPIManager.shared().logEntriesAPI.filmMemberRelationships(request)
            // A 200 response is split into the cursor and the page of relationships. A 400 or 404
            // response throws a typed error into the catch below. A null response means the call
            // failed, and its exception is rethrown after a status check.
            val (cursor, relationships) = when (val response = result.getOrNull()) {
                is LogEntriesApi.FilmMemberRelationshipsResponseStatus._200 -> response.value
                is LogEntriesApi.FilmMemberRelationshipsResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                is LogEntriesApi.FilmMemberRelationshipsResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                null -> {
                    val error = result.exceptionOrNull()!!
                    SystemStatusManager.checkStatus()
                    throw error
                }
            }
            // A null cursor here makes later loadMore calls return without loading.
            request = request.copy(cursor = cursor)
            var currentState: UIState
            var newState: UIState
            // Retry until the state is swapped without a concurrent change in between
            do {
                currentState = _uiState.value
                // A Loading state counts as an empty list, so after updateRequest or reset the new
                // page replaces the old items instead of being appended to them.
                val loadedState = when (val state = currentState) {
                    is UIState.Loading -> UIState.Loaded(emptyList())
                    is UIState.Loaded -> state
                }
                val newItems = withContext(Dispatchers.Default) {
                    // Old Ad and Loading rows are dropped, the page is appended, and duplicates
                    // are removed by member id, keeping the first. For example, old [A, B] plus
                    // page [B, C] gives [A, B, C].
                    var items: List<MemberFilmListAdapter.Item> = (loadedState.items.filterIsInstance<MemberFilmListAdapter.Item.Member>() + relationships.map { MemberFilmListAdapter.Item.Member(it) }).distinctBy { it.relationship.member.id }
                    if (AdmobHelper.showAds) {
                        items = items.insertEvery(itemsBetweenAds) { MemberFilmListAdapter.Item.Ad(it) }
                    }
                    items
                }
                newState = UIState.Loaded(newItems)
            } while (!_uiState.compareAndSet(currentState, newState))
        } catch (throwable: Throwable) {
            // A job cancelled by updateRequest, reload or reset ends here without sending an error
            // or clearing the list.
            if (throwable is CancellationException) throw throwable
            Log.e(TAG, "Error while loading members".withError(throwable))
            _event.send(Event.Error("Error while loading members".withError(throwable)))
            // Leaves the loading state even on failure, so the UI does not wait forever.
            _uiState.value = UIState.Loaded(emptyList())
        }
        currentTask = null
    }

    fun updateRequest(request: LogEntriesApi.FilmMemberRelationshipsQueryParams) {
        this.request = request
        currentTask?.cancel()
        _uiState.value = UIState.Loading
        currentTask = viewModelScope.launch { loadMembers() }
    }

    fun reload() {
        currentTask?.cancel()
        // The state is not set to Loading, so the first page is merged into the items already
        // shown rather than replacing them.
        request = request.copy(cursor = null)
        currentTask = viewModelScope.launch { loadMembers() }
    }

    fun reset() {
        currentTask?.cancel()
        request = originalRequest
        _uiState.value = UIState.Loading
        currentTask = viewModelScope.launch { loadMembers() }
    }

    fun loadMore() {
        if (currentTask != null || request.cursor == null) {
            return
        }
        var currentState: UIState
        var newState: UIState
        do {
            currentState = _uiState.value
            // No list is loaded yet, so there is nothing to extend.
            when (currentState) {
                is UIState.Loading -> return
                is UIState.Loaded -> {
                    // The Loading row acts as a footer and is removed when loadMembers rebuilds
                    // the list.
                    val newItems = (currentState.items + MemberFilmListAdapter.Item.Loading)
                    newState = currentState.copy(items = newItems)
                }
            }
        } while (!_uiState.compareAndSet(currentState, newState))
        currentTask = viewModelScope.launch { loadMembers() }
    }
}
