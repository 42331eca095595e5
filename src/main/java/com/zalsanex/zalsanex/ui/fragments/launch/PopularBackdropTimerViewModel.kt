/*
 * Rotates a backdrop image through this week's most popular feature-length films. loadPopularFilms
 * fetches up to 16 films, keeps them in popularFilms and starts a repeating task on a one-thread
 * scheduled executor. Each tick, loadNextImage picks the film at currentIndex and asks loadFilm to
 * fetch its details, whose backdrop is posted to currentImage. The index wraps to the start of the
 * list, so the images repeat in a loop. onCleared cancels the repeating task.
 */
package com.zalsanex.zalsanex.ui.fragments.launch

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class PopularBackdropTimerViewModel : ViewModel() {
    // ---------------------------------------------------------------------------------------------
    // VARIABLES
    // ---------------------------------------------------------------------------------------------

    private var popularFilms = listOf<FilmSummary>()

    // ---------------------------------------------------------------------------------------------
    // PRIVATE VARIABLES
    // ---------------------------------------------------------------------------------------------

    private val executor = ScheduledThreadPoolExecutor(1)

    /**
     * Index of the next film to load, moved forward after each request. With 16 films, it reaches
     * 16 after index 15 and the next tick resets it to 0.
     */
    private var currentIndex = 0

    /**
     * Kept so that a restart or onCleared can cancel the repeating task.
     */
    private var scheduledTimer: ScheduledFuture<*>? = null

    // ---------------------------------------------------------------------------------------------
    // LIVEDATA
    // ---------------------------------------------------------------------------------------------

    private val _currentImage = MutableLiveData<Image>()
    /**
     * Changes only when a film's details include a non-null backdrop.
     */
    val currentImage: LiveData<Image> = _currentImage

    // ---------------------------------------------------------------------------------------------
    // PRIVATE
    // ---------------------------------------------------------------------------------------------

    private fun loadNextImage() {
        // An empty list means there is nothing to show yet, so the tick does nothing.
        if (popularFilms.size == 0) {
            return
        } else if (currentIndex >= popularFilms.size) {
            // Checked before indexing, so it also covers a list that was replaced by a shorter one
            // while the index was higher.
            currentIndex = 0
        }

        loadFilm(popularFilms[currentIndex].id)
        // Moves forward as soon as the request is launched, not when it finishes, so a slow or
        // failed request does not stop the rotation.
        currentIndex += 1
    }

    private fun loadFilm(filmID: String) {
        val params = FilmsApi.GetFilmDetailsQueryParams(id = filmID)
        // viewModelScope runs on the main dispatcher, so setting the LiveData value here is
        // allowed even though the tick runs on the executor thread.
        viewModelScope.launch {
            ZalsanexAPIManager.shared().filmsAPI.getFilmDetails(params).onSuccess {
                when (it) {
                    is FilmsApi.GetFilmDetailsResponseStatus._200 -> {
                        // A film with no backdrop leaves the previous image on screen.
                        it.value.backdrop?.let {
                            backdrop ->
                                _currentImage.value = backdrop
                                Log.d(TAG, "LOADED IMAGE FOR $filmID")
                        }
                    }
                    is FilmsApi.GetFilmDetailsResponseStatus._404 -> {
                        val message = "Get film details failed".withError(it.value)
                        Log.w(TAG, message)
                    }
                }
            }.onFailure {
                // Only failures that throw lead to a status check; the 404 response above is just
                // logged.
                SystemStatusManager.checkStatus()
                Log.w(TAG, "Get film details failed".withError(it))
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // LOADING
    // ---------------------------------------------------------------------------------------------

    private fun startTimer() {
        Log.d(TAG, "TIMER STARTED")
        // Cancelling first means repeated calls never stack timers on the single executor thread.
        // The new task first runs after 1 ms, then 4000 ms after each run ends.
        scheduledTimer?.cancel(true)
        // Show the next backdrop every 4 seconds
        scheduledTimer = executor.scheduleWithFixedDelay(
            { loadNextImage() }, 1L, 4000L, TimeUnit.MILLISECONDS)
    }

    /**
     * Must be called to start the rotation. Each call fetches the list again and restarts the
     * timer, but it keeps currentIndex.
     */
    fun loadPopularFilms() {
        val params = FilmsApi.FilmsQueryParams(
            perPage = 16,
            sort = FilmsSort.FilmPopularityThisWeek,
            where = setOf(FilmWhereClause.FeatureLength)
        )
        viewModelScope.launch {
            ZalsanexAPIManager.shared().filmsAPI.films(params).onSuccess {
                when (it) {
                    is FilmsApi.FilmsResponseStatus._200 -> {
                        // currentIndex is not reset here; the wrap check in loadNextImage deals
                        // with a shorter list.
                        popularFilms = it.value.items
                        startTimer()
                    }
                    is FilmsApi.FilmsResponseStatus._400 -> {
                        // Each error status is wrapped in its matching CommonThrowable. No timer
                        // is started, so no image appears.
                        val message = "Get films failed".withError(CommonThrowable.BadRequest(it.value))
                        Log.w(TAG, message)
                    }
                    is FilmsApi.FilmsResponseStatus._403 -> {
                        val message = "Get films failed".withError(CommonThrowable.Forbidden(it.value))
                        Log.w(TAG, message)
                    }
                    is FilmsApi.FilmsResponseStatus._404 -> {
                        val message = "Get films failed".withError(CommonThrowable.NotFound(it.value))
                        Log.w(TAG, message)
                    }
                }
            }.onFailure {
                SystemStatusManager.checkStatus()
                Log.w(TAG, "Get films failed".withError(it))
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // LIFECYCLE
    // ---------------------------------------------------------------------------------------------

    override fun onCleared() {
        super.onCleared()
        // Passing true also interrupts a run that is in progress.
        scheduledTimer?.cancel(true)
        scheduledTimer = null
    }

    // ---------------------------------------------------------------------------------------------
    // COMPANION OBJECT
    // ---------------------------------------------------------------------------------------------

    companion object {
        private const val TAG = "PopularTimer"
    }
}
