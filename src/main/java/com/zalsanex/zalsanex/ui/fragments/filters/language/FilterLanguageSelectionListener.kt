/*
 * Receives the tapped filter language, where null stands for the any row.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.language

import com.zalsanex.api.model.Language

interface FilterLanguageSelectionListener {
    fun languageSelected(language: Language?)
}
