/*
 * FavoriteFilmItem case wrapping one film summary; equality follows the wrapped film.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import com.zalsanex.api.om.AFilmSummary

data class FavoriteFilm(val film: AFilmSummary) : FavoriteFilmItem()
