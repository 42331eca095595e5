/*
 * Keeps two selections of list IDs, public and private, each as a mutable set in LiveData, and
 * sends the film to every selected list. The toggle, select and deselect calls pick a set by
 * isPublic and pass to the add and remove helpers, which change the current set in place and store
 * it again so observers are notified. saveFilmToLists merges both sets into one request and calls
 * addToLists in viewModelScope. It reports the result once through viewEvents, as either the
 * returned items or an error message.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.ListAddition
import com.zalsanex.api.model.ListAdditionRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent
import io.reactivex.Observable
import kotlinx.coroutines.launch

class AddToListViewModel : ViewModel() {

    /**
     * Sent through the relay and not stored, so a subscriber only sees events that come after it
     * subscribes.
     */
    sealed class ViewEvent {
        data class ListsUpdateSuccess(val items: List<ListAddition>) : ViewEvent()
        data class ListsUpdateFailure(val error: Any?) : ViewEvent()
    }

    /**
     * Null until the first add or remove; after that the same set instance is changed in place and
     * stored again.
     */
    private val _selectedPublicIdsData = MutableLiveData<MutableSet<String>>()
    val selectedPublicIdsData: LiveData<MutableSet<String>> get() = _selectedPublicIdsData

    private val _selectedPrivateIdsData = MutableLiveData<MutableSet<String>>()
    val selectedPrivateIdsData: LiveData<MutableSet<String>> get() = _selectedPrivateIdsData

    private val _viewEvents: PublishRelay<ViewEvent> = PublishRelay.create()
    val viewEvents: Observable<ViewEvent> = _viewEvents

    fun addPublicId(id: String) {
        // On the first call the value is null, so a new set is made and becomes the stored
        // instance.
        val currentIds = _selectedPublicIdsData.value ?: mutableSetOf()
        currentIds.add(id)
        // Storing the same instance again still dispatches to observers; setValue must be called
        // on the main thread.
        _selectedPublicIdsData.value = currentIds
    }

    fun addPrivateId(id: String) {
        val currentIds = _selectedPrivateIdsData.value ?: mutableSetOf()
        currentIds.add(id)
        _selectedPrivateIdsData.value = currentIds
    }

    fun removePublicId(id: String) {
        // Removing from a null or missing set does nothing to the contents, but it still stores a
        // set and notifies observers.
        val currentIds = _selectedPublicIdsData.value ?: mutableSetOf()
        currentIds.remove(id)
        _selectedPublicIdsData.value = currentIds
    }

    fun removePrivateId(id: String) {
        val currentIds = _selectedPrivateIdsData.value ?: mutableSetOf()
        currentIds.remove(id)
        _selectedPrivateIdsData.value = currentIds
    }

    /**
     * Toggling "a" twice with isPublic true first adds it to the public set and then removes it;
     * the private set is never touched.
     */
    fun toggleId(id: String, isPublic: Boolean) {
        if (isIdSelected(id, isPublic)) {
            deselectId(id, isPublic)
        } else {
            selectId(id, isPublic)
        }
    }

    fun selectId(id: String, isPublic: Boolean) {
        if (isPublic) {
            addPublicId(id)
        } else {
            addPrivateId(id)
        }
    }

    fun deselectId(id: String, isPublic: Boolean) {
        if (isPublic) {
            removePublicId(id)
        } else {
            removePrivateId(id)
        }
    }

    /**
     * A set that has never been written is null, so every ID counts as not selected.
     */
    fun isIdSelected(id: String, isPublic: Boolean): Boolean {
        return if (isPublic) {
            _selectedPublicIdsData.value?.contains(id) ?: false
        } else {
            _selectedPrivateIdsData.value?.contains(id) ?: false
        }
    }

    fun saveFilmToLists(id: String) {
        // The union is a new set, so an ID in both sets is sent once: public {a,b} and private
        // {b,c} give {a,b,c}; if nothing is selected the list is empty and the request is still
        // sent.
        val selectedIds = (_selectedPublicIdsData.value ?: setOf()) union (_selectedPrivateIdsData.value ?: setOf())
        // The request holds the selected list IDs and a one-item list with the film id.
        val request = ListAdditionRequest(selectedIds.toList(), listOf(id))

        viewModelScope.launch {
            // Shared by the 400, 403 and 404 branches and by call failure, so each error is logged
            // and emitted as ListsUpdateFailure carrying the message string.
            fun errorHandler(error: Throwable) {
                val errorMessage = "Failed to add film to list".withError(error)
                Log.e("TAG", errorMessage)
                _viewEvents.accept(ViewEvent.ListsUpdateFailure(errorMessage))
            }

            ZalsanexAPIManager.shared().listsAPI.addToLists(request, false).apply {
                onSuccess {
                    when (it) {
                        is ListsApi.AddToListsResponseStatus._200 -> {
                            // The success event is emitted before any tracking is logged.
                            val items = it.value.items
                            _viewEvents.accept(ViewEvent.ListsUpdateSuccess(items))

                            items.forEach { list ->
                                if (list.additions > 0) {
                                    // Only lists that report more than zero additions log a
                                    // tracking event.
                                    TrackEvent.Film.AddToList(id, list.list.id)
                                        .log()
                                }
                            }
                        }
                        is ListsApi.AddToListsResponseStatus._400 -> errorHandler(CommonThrowable.BadRequest(it.value))
                        is ListsApi.AddToListsResponseStatus._403 -> errorHandler(CommonThrowable.Forbidden(it.value))
                        is ListsApi.AddToListsResponseStatus._404 -> errorHandler(CommonThrowable.NotFound(it.value))
                    }
                }
                onFailure {
                    // The status check runs before the failure event is emitted.
                    SystemStatusManager.checkStatus()
                    errorHandler(it)
                }
            }
        }
    }
}
