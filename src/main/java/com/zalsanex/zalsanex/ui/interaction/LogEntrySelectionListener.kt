/*
 * Callbacks for selecting a log entry by id or by object, and for long-clicking one.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.FilmLogEntry

interface LogEntrySelectionListener : ZalsanexListener {
    fun logEntrySelected(id: String)
    fun logEntrySelected(logEntry: FilmLogEntry)
    fun logEntryLongClicked(logEntry: FilmLogEntry)
}
