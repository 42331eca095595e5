/*
 * Callback that selects a film given only its position.
 */
package com.zalsanex.zalsanex.ui.interaction

interface FindFilmListener {
    fun selectFilm(position: Int)
}
