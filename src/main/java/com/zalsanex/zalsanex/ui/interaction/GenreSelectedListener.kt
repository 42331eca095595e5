/*
 * Callback for picking a genre, passing the chosen Genre.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.Genre

interface GenreSelectedListener {
    fun genreSelected(genre: Genre)
}
