/*
 * Defines the two serializable row kinds of the poster mode list; Text rows use the mode name as
 * identifier.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.postermode

import com.zalsanex.api.model.PosterMode
import com.zalsanex.zalsanex.util.FragCell

import kotlinx.serialization.Serializable

sealed interface PosterModeRow : FragCell {
    @Serializable
    data class Text(
        val posterMode: PosterMode,
        val isSelected: Boolean
    ) : PosterModeRow {
        override val identifier: String = posterMode.name
    }

    @Serializable
    data class Hint(
        val text: String
    ) : PosterModeRow {
        /**
         * All Hint rows share this one identifier.
         */
        override val identifier: String = "Hint"
    }
}
