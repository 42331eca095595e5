package com.zalsanex.zalsanex.ui.fragments.filters.status

import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.zalsanex.util.FragCell
import kotlinx.serialization.Serializable

/**
 * Rows are told apart by identifier, which is the status name or "Any" when status is null.
 */
sealed interface StatusRow : FragCell {

    @Serializable
    data class Text(
        val status: FilmMemberRelationship?,
        val isSelected: Boolean
    ) : StatusRow {
        // Kept out of the constructor so equality and copy only consider status and selection
        override val identifier: String = status?.name ?: "Any"
    }

}
