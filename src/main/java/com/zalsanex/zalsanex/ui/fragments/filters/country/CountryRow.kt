/*
 * Models serializable selectable rows, each holding an optional country and a selection flag.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.country

import com.zalsanex.api.model.Country
import com.zalsanex.zalsanex.util.FragCell
import kotlinx.serialization.Serializable

sealed interface CountryRow : FragCell {
    @Serializable data class Text(
        val country: Country?,
        val isSelected: Boolean
    ) : CountryRow {
        /**
         * A null country gives the identifier "Any"; otherwise the country's name is used.
         */
        override val identifier: String = country?.name ?: "Any"
    }
}
