/*
 * Publishes a backdrop change for the film itself, building a new FilmContext.Film from the
 * current context's film summary instead of passing the context unchanged.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository

internal suspend fun FilmActionsFragment.notifyBackdropChangeWithFilm() {
    BackdropChangeRepository.notifyBackdropChange(FilmContext.Film(filmContext.filmSummary))
}
