/*
 * Defines the row items of the tagged-by filter list, each pairing an option with whether it is
 * selected.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.taggedby

import com.zalsanex.zalsanex.model.TaggedBy
import com.zalsanex.zalsanex.util.FragCell
import kotlinx.serialization.Serializable

sealed interface TaggedByRow : FragCell {
    @Serializable
    data class Text(
        val taggedBy: TaggedBy,
        val isSelected: Boolean,
    ) : TaggedByRow {
        /**
         * Rows are identified by label alone, so two options sharing a label get the same
         * identifier.
         */
        override val identifier: String = taggedBy.label
    }
}
