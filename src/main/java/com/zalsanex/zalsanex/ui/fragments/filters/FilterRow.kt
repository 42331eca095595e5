/*
 * Models each row of the filter screen as a closed, serializable set of cells, each giving an
 * identifier. Switch and Spinner also supply a trailing string for display.
 */
package com.zalsanex.zalsanex.ui.fragments.filters

import com.zalsanex.zalsanex.util.FragCell
import com.zalsanex.zalsanex.util.TrailingElementCell
import kotlinx.serialization.Serializable

sealed interface FilterRow : FragCell {
    @Serializable
    data class Text(
        val type: FilterType,
        val label: String,
        val value: String
    ) : FilterRow {
        /**
         * Built from the filter type's name, so two rows with the same type share an identifier.
         */
        override val identifier = type.name
    }

    @Serializable
    data class Switch(
        val type: FilterType,
        val label: String,
        val isSelected: Boolean
    ) : FilterRow, TrailingElementCell {
        override val identifier = type.name
        /**
         * The Boolean becomes the text "true" or "false".
         */
        override val trailingElement = isSelected.toString()
    }

    @Serializable
    data class Spinner(
        val type: FilterType,
        val label: String,
        val value: String
    ) : FilterRow, TrailingElementCell {
        override val identifier = type.name
        override val trailingElement = value
    }

    @Serializable
    data class Heading(val type: HeadingType) : FilterRow {
        /**
         * Built from the heading's label, so headings with equal labels collide.
         */
        override val identifier = "Heading(${type.label})"
    }

    @Serializable
    data object Reset : FilterRow {
        override val identifier = "Reset"
    }
}
