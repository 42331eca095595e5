/*
 * Holds one film's details and per-genre film lists for a screen, fetching them from the films API
 * inside viewModelScope. A film is set either by id through a request or directly from an object,
 * and both paths skip the work when the current film already has that id. Genre lists are cached
 * by code in three maps, one per genre kind, and the first request for a code creates its LiveData
 * and starts the fetch. Failed calls and non-200 responses never reach the LiveData; they go out
 * as events on the relay.
 */
package com.zalsanex.zalsanex.ui.fragments.film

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

class FilmGenresViewModel: ViewModel() {
    private val _filmData = MutableLiveData<Film>()
    val filmData: LiveData<Film> = _filmData

    /**
     * Being a publish relay, it delivers each event only to observers subscribed at that moment,
     * so an event emitted with no subscriber is dropped.
     */
    private val _viewEvents = PublishRelay.create<FilmViewEvent>()
    val viewEvents: Observable<FilmViewEvent> = _viewEvents

    fun loadFilm(id: String) {
        // The guard reads the value already delivered; since results arrive through postValue, two
        // calls with the same id made before the first response lands will both fetch.
        if (this._filmData.value?.id == id) return
        val params = FilmsApi.GetFilmDetailsQueryParams(id = id)
        viewModelScope.launch {
            // fold separates transport failures from HTTP answers: a 200 posts the film, a 404
            // becomes a NotFound event, and a failure triggers a status check before its event.
            ZalsanexAPIManager.shared().filmsAPI.getFilmDetails(params).fold(
                onSuccess = {
                    when(it) {
                        is FilmsApi.GetFilmDetailsResponseStatus._200 -> this@FilmGenresViewModel._filmData.postValue(it.value)
                        is FilmsApi.GetFilmDetailsResponseStatus._404 -> this@FilmGenresViewModel._viewEvents.accept(FilmLoadFailed(CommonThrowable.NotFound(it.value)))
                    }
                },
                onFailure = {
                    SystemStatusManager.checkStatus()
                    _viewEvents.accept(FilmLoadFailed(it))
                }
            )
        }
    }


    /**
     * Separate maps keep equal code strings of different genre kinds from sharing one list.
     */
    private val themeDatas = mutableMapOf<String, MutableLiveData<List<FilmSummary>>>()
    private val minigenreDatas = mutableMapOf<String, MutableLiveData<List<FilmSummary>>>()
    private val nanogenreDatas = mutableMapOf<String, MutableLiveData<List<FilmSummary>>>()

    private fun genreDataTheme(theme: Theme): LiveData<List<FilmSummary>> {
        // The new LiveData is stored before loading starts, so a repeat call for the same code
        // returns the same instance and sends no second request; if that load fails, the empty
        // entry stays and the code is not fetched again.
        return this.themeDatas[theme.code] ?: MutableLiveData<List<FilmSummary>>().also {
            this.themeDatas[theme.code] = it
            loadGenreData(theme, it)
        }
    }

    private fun genreDataMinigenre(minigenre: Minigenre): LiveData<List<FilmSummary>> {
        return this.minigenreDatas[minigenre.code] ?: MutableLiveData<List<FilmSummary>>().also {
            this.minigenreDatas[minigenre.code] = it
            loadGenreData(minigenre, it)
        }
    }



    private fun genreDataNanogenre(nanogenre: Nanogenre): LiveData<List<FilmSummary>> {
        return this.nanogenreDatas[nanogenre.code] ?: MutableLiveData<List<FilmSummary>>().also {
            this.nanogenreDatas[nanogenre.code] = it
            loadGenreData(nanogenre, it)
        }
    }


    fun genreData(theme: ZalsanexTheme): LiveData<List<FilmSummary>> {
        return when (theme) {
            is ZalsanexTheme.Theme -> genreDataTheme(theme.value)
            is ZalsanexTheme.Minigenre -> genreDataMinigenre(theme.value)
            is ZalsanexTheme.Nanogenre -> genreDataNanogenre(theme.value)
        }
    }

    /**
     * The three overloads differ only in which builder field is set before the query is built.
     */
    private fun loadGenreData(nanogenre: Nanogenre, liveData: MutableLiveData<List<FilmSummary>>) {
        FilmsRequestBuilder().also {
            it.nanogenre = nanogenre
        }.build().value.also {
            loadFilms(it, liveData)
        }
    }

    private fun loadGenreData(minigenre: Minigenre, liveData: MutableLiveData<List<FilmSummary>>) {
        FilmsRequestBuilder().also {
            it.minigenre = minigenre
        }.build().value.also {
            loadFilms(it, liveData)
        }
    }

    private fun loadGenreData(theme: Theme, liveData: MutableLiveData<List<FilmSummary>>) {
        FilmsRequestBuilder().also {
            it.theme = theme
        }.build().value.also {
            loadFilms(it, liveData)
        }
    }

    private fun loadFilms(filmRequest: FilmsApi.FilmsQueryParams, liveData: MutableLiveData<List<FilmSummary>>) {

        viewModelScope.launch {
            // perPage and sort are overwritten here, so whatever the builder set for them is
            // replaced by 18 items sorted by best match.
            val params = filmRequest.copy(perPage = 18, sort = FilmsSort.BestMatch)

            // Only a 200 fills the list; 400, 403 and 404 are each wrapped in the matching
            // CommonThrowable and sent as FilmCollectionLoadFailed.
            ZalsanexAPIManager.shared().filmsAPI.films(params).fold(
                onSuccess = {
                    when (it) {
                        is FilmsApi.FilmsResponseStatus._200 -> liveData.postValue(it.value.items)

                        is FilmsApi.FilmsResponseStatus._400 -> _viewEvents.accept(
                            FilmCollectionLoadFailed(
                                CommonThrowable.BadRequest(it.value)
                            )
                        )

                        is FilmsApi.FilmsResponseStatus._403 -> _viewEvents.accept(
                            FilmCollectionLoadFailed(
                                CommonThrowable.Forbidden(it.value)
                            )
                        )

                        is FilmsApi.FilmsResponseStatus._404 -> _viewEvents.accept(
                            FilmCollectionLoadFailed(CommonThrowable.NotFound(it.value))
                        )
                    }
                },
                onFailure = {
                    SystemStatusManager.checkStatus()
                    _viewEvents.accept(FilmCollectionLoadFailed(it))
                }
            )
        }
    }

    /**
     * Sets a film already in hand without any request, using the same same-id guard as the
     * id-based loader.
     */
    fun loadFilm(film: Film) {
        if (this._filmData.value?.id == film.id) return

        this._filmData.postValue(film)
    }

}
