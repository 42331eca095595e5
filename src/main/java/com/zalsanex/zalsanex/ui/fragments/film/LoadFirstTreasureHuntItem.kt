package com.zalsanex.zalsanex.ui.fragments.film

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.FilmsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Any failure, including a 404, is only logged at debug level and never rethrown, so it never
 * cancels viewModelScope or reaches the UI.
 */
fun FilmViewModel.loadFirstTreasureHuntItem(filmId: String) {
    viewModelScope.launch {
        flow {
            val filmsApi = ZalsanexAPIManager.shared().filmsAPI

            // A 404 becomes CommonThrowable.NotFound so that it ends in the same catch block as
            // transport errors raised by getOrThrow.
            val firstTreasureHuntItem = when (val response = filmsApi.getFilmDetails(filmId).getOrThrow()) {
                is FilmsApi.GetFilmDetailsResponseStatus._200 -> response.value
                is FilmsApi.GetFilmDetailsResponseStatus._404 ->
                    throw CommonThrowable.NotFound(response.value)
            }

            emit(firstTreasureHuntItem)
        }.catch {
            Log.d("🎬 Film VM", "Error occurred while loading the first treasure hunt item: $it")
        }.collect { }
    }
}
