/*
 * Wraps one film summary as a favorites row with a random id.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.FilmSummary
import java.util.UUID

data class FavoriteFilm(val film: FilmSummary): FavoriteFilmItem(UUID.randomUUID().toString())
