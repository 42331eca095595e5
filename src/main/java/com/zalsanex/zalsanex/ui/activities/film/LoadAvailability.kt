/*
 * Requests a film's availability and, on a 200 reply, replaces _availability with its items,
 * keeping the previous value when items is null. A 404 reply or a failed call is only logged and
 * leaves _availability as it was.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.util.Log
import com.zalsanex.api.FilmsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import kotlinx.coroutines.flow.update

internal suspend fun FilmViewModel.loadAvailability(filmId: String)  {
    try {
        ZalsanexAPIManager.shared().filmsAPI
            .filmAvailability(filmId)
            .onSuccess { status ->
                when (status) {
                    is FilmsApi.FilmAvailabilityResponseStatus._200 ->
                        _availability.update { status.value.items ?: it }
                    is FilmsApi.FilmAvailabilityResponseStatus._404 ->
                        throw CommonThrowable.NotFound(status.value)
                }
            }
            .getOrThrow()
    } catch (t: Throwable) {
        // Both the NotFound thrown inside onSuccess and a failure rethrown by getOrThrow end up
        // here.
        Log.e("🎬 Film VM", "Error occurred while fetching film availability", t)
    }
}
