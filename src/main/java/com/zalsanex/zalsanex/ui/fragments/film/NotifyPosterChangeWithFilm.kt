/*
 * Publishes a poster change for the film alone by wrapping the current context's film summary in a
 * new FilmContext.Film.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.PosterChangeRepository

internal suspend fun FilmActionsFragment.notifyPosterChangeWithFilm() {
    PosterChangeRepository.notifyPosterChange(FilmContext.Film(filmContext.filmSummary))
}
