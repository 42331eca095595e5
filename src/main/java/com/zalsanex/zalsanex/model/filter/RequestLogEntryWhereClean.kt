/*
 * Two-state clean choice for log entries: All maps to null and Yes to LogEntryWhereClause.Clean,
 * with no next cycle.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereClean: RequestFilter {

    var clean: Clean

    enum class Clean(
        val label: String,
        val value: LogEntryWhereClause?,
    ) {
        All("Any", null),
        Yes("Clean", LogEntryWhereClause.Clean),
    }

}
