/*
 * Declares a filter option that either leaves log entries unconstrained or requires a diary date,
 * with each choice tied to its where clause.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereHasDiaryDate : RequestFilter {
    var hasDiaryDate: HasDiaryDate

    enum class HasDiaryDate(
        val label: String,
        val value: LogEntryWhereClause? = null,
    ) {
        /**
         * All keeps value at its null default, so it maps to no where clause.
         */
        All("Any"),
        Yes("Has diary date", LogEntryWhereClause.HasDiaryDate),
    }
}
