/*
 * Holds one film summary looked up by id and exposes it as a read-only state flow. setFilmId is
 * the only way in: a new id clears the current film and starts a fetch, while repeating the same
 * id does nothing. The fetch runs on the IO dispatcher inside viewModelScope and turns error
 * statuses into thrown CommonThrowable values. On success it publishes the first returned item,
 * and on failure it only logs.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SuggestionFilmViewModel : ViewModel() {
    private var _filmId: String? = null
    private var filmJob: Job? = null

    companion object {
        private const val TAG = "\u2b50\ufe0fSuggestion Film View Model"
    }

    internal val _film = MutableStateFlow<FilmSummary?>(null)
    val film = _film.asStateFlow()

    fun getFilmId(): String? = _filmId

    fun setFilmId(filmId: String) {
        // Comparing with the stored id means a repeated call keeps the loaded film and sends no
        // second request.
        if (filmId != _filmId) {
            _filmId = filmId
            // Clearing first makes observers drop the old film at once instead of showing it until
            // the new response arrives.
            _film.value = null
            getSuggestionFilm(filmId)
        }
    }

    private fun getSuggestionFilm(filmId: String) {
        // Cancelling the earlier job keeps a slower response for an old id from overwriting the
        // film for the new one.
        filmJob?.cancel()
        filmJob = viewModelScope.launch {
            val response = runCatching {
                return@runCatching withContext(Dispatchers.IO) {
                    val filmsAPI = ZalsanexAPIManager.shared().filmsAPI
                    // A failed call triggers a system status check and is rethrown, so runCatching
                    // records it as the result.
                    val response = filmsAPI.films(
                        FilmsApi.FilmsQueryParams(filmId = setOf(filmId)),
                    ).fold(
                        onSuccess = { it },
                        onFailure = {
                            SystemStatusManager.checkStatus()
                            throw it
                        },
                    )

                    when (response) {
                        is FilmsApi.FilmsResponseStatus._200 -> {
                            val summaryList = response.value.items
                            // Only the first item is used. An empty list makes first() throw, and
                            // runCatching turns that into a logged failure.
                            return@withContext summaryList.first()
                        }

                        is FilmsApi.FilmsResponseStatus._400 -> {
                            throw CommonThrowable.BadRequest(response.value)
                        }

                        is FilmsApi.FilmsResponseStatus._403 -> {
                            throw CommonThrowable.Forbidden(response.value)
                        }

                        is FilmsApi.FilmsResponseStatus._404 -> {
                            throw CommonThrowable.NotFound(response.value)
                        }
                    }
                }
            }

            // On failure _film stays at the null set in setFilmId.
            if (response.isSuccess) {
                _film.value = response.getOrNull()
                Log.d(TAG, "Success")
            }
            if (response.exceptionOrNull() != null) {
                Log.d(TAG, "Failure")
            }
        }
    }
}
