/*
 * Fetches a film's availability and stores its items in view-model state; every failure, including
 * a 404, is only logged and leaves the state unchanged.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.util.Log
import com.zalsanex.api.FilmsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import kotlinx.coroutines.flow.update

suspend fun FilmViewModel.requestAvailability(filmId: String) {
    try {
        // Load availability and update UI
        val api = ZalsanexAPIManager.shared().filmsAPI
        // getOrThrow rethrows a transport failure into the catch below.
        api.filmAvailability(filmId).onSuccess { availabilityResult ->
            when (availabilityResult) {
                is FilmsApi.FilmAvailabilityResponseStatus._200 -> {
                    _availability.update {
                        // A null items list keeps the current value rather than clearing it.
                        availabilityResult.value.items ?: it
                    }
                }
                is FilmsApi.FilmAvailabilityResponseStatus._404 -> {
                    // Because this is thrown inside onSuccess, it escapes before getOrThrow runs
                    // and is caught below.
                    throw CommonThrowable.NotFound(availabilityResult.value)
                }
            }
        }.getOrThrow()
    } catch (e: Throwable) {
        Log.e("🎬 Film VM", "Error occurred while fetching film availability", e)
    }
}
