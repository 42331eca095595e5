/*
 * Accumulates pages of film summaries, plus the cursor for the next page.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.FilmSummary

class FilmsDataset {
    val films = ArrayList<FilmSummary>()
    var nextCursor: String? = null

    fun addFilms(films: List<FilmSummary>) {
        this.films.addAll(films)
    }
}
