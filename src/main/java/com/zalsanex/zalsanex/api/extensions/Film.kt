/*
 * Tells whether a film's spoken languages are anything other than its original language alone.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.Film

fun Film.hasDifferentSpokenLanguages(): Boolean {
    val languages = languages?.toSet() ?: setOf()
    // A missing original language returns true, even when languages is null or empty.
    val originalLanguage = originalLanguage ?: return true
    // For example, languages [en, en] with original en gives false, while null languages with
    // original en gives true.
    return languages != setOf(originalLanguage)
}
