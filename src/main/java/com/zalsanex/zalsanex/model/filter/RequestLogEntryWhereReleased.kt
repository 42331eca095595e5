/*
 * Declares a three-way release filter whose choices pair labels with optional where clauses, with
 * next to step through them in turn.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereReleased : RequestFilter {
    var released: Released

    enum class Released(
        val label: String,
        val value: LogEntryWhereClause? = null,
    ) {
        All("Any"),
        Yes("Released", LogEntryWhereClause.Released),
        No("Not released", LogEntryWhereClause.NotReleased),
        ;

        /**
         * This gives the order All, Yes, No, then back to All. The when is exhaustive without an
         * else branch, so a new constant must be handled here.
         */
        val next: Released
            get() =
                when (this) {
                    All -> Yes
                    Yes -> No
                    No -> All
                }
    }
}
