package com.zalsanex.zalsanex.services

import com.zalsanex.zalsanex.model.FilmContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * A repository for broadcasting backdrop change events.
 *
 * Emits the [FilmContext] of a changed backdrop through a [SharedFlow], so that
 * components interested in backdrop updates are decoupled from those that trigger them.
 */
object BackdropChangeRepository {
    /**
     * No replay or buffer: emit suspends until every current subscriber takes the value, and
     * events sent with no subscriber are lost.
     */
    private val _backdropChangedFilmContext = MutableSharedFlow<FilmContext>()
    val backdropChangedFilmContext = _backdropChangedFilmContext.asSharedFlow()

    suspend fun notifyBackdropChange(filmContext: FilmContext) {
        _backdropChangedFilmContext.emit(filmContext)
    }
}
