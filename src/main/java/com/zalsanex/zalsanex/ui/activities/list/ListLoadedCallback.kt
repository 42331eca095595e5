package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.List

/** Passes a loaded list to the list screen. */
class ListLoadedCallback(
    val activity: ListActivity
) : (List) -> Any? {

    /**
     * This fires each time a list arrives, not only on the first load.
     */
    override fun invoke(list: List): Any? {
        return ListActivity.`onListLoaded$lambda$59`(activity, list)
    }
}
