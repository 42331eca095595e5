/*
 * Callback a parent implements to receive a chosen genre, which may be null.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import com.zalsanex.api.model.Genre

interface GenreSelectionListener {
    fun genreSelected(genre: Genre?)
}
