package com.zalsanex.zalsanex.ui.fragments.film

import androidx.lifecycle.ViewModel

/**
 * Activity-scoped: holds the id of the film the screen on top shows, or null when none does.
 */
class CurrentFilmViewModel : ViewModel() {
    /**
     * Writes happen only through the two methods below.
     */
    var currentFilmId: String? = null
        private set

    /**
     * Passing null has the same effect as clearCurrentFilmId().
     */
    fun setCurrentFilmId(filmId: String?) {
        currentFilmId = filmId
    }

    fun clearCurrentFilmId() {
        currentFilmId = null
    }
}
