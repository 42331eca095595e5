/*
 * Declares a three-way ownership filter whose choices pair labels with optional where clauses. A
 * fixed cycle through the choices is provided by next.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereOwnership : RequestFilter {
    var ownership: Ownership

    enum class Ownership(
        val label: String,
        val value: LogEntryWhereClause? = null,
    ) {
        All("Any"),
        Owned("Owned", LogEntryWhereClause.Owned),
        NotOwned("Not owned", LogEntryWhereClause.NotOwned),
        ;

        /**
         * This gives the order All, Owned, NotOwned, then back to All. The when has no else
         * branch, so adding a constant forces an update here.
         */
        val next: Ownership
            get() =
                when (this) {
                    All -> Owned
                    Owned -> NotOwned
                    NotOwned -> All
                }
    }
}
