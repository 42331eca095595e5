package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.zalsanex.api.requester.ListEntriesRequester
import com.zalsanex.zalsanex.room.ListSort

/** Passes a chosen sort, together with its requester, to the list screen's sort handler. */
class SortSelectedCallback(
    val activity: ListActivity,
    val requester: ListEntriesRequester
) : (ListSort) -> Any? {

    /**
     * The result of the sort handler is returned unchanged, and the requester is passed along with
     * the chosen sort.
     */
    override fun invoke(sort: ListSort): Any? {
        return ListActivity.`onSortSelected$lambda$85`(activity, requester, sort)
    }
}
