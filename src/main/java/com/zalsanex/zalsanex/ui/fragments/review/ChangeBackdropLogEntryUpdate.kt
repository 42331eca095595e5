/*
 * Suspends to report the held log entry, wrapped as a log-entry context, to the same backdrop
 * change repository used for films.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository

internal class ChangeBackdropLogEntryUpdate(private val logEntry: FilmLogEntry) {
    suspend operator fun invoke() {
        BackdropChangeRepository.notifyBackdropChange(FilmContext.LogEntry(logEntry))
    }
}
