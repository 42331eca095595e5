/*
 * Sends a one-entry ADD update for a single film to a list through the lists API, then reports the
 * result through a nullable state flow. addListEntry builds the request from the list's version
 * and the entry's film id, notes and spoiler flag, then runs the call in viewModelScope. A
 * transport failure, a non-200 status or an Error-typed first response message all end as
 * AdditionFailure; anything else ends as AdditionSuccess. The flow keeps the last event until
 * clearListUpdateEvent resets it to null, so each outcome should be cleared once it has been
 * handled.
 */
package com.zalsanex.zalsanex.ui.activities.list

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.ListUpdateEntry
import com.zalsanex.api.model.ListUpdateMessage
import com.zalsanex.api.model.ListUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EditListItemViewModel : ViewModel() {

    /**
     * Only outcomes of adding an entry are modelled. Success carries the list id and the film;
     * failure carries only the film name.
     */
    sealed class ListUpdateEvent {
        data class AdditionSuccess(val listId: String, val film: FilmSummary) : ListUpdateEvent()
        data class AdditionFailure(val filmName: String) : ListUpdateEvent()
    }

    /**
     * A StateFlow replays its current value to new collectors and drops a value equal to the one
     * it holds. An unclear event would reach a new observer again, and a second identical
     * AdditionFailure would not be emitted.
     */
    private val _listUpdateEvent = MutableStateFlow<ListUpdateEvent?>(null)
    val listUpdateEvent: StateFlow<ListUpdateEvent?> = _listUpdateEvent.asStateFlow()

    fun addListEntry(list: ListSummary, entry: ListEntry) {
        val updateEntry = ListUpdateEntry(
            film = entry.film.id,
            notes = entry.notesLbml,
            containsSpoilers = entry.containsSpoilers,
            action = ListUpdateEntry.Action.ADD,
        )

        val updateList = ListUpdateRequest(
            version = list.version,
            entries = listOf(updateEntry),
        )

        // These values are captured before launch so that the coroutine uses them rather than
        // reading list again.
        val listId = list.id
        val filmName = entry.film.name

        viewModelScope.launch {
            runCatching {
                val api = ZalsanexAPIManager.shared().listsAPI
                // On a transport-level failure, the system status is checked before the error is
                // rethrown. runCatching then records the error, and onFailure handles it.
                val response = api.updateList(listId, updateList).getOrElse {
                    SystemStatusManager.checkStatus()
                    throw it
                }

                // Only a 200 gives a value to onSuccess. A 400, 403 or 404 becomes a
                // CommonThrowable that carries the response body, and ends in onFailure.
                when (response) {
                    is ListsApi.UpdateListResponseStatus._200 -> response.value
                    is ListsApi.UpdateListResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                    is ListsApi.UpdateListResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
                    is ListsApi.UpdateListResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                }
            }

                .onSuccess { response ->
                    if (response.messages.isNotEmpty() && response.messages[0].type == ListUpdateMessage.Type.Error) {
                        // A 200 can still report an error. Only the first message is checked, and
                        // an Error type there counts as failure even if later messages differ.
                        val errorMessage = response.messages[0].title
                        Log.w(TAG, "Error in list update: $errorMessage")

                        _listUpdateEvent.value = ListUpdateEvent.AdditionFailure(filmName)
                    } else {
                        _listUpdateEvent.value = ListUpdateEvent.AdditionSuccess(listId, entry.film)
                    }
                }

                .onFailure {
                    // This branch catches every exception thrown inside runCatching, including the
                    // rethrown transport error and the mapped HTTP status errors.
                    Log.w(TAG, "Error updating list".withError(it))
                    _listUpdateEvent.value = ListUpdateEvent.AdditionFailure(filmName)
                }
        }
    }

    /**
     * Observers call this after handling an event, so a later event, even one equal to the last,
     * is delivered again.
     */
    fun clearListUpdateEvent() {
        _listUpdateEvent.value = null
    }

    companion object {
        private const val TAG = "EditListItemViewModel"
    }
}
