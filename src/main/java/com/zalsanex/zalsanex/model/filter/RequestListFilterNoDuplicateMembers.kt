/*
 * Two-state choice for list requests: All sends no filter, Yes sends
 * ListsFilter.NoDuplicateMembers, and there is no next cycle.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.ListsFilter

interface RequestListFilterNoDuplicateMembers: RequestFilter {

    var noDuplicateMembers: NoDuplicateMembers

    enum class NoDuplicateMembers(
        val label: String,
        val value: ListsFilter?,
    ) {
        All("Any", null),
        Yes("No duplicate members", ListsFilter.NoDuplicateMembers),
    }

}
