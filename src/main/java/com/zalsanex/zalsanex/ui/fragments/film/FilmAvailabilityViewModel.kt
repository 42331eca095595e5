/*
 * Loads once, when the view model is created. The owned-lists request starts in parallel with the
 * availability request. Only a successful availability response publishes both LiveData values,
 * the plain list first. Errors reach observers through a relay that keeps nothing, so a subscriber
 * sees only failures emitted after it subscribes.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.model.ProductionAvailability
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.services.CurrentMemberManager
import io.reactivex.Observable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Where a film can be watched. availabilities holds the services; availabilityData adds the
 * member's own "owned" lists holding the film. A failed load is sent as ViewEvent.LoadFailed.
 */
class FilmAvailabilityViewModel(private val filmId: String) : ViewModel() {
    data class AvailabilityData(
        val ownedLists: List<ListSummary>,
        val availabilities: List<ProductionAvailability>
    )

    sealed class ViewEvent {
        data class LoadFailed(val e: Throwable) : ViewEvent()
    }

    private val _availabilities = MutableLiveData<List<ProductionAvailability>?>()
    val availabilities: LiveData<List<ProductionAvailability>?> = _availabilities

    private val _availabilityData = MutableLiveData<AvailabilityData?>()
    val availabilityData: LiveData<AvailabilityData?> = _availabilityData

    /**
     * A PublishRelay never terminates on an error and replays nothing to late subscribers.
     */
    private val _viewEvents = PublishRelay.create<ViewEvent>()
    val viewEvents: Observable<ViewEvent> = _viewEvents

    init {
        viewModelScope.launch {
            // Started before the availability call so the two requests overlap; fetchOwnedLists
            // turns a failed response into an empty list.
            val ownedLists = async { fetchOwnedLists() }
            // A 404 becomes CommonThrowable.NotFound, and that error, like any other failure
            // thrown by getOrThrow, lands in onFailure.
            runCatching {
                when (val response = ZalsanexAPIManager.shared().filmsAPI.filmAvailability(filmId).getOrThrow()) {
                    is FilmsApi.FilmAvailabilityResponseStatus._200 -> response.value.items.orEmpty()
                    is FilmsApi.FilmAvailabilityResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
                }
            }.onSuccess { availabilities ->
                _availabilities.value = availabilities
                // The lists result is awaited only here, so when availability fails it is never
                // read and the event carries only the availability error.
                _availabilityData.value = AvailabilityData(ownedLists.await(), availabilities)
            }.onFailure {
                // On failure neither LiveData is set, so observers keep seeing a null value.
                _viewEvents.accept(ViewEvent.LoadFailed(it))
            }
        }
    }

    /** The signed-in member's lists marked as owned that hold this film; none on any failure. */
    private suspend fun fetchOwnedLists(): List<ListSummary> {
        // When no member is signed in, no lists request is made.
        val memberId = CurrentMemberManager.memberId ?: return emptyList()
        val params = ListsApi.ListsQueryParams(
            film = filmId,
            member = memberId,
            memberRelationship = ListMemberRelationship.Owner,
            where = setOf(ListWhereClause.Owned)
        )
        val response = ZalsanexAPIManager.shared().listsAPI.lists(params).getOrNull()
        // Any non-200 status, or a 200 with no items, gives an empty list.
        return (response as? ListsApi.ListsResponseStatus._200)?.value?.items.orEmpty()
    }

    companion object {
        fun Factory(filmId: String): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                FilmAvailabilityViewModel(filmId)
            }
        }
    }
}
