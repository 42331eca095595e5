/*
 * Holds a three-way feature-length choice for log entries. No is labelled Short films and maps to
 * NotFeatureLength, while All maps to null.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.LogEntryWhereClause

interface RequestLogEntryWhereFeatureLength: RequestFilter {

    var featureLength: FeatureLength

    enum class FeatureLength(
        val label: String,
        val value: LogEntryWhereClause?
    ) {
        All("Any", null),
        Yes("Feature length", LogEntryWhereClause.FeatureLength),
        No("Short films", LogEntryWhereClause.NotFeatureLength),
        ;

        /**
         * Steps through All, Yes, No and back to All.
         */
        val next: FeatureLength
            get() = when(this) {
                All -> Yes
                Yes -> No
                No -> All
            }
    }

}
