/*
 * Callbacks for tapping a favourite film, or long-clicking it at a given position.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.FilmSummary

interface FourFavoritesListener {
    fun favouriteFilmSelected(film: FilmSummary)
    fun favouriteFilmLongClicked(film: FilmSummary, position: Int)
}
