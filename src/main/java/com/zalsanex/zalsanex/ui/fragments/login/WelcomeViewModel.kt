/*
 * Drives a rotating backdrop for the welcome screen. On creation it fetches up to 16
 * feature-length films sorted by this week's popularity. startBackdropLoad then runs a loop that
 * waits for that fetch, gets each film's backdrop (cached by film id), and publishes backdrop,
 * name and id through state every five seconds. stopBackdropLoad cancels the loop, and a later
 * start resumes from the stored index and reuses the cache. Fetch failures are logged and become
 * an empty list or a missing backdrop instead of an exception.
 */
package com.zalsanex.zalsanex.ui.fragments.login

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.Image
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WelcomeViewModel : ViewModel() {
    data class State(
        val backdrop: Image,
        val name: String,
        val filmId: String,
    )

    companion object {
        private const val TAG = "WelcomeViewModel"
    }

    /**
     * Stays null until the loop publishes its first backdrop, so observers should read null as
     * nothing to show yet.
     */
    private val _state = MutableStateFlow<State?>(null)
    val state: StateFlow<State?> = _state.asStateFlow()

    private var popularFilms = emptyList<FilmSummary>()
    /**
     * Kept as a field, so a loop restarted after stopBackdropLoad continues from where the
     * cancelled one left off.
     */
    private var index = 0
    /**
     * Never cleared, so each backdrop that loads successfully is fetched only once for the life of
     * the view model.
     */
    private val backdrops = mutableMapOf<String, Image>()
    private var loadBackdrop: Job? = null
    /**
     * Guards the check-then-launch in startBackdropLoad and the cancel in stopBackdropLoad, so two
     * quick start calls cannot both see no active job and launch two loops.
     */
    private val loadBackdropLock = Any()

    /**
     * Joined by loadBackdrops, so the loop never reads popularFilms before this fetch has
     * finished.
     */
    private val popularFilmsLoad: Job

    init {
        popularFilmsLoad = viewModelScope.launch {
            val films = loadPopularFilms()

            if (films.isEmpty()) {
                Log.w(TAG, "No popular films found.")
                return@launch
            }
            popularFilms = films
        }
    }

    private suspend fun loadPopularFilms(): List<FilmSummary> =
        try {
            // A failed call first runs the system status check and then rethrows, so it lands in
            // the catch below just like the 400, 403 and 404 statuses mapped to CommonThrowable.
            val status =
                ZalsanexAPIManager
                    .shared()
                    .filmsAPI
                    .films(
                        perPage = 16,
                        where = setOf(FilmWhereClause.FeatureLength),
                        sort = FilmsSort.FilmPopularityThisWeek,
                    ).getOrElse { error ->
                        SystemStatusManager.checkStatus()
                        throw error
                    }
            when (status) {
                is FilmsApi.FilmsResponseStatus._200 -> status.value.items
                is FilmsApi.FilmsResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is FilmsApi.FilmsResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                is FilmsApi.FilmsResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        } catch (error: Throwable) {
            Log.w(
                TAG,
                "Failed to load popular films".withError(error),
            )
            // The empty result makes the init block log and leave popularFilms empty, which later
            // stops the backdrop loop at once.
            emptyList()
        }

    // Cycles through the popular films, showing each backdrop for five seconds.
    private suspend fun loadBackdrops() =
        coroutineScope {
            // Waits for the popular films; with none (or none left with a backdrop) the job ends,
            // and a later start call launches a fresh one because the job is no longer active.
            popularFilmsLoad.join()
            if (popularFilms.isEmpty()) {
                Log.w(TAG, "No popular films found.")
                return@coroutineScope
            }

            while (isActive) {
                // The index always stays in 0 until size minus 1: incrementWithin wraps it, and so
                // does dropping a film without a backdrop.
                val film = popularFilms.get(index)

                val backdrop =
                    when (backdrops.containsKey(film.id)) {
                        // The non-null assertion holds because the key was just checked and the
                        // map only ever receives non-null images.
                        true -> backdrops[film.id]!!
                        else -> {
                            Log.d(TAG, "Backdrop for film ID ${film.id} not found in cache.")

                            val loadedBackdrop = loadBackdrop(film.id)
                            when (loadedBackdrop == null) {
                                true -> {
                                    Log.w(
                                        TAG,
                                        "No backdrop found for film ID ${film.id}, leaving it out of the cycle.",
                                    )
                                    // A film without a backdrop is left out of the cycle, so it is
                                    // asked for once; the next film takes its place at once.
                                    popularFilms = popularFilms - film
                                    if (popularFilms.isEmpty()) return@coroutineScope
                                    // With 3 films and index 2, dropping that film leaves size 2,
                                    // so index 2 would be out of range and wraps to 0; at a lower
                                    // index the next film slides into the same slot, so the index
                                    // is left alone.
                                    if (index == popularFilms.size) index = 0
                                    continue
                                }
                                false -> {
                                    backdrops[film.id] = loadedBackdrop
                                    loadedBackdrop
                                }
                            }
                        }
                    }
                // Published before the delay, so each backdrop appears as soon as it is ready and
                // then stays up for the five seconds.
                _state.value = State(backdrop, film.name, film.id)

                index = incrementWithin(index, popularFilms.size)
                delay(5_000)
            }
        }

    /**
     * Returns null on a 404, on a failed call or on any other thrown error, and the loop treats
     * every null as a film without a backdrop.
     */
    private suspend fun loadBackdrop(id: String): Image? =
        try {
            val status =
                ZalsanexAPIManager
                    .shared()
                    .filmsAPI
                    .getFilmDetails(id)
                    .getOrElse { error ->
                        SystemStatusManager.checkStatus()
                        throw error
                    }
            when (status) {
                is FilmsApi.GetFilmDetailsResponseStatus._200 -> status.value.backdrop
                is FilmsApi.GetFilmDetailsResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        } catch (error: Throwable) {
            Log.w(
                TAG,
                "Failed to load backdrop for film ID $id".withError(error),
            )
            null
        }

    fun startBackdropLoad() {
        synchronized(loadBackdropLock) {
            // The comparison with true covers both cases: no job yet, or a job that has finished
            // or been cancelled.
            if (loadBackdrop?.isActive != true) {
                loadBackdrop = viewModelScope.launch { loadBackdrops() }
            }
        }
    }

    fun stopBackdropLoad() {
        synchronized(loadBackdropLock) {
            // Only the backdrop loop is cancelled; popularFilmsLoad keeps running, so a later
            // start does not fetch the list again.
            loadBackdrop?.cancel()
            loadBackdrop = null
        }
    }

    /**
     * Wraps to 0 after the last slot, for example current 3 with max 4 gives 0, and current 1
     * gives 2; it expects current to be below max.
     */
    private fun incrementWithin(
        current: Int,
        max: Int,
    ): Int =
        if (current == max - 1) {
            0
        } else {
            current + 1
        }
}
