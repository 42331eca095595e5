/*
 * Callback for a tapped genre row, where null means the "any" row.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.genre

import com.zalsanex.api.model.Genre

interface FilterGenreSelectionListener {
    fun genreSelected(genre: Genre?)
}
