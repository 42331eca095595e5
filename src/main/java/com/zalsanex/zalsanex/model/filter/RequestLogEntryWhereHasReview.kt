/*
 * Declares a filter option where each choice pairs a display label with an optional log-entry
 * where clause for reviews.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereHasReview : RequestFilter {
    var hasReview: HasReview

    enum class HasReview(
        val label: String,
        val value: LogEntryWhereClause? = null,
    ) {
        /**
         * Only Yes carries a clause; All keeps the null default.
         */
        All("Any"),
        Yes("Has review", LogEntryWhereClause.HasReview),
    }
}
