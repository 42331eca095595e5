/*
 * Declares a three-way watchlist filter whose choices each pair a label with an optional where
 * clause. The next property lets one control step through the options in a fixed cycle.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereInWatchlist : RequestFilter {
    var inWatchlist: InWatchlist

    enum class InWatchlist(
        val label: String,
        val value: LogEntryWhereClause? = null,
    ) {
        All("Any"),
        Yes("In watchlist", LogEntryWhereClause.InWatchlist),
        No("Not in watchlist", LogEntryWhereClause.NotInWatchlist),
        ;

        /**
         * This gives the order All, Yes, No, then back to All. The when has no else branch, so any
         * new constant must be added here or the code won't compile.
         */
        val next: InWatchlist
            get() =
                when (this) {
                    All -> Yes
                    Yes -> No
                    No -> All
                }
    }
}
