/*
 * Suspends to report the held film summary, wrapped as a film context, to the shared backdrop
 * change repository.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository

internal class ChangeBackdropFilmUpdate(private val film: FilmSummary) {
    suspend operator fun invoke() {
        BackdropChangeRepository.notifyBackdropChange(FilmContext.Film(film))
    }
}
