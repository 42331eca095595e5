/*
 * Pairs a non-null genre with its state, so it has no "any" case.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.genre

import com.zalsanex.api.model.Genre

data class SelectableGenre(
    val genre: Genre,
    val state: GenreSelectionState,
)
