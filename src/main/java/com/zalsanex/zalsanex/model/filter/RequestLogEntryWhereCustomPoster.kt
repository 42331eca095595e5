/*
 * Holds a three-way custom poster choice for log entries, null for All. It does not extend
 * RequestFilter, unlike RequestLogEntryWhereClean.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereCustomPoster {

    var customised: Customised

    enum class Customised(
        val label: String,
        val value: LogEntryWhereClause?,
    ) {
        All("Any", null),
        Yes("Customized", LogEntryWhereClause.Customised),
        No("Not customized", LogEntryWhereClause.NotCustomised),
        ;

        /**
         * Steps through All, Yes, No and back to All.
         */
        val next: Customised
            get() = when(this) {
                All -> Yes
                Yes -> No
                No -> All
            }
    }

}
