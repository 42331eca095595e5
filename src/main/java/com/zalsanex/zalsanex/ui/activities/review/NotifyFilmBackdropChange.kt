/*
 * Wraps a film summary in FilmContext.Film and reports it to BackdropChangeRepository as a
 * backdrop change, suspending until that call finishes.
 */
package com.zalsanex.zalsanex.ui.activities.review

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository

internal suspend fun ReviewActivity.notifyFilmBackdropChange(film: FilmSummary) {
    BackdropChangeRepository.notifyBackdropChange(FilmContext.Film(film))
}
