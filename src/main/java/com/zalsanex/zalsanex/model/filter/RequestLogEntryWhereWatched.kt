/*
 * Declares a three-way watched filter with a cycling next property and a read-only flag that
 * implementers supply.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereWatched : RequestFilter {
    var watched: Watched
    /**
     * This is a val, so callers can read it but can't set it through this interface.
     */
    val isWatchedAvailable: Boolean

    enum class Watched(
        val label: String,
        val value: LogEntryWhereClause? = null,
    ) {
        All("Any"),
        Yes("Watched", LogEntryWhereClause.Watched),
        No("Not watched", LogEntryWhereClause.NotWatched),
        ;

        /**
         * This gives the order All, Yes, No, then back to All. The when has no else branch, so a
         * new constant must be added here.
         */
        val next: Watched
            get() =
                when (this) {
                    All -> Yes
                    Yes -> No
                    No -> All
                }
    }
}
