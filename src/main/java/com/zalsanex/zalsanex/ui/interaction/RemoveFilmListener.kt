/*
 * Callback to remove the film at the given position.
 */
package com.zalsanex.zalsanex.ui.interaction

interface RemoveFilmListener {
    fun removeFilm(position: Int)
}
