/*
 * Defines the rows of a language filter list; each is a text row with an optional language and a
 * selected flag.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.language

import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.util.FragCell
import kotlinx.serialization.Serializable

sealed interface LanguageRow : FragCell {
    @Serializable
    data class Text(val language: Language?, val isSelected: Boolean) : LanguageRow {
        /**
         * A null language gets the fixed identifier "Any"; any other row uses the language's name.
         */
        override val identifier: String = language?.name ?: "Any"
    }
}
