/*
 * Wraps a log entry in FilmContext.LogEntry and reports it to BackdropChangeRepository as a
 * backdrop change, suspending until that call finishes.
 */
package com.zalsanex.zalsanex.ui.activities.review

import com.zalsanex.api.model.LogEntry
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository

internal suspend fun ReviewActivity.notifyLogEntryBackdropChange(logEntry: LogEntry) {
    BackdropChangeRepository.notifyBackdropChange(FilmContext.LogEntry(logEntry))
}
