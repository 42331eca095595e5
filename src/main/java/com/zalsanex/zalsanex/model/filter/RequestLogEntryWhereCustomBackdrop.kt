/*
 * Holds a three-way custom backdrop choice for log entries, pairing labels with clauses and null
 * for All. It does not extend RequestFilter, so it cannot be passed where that type is expected.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereCustomBackdrop {

    var customisedBackdrop: CustomisedBackdrop

    enum class CustomisedBackdrop(
        val label: String,
        val value: LogEntryWhereClause?,
    ) {
        All("Any", null),
        Yes("Customized", LogEntryWhereClause.CustomisedBackdrop),
        No("Not customized", LogEntryWhereClause.NotCustomisedBackdrop),
        ;

        /**
         * Steps through All, Yes, No and back to All.
         */
        val next: CustomisedBackdrop
            get() = when(this) {
                All -> Yes
                Yes -> No
                No -> All
            }
    }

}
