/*
 * Derives lists of log-entry ids from a film relationship by merging diary entries and reviews,
 * then removing ids that also appear in drafts.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.FilmRelationship

val FilmRelationship.logEntries: List<String>
    get() = (diaryEntries + reviews).distinct()

/**
 * Null drafts count as empty, and the set difference collapses any duplicate ids.
 */
val FilmRelationship.nonDraftLogEntries: List<String>
    get() = (logEntries.toSet() - (drafts ?: listOf()).toSet()).toList()

val FilmRelationship.nonDraftReviews: List<String>
    get() = (reviews.toSet() - (drafts ?: listOf()).toSet()).toList()

val FilmRelationship.nonDraftDiaryEntries: List<String>
    get() = (diaryEntries.toSet() - (drafts ?: listOf()).toSet()).toList()
