package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.zalsanex.api.requester.ListEntriesRequester
import com.zalsanex.zalsanex.room.ListSort

/** Passes a chosen sort, together with its requester, to the list screen's sort-and-reload handler. */
class SortSelectedAndReloadCallback(
    val activity: ListActivity,
    val requester: ListEntriesRequester
) : (ListSort) -> Any? {

    /**
     * Same as the plain sort callback, but routes to the handler that also reloads the list
     * entries.
     */
    override fun invoke(sort: ListSort): Any? {
        return ListActivity.`onSortSelectedAndReload$lambda$88`(activity, requester, sort)
    }
}
