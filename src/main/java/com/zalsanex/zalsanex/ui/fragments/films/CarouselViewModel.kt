/*
 * Keeps a film, the logged-in member's relationship to it and a current rating as state flows for
 * a carousel fragment, and sends that member's like, watched, rating and watchlist changes to the
 * API. Each update method writes the change into the relationship flow first, then calls the API
 * in viewModelScope; on failure it puts back the earlier relationship and sends a
 * RelationshipUpdateResponse on the event channel. The fragment's collectors redraw its buttons as
 * these flows change. setFilmSummary must come before fetchFilmRelationship or any update, since
 * each returns early without a film id, and the updates also return early until a relationship is
 * loaded.
 */
package com.zalsanex.zalsanex.ui.fragments.films

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.LikeUpdateRequest
import com.zalsanex.api.model.RateUpdateRequest
import com.zalsanex.api.model.WatchUpdateRequest
import com.zalsanex.api.model.WatchlistUpdateRequest
import com.zalsanex.api.support.Nullable
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.response
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.eastereggs.FilmEasterEggs
import com.zalsanex.zalsanex.ui.fragments.film.FilmActionsViewEvent
import com.zalsanex.zalsanex.ui.fragments.film.RelationshipUpdateResponse
import com.zalsanex.zalsanex.ui.fragments.film.ShowVideoMessage
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CarouselViewModel: ViewModel() {

    companion object {
        const val TAG = "CarouselViewModel"
    }

    /**
     * Kept apart from the relationship's rating; within this class only setCurrentRating changes
     * it.
     */
    private val _currentRating = MutableStateFlow<Double>(0.0)
    val currentRating = _currentRating.asStateFlow()
    fun setCurrentRating(value: Double) {
        _currentRating.update { value }
    }

    private val _filmRelationship = MutableStateFlow<FilmRelationship?>(null)
    val filmRelationship = _filmRelationship.asStateFlow()
    fun setFilmRelationship(value: FilmRelationship?) {
        _filmRelationship.update { value }
    }

    private val _filmSummary = MutableStateFlow<FilmSummary?>(null)
    val filmSummary = _filmSummary.asStateFlow()
    fun setFilmSummary(value: FilmSummary?) {
        _filmSummary.update { value }
    }

    /**
     * An unbuffered Channel, so send suspends until the fragment collects viewEvents, and each
     * event reaches one collector once.
     */
    private val _viewEvents = Channel<FilmActionsViewEvent>()
    val viewEvents = _viewEvents.receiveAsFlow()

    // Collectors run by CarouselFragment in its view scope: each redraws what its state drives.
    suspend fun collectFilmState(fragment: CarouselFragment<*>) { filmRelationship.collect { fragment.refreshUI() } }
    suspend fun collectRatingState(fragment: CarouselFragment<*>) { currentRating.collect { fragment.updateRateButton() } }
    suspend fun collectWatchState(fragment: CarouselFragment<*>) {
        // distinctUntilChanged redraws the watch button only when the watched flag itself changes,
        // e.g. a new rating on a film already watched does not trigger it.
        filmRelationship.map { it?.watched }.distinctUntilChanged().collect { fragment.updateWatchButton() }
    }
    suspend fun collectLikeState(fragment: CarouselFragment<*>) {
        filmRelationship.map { it?.liked }.distinctUntilChanged().collect { fragment.updateLikeButton() }
    }

    fun fetchFilmRelationship() {
        // With no film or no logged-in member, nothing is requested and the relationship stays as
        // it is.
        val filmId = filmSummary.value?.id ?: return
        if (!CurrentMemberManager.loggedIn()) return

        viewModelScope.launch {
            runCatching {
                val status = ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm(filmId).getOrElse { error ->
                    // Refresh the service status before passing the error on
                    SystemStatusManager.checkStatus()
                    throw error
                }
                // A 404 turns into a NotFound failure, so it is only logged and the current
                // relationship is kept.
                when (status) {
                    is FilmsApi.MyRelationshipToFilmResponseStatus._200 -> status.value
                    is FilmsApi.MyRelationshipToFilmResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
                }
            }.onSuccess {
                setFilmRelationship(it)
            }.onFailure {
                Log.w(TAG, "Error fetching film relationship".withError(it))
            }
        }
    }

    fun updateLikedStatus(liked: Boolean) {
        val filmId = filmSummary.value?.id ?: return
        val relationship = filmRelationship.value ?: return

        // The flow changes before the request so the buttons redraw at once; the captured
        // relationship is the value restored on failure.
        _filmRelationship.value = relationship.copy(liked = liked)

        viewModelScope.launch {
            ZalsanexAPIManager.shared().meAPI.like(filmId, LikeUpdateRequest(liked)).response().onSuccess {
                if (liked) {
                    TrackEvent.Film.Like(filmId).log()
                } else {
                    TrackEvent.Film.Unlike(filmId).log()
                }
            }.onFailure {
                Log.w(TAG, "Update liked status failed".withError(it))
                _filmRelationship.value = relationship
                // A throwable without a message is reported with an empty string.
                _viewEvents.send(RelationshipUpdateResponse(it.message ?: "", true))
            }
        }
    }

    fun updateWatchedStatus(watched: Boolean) {
        val filmId = filmSummary.value?.id ?: return
        val relationship = filmRelationship.value ?: return

        // Marking watched also takes the film off the watchlist; unwatching leaves inWatchlist as
        // it was. Example: watched false, inWatchlist true, then updateWatchedStatus(true) gives
        // watched true, inWatchlist false.
        _filmRelationship.value = relationship.copy(watched = watched, inWatchlist = if (watched) false else relationship.inWatchlist)

        viewModelScope.launch {
            ZalsanexAPIManager.shared().meAPI.watch(filmId, WatchUpdateRequest(watched)).response().onSuccess {
                if (watched) {
                    TrackEvent.Film.Watch(filmId).log()
                } else {
                    TrackEvent.Film.Unwatch(filmId).log()
                }
            }.onFailure {
                Log.w(TAG, "Update watched status failed".withError(it))
                _filmRelationship.value = relationship
                _viewEvents.send(RelationshipUpdateResponse(it.message ?: "", true))
            }
        }
    }

    fun updateRating(rating: Nullable<Double>) {
        val filmId = filmSummary.value?.id ?: return
        val relationship = filmRelationship.value ?: return

        // Only Nullable.Some yields a value; any other case gives null, which clears the rating
        // and leaves watched unchanged, while a non-null rating also marks the film watched. The
        // API still receives the Nullable as passed.
        val newRating = (rating as? Nullable.Some)?.value
        _filmRelationship.value = relationship.copy(watched = if (newRating == null) relationship.watched else true, rating = newRating)

        viewModelScope.launch {
            ZalsanexAPIManager.shared().meAPI.rate(filmId, RateUpdateRequest(rating)).response().onSuccess {
                // A rating of 0.0 is tracked as an unrate, though the state stores 0.0 and marks
                // the film watched. Example: Some(0.0) gives rating 0.0, watched true, and logs
                // Unrate.
                if (newRating != null && newRating != 0.0) {
                    TrackEvent.Film.Rate(filmId, newRating).log()
                } else {
                    TrackEvent.Film.Unrate(filmId).log()
                }
            }.onFailure {
                Log.w(TAG, "Update rating failed".withError(it))
                _filmRelationship.value = relationship
                _viewEvents.send(RelationshipUpdateResponse(it.message ?: "", true))
            }
        }
    }

    fun updateWatchlistStatus(inWatchlist: Boolean) {
        val filmId = filmSummary.value?.id ?: return
        val relationship = filmRelationship.value ?: return

        _filmRelationship.value = relationship.copy(inWatchlist = inWatchlist)

        viewModelScope.launch {
            ZalsanexAPIManager.shared().meAPI.watchlist(filmId, WatchlistUpdateRequest(inWatchlist)).response().onSuccess {
                // When the response carries a videoUrl, the ShowVideoMessage is sent first; as
                // send suspends until the fragment collects it, the tracking below waits for that.
                it?.videoUrl?.let { url ->
                    _viewEvents.send(ShowVideoMessage(url))
                }

                if (inWatchlist) {
                    // The easter egg fires only on adding, after a successful response.
                    FilmEasterEggs.filmAddedToWatchlist(filmId)
                    TrackEvent.Film.AddToWatchlist(filmId).log()
                } else {
                    TrackEvent.Film.RemoveFromWatchlist(filmId).log()
                }
            }.onFailure {
                Log.w(TAG, "Update watchlist failed".withError(it))
                _filmRelationship.value = relationship
                _viewEvents.send(RelationshipUpdateResponse(it.message ?: "", true))
            }
        }
    }
}
