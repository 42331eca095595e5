/*
 * Adapts a diary log entry to Rated, reading each value from the entry on every access.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmLogEntry

class RatedLogEntry(private val logEntry: FilmLogEntry) : Rated {

    override val rating: Double?
        get() = logEntry.rating

    override val isLike: Boolean
        get() = logEntry.like

    /**
     * An entry with no diary details counts as not rewatched.
     */
    override val isRewatch: Boolean
        get() = logEntry.diaryDetails?.rewatch ?: false

    override fun hasReview(): Boolean {
        // Only the presence of a review matters here; no hidden reason is checked.
        return logEntry.review != null
    }
}
