package com.zalsanex.zalsanex.ui.fragments.list

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository

/**
 * Announces that a film's backdrop changed by wrapping the film summary as a film context for the
 * backdrop repository.
 */
internal suspend fun notifyFilmBackdropChange(film: FilmSummary) {
    BackdropChangeRepository.notifyBackdropChange(FilmContext.Film(film))
}
