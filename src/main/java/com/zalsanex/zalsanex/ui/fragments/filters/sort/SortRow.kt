/*
 * Defines the rows a sort picker list can show: headings, hint text, sort options, popularity
 * groups and switches. Each row is serializable and builds the FragCell identifier from its own
 * content.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.sort

import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.helpers.SortHelper
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.util.FragCell
import kotlinx.serialization.Serializable

sealed interface SortRow : FragCell {
    @Serializable
    data class Heading(val label: String) : SortRow {
        /**
         * The label is part of the identifier, so headings with different labels get different
         * identifiers.
         */
        override val identifier = "Heading($label)"
    }

    @Serializable
    data class Hint(val text: String) : SortRow {
        /**
         * All hints share one fixed identifier, whatever their text.
         */
        override val identifier = "Hint"
    }

    @Serializable
    data class Sort(
        val sort: PaginatedRequestSort,
        val isSelected: Boolean,
    ) : SortRow {
        /**
         * Uses the sort's string form when SortHelper gives no label.
         */
        override val identifier = SortHelper.label(sort) ?: sort.toString()
    }

    @Serializable
    data class Popularity(
        val popularity: PopularitySortGroupCollection<PaginatedRequestSort>,
        val value: String,
    ) : SortRow {
        override val identifier = popularity.titleLabel
    }

    @Serializable
    data class Switch(
        val label: String,
        val isSelected: Boolean,
    ) : SortRow {
        /**
         * Only the label forms the identifier, so changing isSelected leaves it unchanged.
         */
        override val identifier = label
    }
}
