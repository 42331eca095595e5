/*
 * Holds the state for a film screen: one selected film, plus a list of film summaries for each
 * theme, minigenre or nanogenre the screen asks for. genreData sends each kind to its own map
 * keyed by code. The first request for a code creates a LiveData, stores it and starts one fetch
 * that later posts results into it. Later calls for that code get the same LiveData and do not
 * fetch again. All fetches run in viewModelScope, post successes to LiveData, and report error
 * statuses or thrown failures as events on viewEvents.
 */
package com.zalsanex.zalsanex.ui.activities.film

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.Minigenre
import com.zalsanex.api.model.Nanogenre
import com.zalsanex.api.model.Theme
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.ZalsanexTheme
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder

import io.reactivex.Observable

import kotlinx.coroutines.launch

class FilmGenresViewModel : ViewModel() {

    private val _filmData = MutableLiveData<Film>()
    val filmData : LiveData<Film> = _filmData
    
    /**
     * A relay keeps no last value, so an event emitted while nothing is subscribed is dropped and
     * not replayed to a later subscriber.
     */
    private val _viewEvents = PublishRelay.create<FilmViewEvent>()
    val viewEvents : Observable<FilmViewEvent> = _viewEvents

    /**
     * The kinds use separate maps, so a theme and a minigenre with the same code string still get
     * distinct LiveData.
     */
    private val themeDatas = mutableMapOf<String, MutableLiveData<List<FilmSummary>>>()
    private val minigenreDatas = mutableMapOf<String, MutableLiveData<List<FilmSummary>>>()
    private val nanogenreDatas = mutableMapOf<String, MutableLiveData<List<FilmSummary>>>()

    fun genreData(theme: ZalsanexTheme): LiveData<List<FilmSummary>> {
        return when (theme) {
            is ZalsanexTheme.Minigenre -> genreDataMinigenre(theme.value)
            is ZalsanexTheme.Nanogenre -> genreDataNanogenre(theme.value)
            is ZalsanexTheme.Theme -> genreDataTheme(theme.value)
        }
    }

    private fun genreDataMinigenre(minigenre: Minigenre): LiveData<List<FilmSummary>> {
        // The LiveData is stored before the load starts, so a repeat call during the fetch returns
        // the pending instance instead of starting a second request. After a failed load, the
        // empty LiveData stays cached, and later calls for that code start no new load.
        return minigenreDatas[minigenre.code] ?: run {
            val filmData = MutableLiveData<List<FilmSummary>>()
            minigenreDatas[minigenre.code] = filmData
            loadGenreData(minigenre, filmData)
            filmData
        }
    }

    private fun genreDataNanogenre(nanogenre: Nanogenre): LiveData<List<FilmSummary>> {
        return nanogenreDatas[nanogenre.code] ?: run {
            val filmData = MutableLiveData<List<FilmSummary>>()
            nanogenreDatas[nanogenre.code] = filmData
            loadGenreData(nanogenre, filmData)
            filmData
        }
    }

    private fun genreDataTheme(theme: Theme): LiveData<List<FilmSummary>> {
        return themeDatas[theme.code] ?: run {
            val filmData = MutableLiveData<List<FilmSummary>>()
            themeDatas[theme.code] = filmData
            loadGenreData(theme, filmData)
            filmData
        }
    }

    /**
     * The builder gets only this one filter, and the value of the built request goes on to
     * loadFilms.
     */
    private fun loadGenreData(minigenre: Minigenre, liveData: MutableLiveData<List<FilmSummary>>) {
        val request = FilmsRequestBuilder().also {
            it.minigenre = minigenre
        }.build()
        loadFilms(request.value, liveData)
    }

    private fun loadGenreData(nanogenre: Nanogenre, liveData: MutableLiveData<List<FilmSummary>>) {
        val request = FilmsRequestBuilder().also {
            it.nanogenre = nanogenre
        }.build()
        loadFilms(request.value, liveData)
    }

    private fun loadGenreData(theme: Theme, liveData: MutableLiveData<List<FilmSummary>>) {
        val request = FilmsRequestBuilder().also {
            it.theme = theme
        }.build()
        loadFilms(request.value, liveData)
    }

    private fun loadFilms(request: FilmsApi.FilmsQueryParams, liveData: MutableLiveData<List<FilmSummary>>) {
        // Every genre request is forced to 18 items sorted by best match, whatever the builder set
        // for those fields.
        val fullRequest = request.copy(perPage = 18, sort = FilmsSort.BestMatch)
        viewModelScope.launch {
            // On 200 the item list replaces what the LiveData held. On 400, 403 and 404 a
            // FilmCollectionLoadFailed event is emitted and the LiveData is left unchanged.
            ZalsanexAPIManager.shared().filmsAPI.films(fullRequest).onSuccess {
                when (it) {
                    is FilmsApi.FilmsResponseStatus._200 -> liveData.postValue(it.value.items)
                    is FilmsApi.FilmsResponseStatus._400 -> _viewEvents.accept(FilmCollectionLoadFailed(CommonThrowable.BadRequest(it.value)))
                    is FilmsApi.FilmsResponseStatus._403 -> _viewEvents.accept(FilmCollectionLoadFailed(CommonThrowable.Forbidden(it.value)))
                    is FilmsApi.FilmsResponseStatus._404 -> _viewEvents.accept(FilmCollectionLoadFailed(CommonThrowable.NotFound(it.value)))
                }
            }.onFailure {
                // For a thrown failure, the status check runs before the event is emitted.
                SystemStatusManager.checkStatus()
                _viewEvents.accept(FilmCollectionLoadFailed(it))
            }
        }
    }

    fun loadFilm(film: Film) {
        // Skips the post when the current film has the same id, so observers are not notified
        // again. value shows only posts already applied, so two quick calls with one id can both
        // post.
        if (_filmData.value?.id == film.id) {
            return
        }
        _filmData.postValue(film)
    }

    fun loadFilm(id : String) {
        // This id check cannot see a fetch still in flight, so a second call before the first
        // result lands starts another request.
        if (filmData.value?.id == id) {
            return
        }
        val request = FilmsApi.GetFilmDetailsQueryParams(id)
        viewModelScope.launch {
            // Only 200 replaces the film. A 404 or a thrown failure emits FilmLoadFailed and keeps
            // the previous film.
            ZalsanexAPIManager.shared().filmsAPI.getFilmDetails(request).onSuccess {
                when (it) {
                    is FilmsApi.GetFilmDetailsResponseStatus._200 -> _filmData.postValue(it.value)
                    is FilmsApi.GetFilmDetailsResponseStatus._404 -> _viewEvents.accept(FilmLoadFailed(CommonThrowable.NotFound(it.value)))
                }
            }.onFailure {
                SystemStatusManager.checkStatus()
                _viewEvents.accept(FilmLoadFailed(it))
            }
        }
    }
}
