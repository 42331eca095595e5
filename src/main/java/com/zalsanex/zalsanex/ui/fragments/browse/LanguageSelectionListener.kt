/*
 * Callback a parent implements to receive a chosen Language, possibly null.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import com.zalsanex.api.model.Language

interface LanguageSelectionListener {
    fun languageSelected(language: Language?)
}
