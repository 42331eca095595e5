/*
 * Two-state clean choice for lists: All maps to null and Yes to ListWhereClause.Clean, with no
 * next cycle.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.ListWhereClause

interface RequestListWhereClean: RequestFilter {

    var clean: Clean

    enum class Clean(
        val label: String,
        val value: ListWhereClause?,
    ) {
        All("Any", null),
        Yes("Clean", ListWhereClause.Clean),
    }

}
