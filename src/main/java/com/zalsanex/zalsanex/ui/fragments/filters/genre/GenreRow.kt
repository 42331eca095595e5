/*
 * Row model for the genre list. A Text row takes its identifier from the genre name, or "Any" when
 * the genre is null, and its trailing element from the state's name.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.genre

import com.zalsanex.api.model.Genre
import com.zalsanex.zalsanex.util.FragCell
import com.zalsanex.zalsanex.util.TrailingElementCell
import kotlinx.serialization.Serializable

sealed interface GenreRow : FragCell {
    @Serializable
    data class Text(
        val genre: Genre?,
        val state: GenreSelectionState,
        override val identifier: String = genre?.name ?: "Any",
        override val trailingElement: String = state.name,
    ) : GenreRow, TrailingElementCell
}
