/*
 * Two-state choice for log entry requests: All sends no filter, Yes sends
 * GetLogEntriesFilter.NoDuplicateMembers, and there is no next cycle.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.GetLogEntriesFilter

interface RequestLogEntriesFilterNoDuplicateMembers: RequestFilter {

    var noDuplicateMembers: NoDuplicateMembers

    enum class NoDuplicateMembers(
        val label: String,
        val value: GetLogEntriesFilter?,
    ) {
        All("Any", null),
        Yes("No duplicate members", GetLogEntriesFilter.NoDuplicateMembers),
    }

}
