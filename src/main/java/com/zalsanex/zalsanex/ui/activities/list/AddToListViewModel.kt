/*
 * Keeps two sets of chosen list ids, one for public lists and one for private lists, and sends
 * their union in a single request that adds one film to all of them. Selection calls change the
 * current set in place and then assign it back to its LiveData so observers are notified.
 * saveFilmToLists reads both sets at the moment it is called. The outcome reaches the screen as a
 * one-off event on a PublishRelay, which only reaches subscribers already attached when it fires.
 */
package com.zalsanex.zalsanex.ui.activities.list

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
     * Success carries the per-list results from the response; failure carries the message string
     * built in errorHandler, even though it is typed Any?.
     */
    sealed class ViewEvent {
        data class ListsUpdateSuccess(val items: List<ListAddition>) : ViewEvent()
        data class ListsUpdateFailure(val error: Any?) : ViewEvent()
    }

    private val _selectedPrivateIdsData: MutableLiveData<MutableSet<String>> = MutableLiveData()
    val selectedPrivateIdsData: LiveData<MutableSet<String>>
        get() = _selectedPrivateIdsData

    private val _selectedPublicIdsData: MutableLiveData<MutableSet<String>> = MutableLiveData()
    val selectedPublicIdsData: LiveData<MutableSet<String>>
        get() = _selectedPublicIdsData

    private val _viewEvents: PublishRelay<ViewEvent> = PublishRelay.create()
    val viewEvents: Observable<ViewEvent> = _viewEvents

    fun addPrivateId(id: String) {
        // With no set yet, a new one is created. Afterwards the same set object is changed and
        // assigned back, and the assignment is what notifies observers.
        val currentSet = _selectedPrivateIdsData.value ?: mutableSetOf()
        currentSet.add(id)
        _selectedPrivateIdsData.value = currentSet
    }

    fun addPublicId(id: String) {
        val currentSet = _selectedPublicIdsData.value ?: mutableSetOf()
        currentSet.add(id)
        _selectedPublicIdsData.value = currentSet
    }

    fun deselectId(id: String, isPublic: Boolean) {
        when (isPublic) {
            true -> removePublicId(id)
            false -> removePrivateId(id)
        }
    }

    fun isIdSelected(id: String, isPublic: Boolean): Boolean {
        return when (isPublic) {
            // A null set means nothing has been selected, so the answer is false.
            true -> _selectedPublicIdsData.value?.contains(id) ?: false
            false -> _selectedPrivateIdsData.value?.contains(id) ?: false
        }
    }

    fun removePrivateId(id: String) {
        val currentSet = _selectedPrivateIdsData.value ?: mutableSetOf()
        currentSet.remove(id)
        _selectedPrivateIdsData.value = currentSet
    }

    fun removePublicId(id: String) {
        val currentSet = _selectedPublicIdsData.value ?: mutableSetOf()
        currentSet.remove(id)
        _selectedPublicIdsData.value = currentSet
    }

    fun saveFilmToLists(id: String) {
        val publicIds = _selectedPublicIdsData.value ?: emptySet()
        val privateIds = _selectedPrivateIdsData.value ?: emptySet()
        // An id held in both sets is sent once: public {a, b} and private {b, c} give three ids,
        // a, b and c.
        val selectionIds = publicIds.union(privateIds)
        val request = ListAdditionRequest(
            lists = selectionIds.toList(),
            films = listOf(id)
        )

        // Runs in viewModelScope, so the request is cancelled and no event is emitted once the
        // ViewModel is cleared.
        viewModelScope.launch {
            val api = ZalsanexAPIManager.shared().listsAPI
            val response = api.addToLists(request, false)
            if (response.isSuccess) {
                val responseStatus = response.getOrThrow()
                when (responseStatus) {
                    is ListsApi.AddToListsResponseStatus._200 -> {
                        val items = responseStatus.value.items
                        _viewEvents.accept(ViewEvent.ListsUpdateSuccess(items))
                        // The success event is emitted before tracking. Only lists that report
                        // more than zero additions produce a tracking event.
                        items.forEach { listAddition ->
                            if (listAddition.additions > 0) {
                                TrackEvent.Film.AddToList(id, listAddition.list.id).log()
                            }
                        }
                    }
                    is ListsApi.AddToListsResponseStatus._400 -> errorHandler(CommonThrowable.BadRequest(responseStatus.value))
                    is ListsApi.AddToListsResponseStatus._403 -> errorHandler(CommonThrowable.Forbidden(responseStatus.value))
                    is ListsApi.AddToListsResponseStatus._404 -> errorHandler(CommonThrowable.NotFound(responseStatus.value))
                }
            }
            // Covers failed calls that produced no HTTP status case, such as thrown errors. A
            // system status check runs before the error is reported.
            response.exceptionOrNull()?.let { throwable ->
                SystemStatusManager.checkStatus()
                errorHandler(throwable)
            }
        }
    }

    private fun errorHandler(throwable: Throwable) {
        val error = "Failed to add film to list".withError(throwable)
        Log.e("TAG", error)
        _viewEvents.accept(ViewEvent.ListsUpdateFailure(error))
    }

    fun selectId(id: String, isPublic: Boolean) {
        when (isPublic) {
            true -> addPublicId(id)
            false -> addPrivateId(id)
        }
    }

    /**
     * Selection is tracked per visibility, so the same id can be toggled on or off separately as
     * public and as private.
     */
    fun toggleId(id: String, isPublic: Boolean) {
        if (isIdSelected(id, isPublic)) {
            deselectId(id, isPublic)
        } else {
            selectId(id, isPublic)
        }
    }
}
