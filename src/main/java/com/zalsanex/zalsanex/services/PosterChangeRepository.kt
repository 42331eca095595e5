/*
 * Broadcasts, process-wide, the FilmContext whose poster changed. notifyPosterChange suspends
 * until current collectors receive it. With no replay or buffer, later collectors never see
 * earlier changes.
 */
package com.zalsanex.zalsanex.services

import com.zalsanex.zalsanex.model.FilmContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object PosterChangeRepository {
    private val _posterChangedFilmContext = MutableSharedFlow<FilmContext>()
    val posterChangedFilmContext: SharedFlow<FilmContext> = _posterChangedFilmContext.asSharedFlow()

    suspend fun notifyPosterChange(filmContext: FilmContext) {
        _posterChangedFilmContext.emit(filmContext)
    }
}
