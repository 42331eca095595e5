/*
 * Holds and updates the signed-in member's relationship to one film, such as liked, watched,
 * rating and watchlist status, for a film screen. Creating the view model fetches the relationship
 * into filmRelationshipData. Each update method first writes the new state into that LiveData so
 * the UI changes at once, then sends the request, and logs a tracking event on success. On failure
 * it restores the snapshot taken before the change and emits a RelationshipUpdateResponse through
 * viewEvents. Every update needs a loaded relationship and otherwise does nothing.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.LikeUpdateRequest
import com.zalsanex.api.model.RateUpdateRequest
import com.zalsanex.api.model.WatchUpdateRequest
import com.zalsanex.api.model.WatchlistUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.response
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.ui.eastereggs.FilmEasterEggs
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All requests and tracking events use the filmId passed in at construction, so one instance
 * serves exactly one film.
 */
class FilmActionsViewModel(private val filmId: String) : ViewModel() {

    companion object {
        const val TAG = "FilmActionsViewModel"

        /**
         * Builds a factory that passes filmId to the constructor, since the default
         * ViewModelProvider factory cannot supply constructor arguments.
         */
        fun Factory(filmId: String): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                FilmActionsViewModel(filmId)
            }
        }
    }

    /**
     * Starts the fetch as soon as the view model is created, so observers get a value without
     * calling anything first.
     */
    init {
        reloadFilmRelationship()
    }

    /**
     * Stays unset until a 200 response arrives; the update methods read it as the rollback
     * snapshot.
     */
    private val _filmRelationshipData = MutableLiveData<FilmRelationship>()

    val filmRelationshipData: LiveData<FilmRelationship>
        get() = _filmRelationshipData


    //region Data fetching
    private fun reloadFilmRelationship() {

        Log.d(TAG, "😀 Starting reload complete")
        // The 200 case stores the returned relationship. The 404 case stores nothing, which leaves
        // every update method a no-op for this film. A failed request only triggers a status check
        // and is not retried here.
        viewModelScope.launch {
            ZalsanexAPIManager.shared().filmsAPI
                .myRelationshipToFilm(filmId)
                .onSuccess { status ->
                    when (status) {
                        is FilmsApi.MyRelationshipToFilmResponseStatus._200 -> {
                            Log.d(TAG, "😀 On Next Called with ${status.value}")
                            _filmRelationshipData.value = status.value
                            Log.d(TAG, "😀 Fetch complete")
                        }
                        is FilmsApi.MyRelationshipToFilmResponseStatus._404 -> {
                            // Leave the relationship LiveData unset.
                        }
                    }
                }
                .onFailure {
                    // The failure is not passed to the UI; only the status check runs.
                    SystemStatusManager.checkStatus()
                }
        }
    }
    //endregion

    //region Relationship event stream
    private val _viewEvents = Channel<FilmActionsViewEvent>()
    /**
     * The channel is created without a buffer size, so send suspends until a collector takes the
     * event, and receiveAsFlow hands each event to a single collector.
     */
    val viewEvents: Flow<FilmActionsViewEvent> = _viewEvents.receiveAsFlow()
    //endregion

    //region Relationship updates

    fun updateLikedStatus(liked: Boolean) {
        // Keeping the old value allows rollback on failure. Returning early means updates before
        // the relationship has loaded are ignored.
        val oldFilmRelationship = _filmRelationshipData.value ?: return
        _filmRelationshipData.value = oldFilmRelationship.copy(liked = liked)
        viewModelScope.launch {
            ZalsanexAPIManager.shared()
                .meAPI
                .like(filmId, LikeUpdateRequest(liked))
                .response()
                .onSuccess {
                    if (liked) {
                        TrackEvent.Film.Like(filmId).log()
                    } else {
                        TrackEvent.Film.Unlike(filmId).log()
                    }
                }
                .onFailure { error ->
                    Log.w(TAG, "Update liked status failed".withError(error))
                    // Rolls back the optimistic change so the UI matches the server again. The
                    // error message falls back to an empty string when it is null.
                    _filmRelationshipData.value = oldFilmRelationship
                    _viewEvents.send(RelationshipUpdateResponse(error.message ?: "", true))
                }
        }
    }

    fun updateWatchedStatus(watched: Boolean) {
        val oldFilmRelationship = _filmRelationshipData.value ?: return
        // Marking a film watched also clears inWatchlist locally. For example, inWatchlist true
        // with watched=true becomes false, while watched=false leaves it unchanged.
        _filmRelationshipData.value = oldFilmRelationship.copy(
            watched = watched,
            inWatchlist = if (watched) false else oldFilmRelationship.inWatchlist
        )
        viewModelScope.launch {
            ZalsanexAPIManager.shared()
                .meAPI
                .watch(filmId, WatchUpdateRequest(watched))
                .response()
                .onSuccess {
                    if (watched) {
                        TrackEvent.Film.Watch(filmId).log()
                    } else {
                        TrackEvent.Film.Unwatch(filmId).log()
                    }
                }
                .onFailure { error ->
                    Log.w(TAG, "Update watched status failed".withError(error))
                    _filmRelationshipData.value = oldFilmRelationship
                    _viewEvents.send(RelationshipUpdateResponse(error.message ?: "", true))
                }
        }
    }

    fun updateRating(rating: com.zalsanex.api.support.Nullable<Double>) {
        val oldFilmRelationship = _filmRelationshipData.value ?: return
        // Only Nullable.Some yields a value; any other case clears the rating to null. A non-null
        // rating also forces watched to true, but clearing it keeps the previous watched flag.
        val newRating = (rating as? com.zalsanex.api.support.Nullable.Some<Double>)?.value
        _filmRelationshipData.value = oldFilmRelationship.copy(
            watched = newRating != null || oldFilmRelationship.watched,
            rating = newRating
        )
        viewModelScope.launch {
            ZalsanexAPIManager.shared()
                .meAPI
                .rate(filmId, RateUpdateRequest(rating))
                .response()
                .onSuccess {
                    // A rating of 0.0 is stored locally and sent, yet it is tracked as an unrate.
                    // For example, Some(3.5) logs Rate with 3.5, while Some(0.0) logs Unrate.
                    if (newRating != null && newRating != 0.0) {
                        TrackEvent.Film.Rate(filmId, newRating).log()
                    } else {
                        TrackEvent.Film.Unrate(filmId).log()
                    }
                }
                .onFailure { error ->
                    Log.w(TAG, "Update rating failed".withError(error))
                    _filmRelationshipData.value = oldFilmRelationship
                    _viewEvents.send(RelationshipUpdateResponse(error.message ?: "", true))
                }
        }
    }

    fun updateWatchlistStatus(inWatchlist: Boolean) {
        val oldFilmRelationship = _filmRelationshipData.value ?: return
        _filmRelationshipData.value = oldFilmRelationship.copy(inWatchlist = inWatchlist)
        viewModelScope.launch {
            // NonCancellable lets the request and its easter-egg hook finish even if
            // viewModelScope is cancelled, for example when the screen closes. The Result it
            // returns is then handled outside that block.
            withContext(NonCancellable) {
                ZalsanexAPIManager.shared()
                    .meAPI
                    .watchlist(filmId, WatchlistUpdateRequest(inWatchlist))
                    .response()
                    .onSuccess {
                        if (inWatchlist) {
                            FilmEasterEggs.filmAddedToWatchlist(filmId)
                        }
                    }
            }.onFailure { error ->
                Log.w(TAG, "Update watchlist failed".withError(error))
                // Runs outside NonCancellable, so this rollback and error event happen only while
                // the scope is still active.
                _filmRelationshipData.value = oldFilmRelationship
                _viewEvents.send(RelationshipUpdateResponse(error.message ?: "", true))
            }.onSuccess { med ->
                med?.videoUrl?.let {
                    _viewEvents.send(ShowVideoMessage(it))
                }
                if (inWatchlist) {
                    TrackEvent.Film.AddToWatchlist(filmId).log()
                } else {
                    TrackEvent.Film.RemoveFromWatchlist(filmId).log()
                }
            }
        }
    }

    //endregion
}
