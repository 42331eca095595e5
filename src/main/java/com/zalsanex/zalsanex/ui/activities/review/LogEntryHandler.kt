/*
 * Lets handleLogEntry be passed wherever a (LogEntry) -> Any? function is expected, returning its
 * result unchanged.
 */
package com.zalsanex.zalsanex.ui.activities.review

import com.zalsanex.api.model.LogEntry

// Forwards a LogEntry to ReviewActivity
class LogEntryHandler(
    private val activity: ReviewActivity
) : (LogEntry) -> Any? {
    
    override fun invoke(log: LogEntry): Any? {
        return activity.handleLogEntry(log)
    }
}
