/*
 * Provides a single object that stands for an empty favourite-film slot.
 */
package com.zalsanex.zalsanex.ui.item

import java.util.UUID

data object NoFilm : FavoriteFilmItem(UUID.randomUUID().toString())
