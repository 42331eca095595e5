/*
 * Two-state spoiler choice for log entries: All maps to null and Yes to
 * LogEntryWhereClause.NoSpoilers.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryNoSpoilers: RequestFilter {

    var noSpoilers: NoSpoilers

    enum class NoSpoilers(
        val label: String,
        val value: LogEntryWhereClause?,
    ) {
        All("Any", null),
        Yes("No spoilers", LogEntryWhereClause.NoSpoilers),
    }

}
