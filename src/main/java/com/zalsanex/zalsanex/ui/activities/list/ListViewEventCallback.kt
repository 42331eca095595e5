package com.zalsanex.zalsanex.ui.activities.list

/** Passes a list view event to the list screen. */
class ListViewEventCallback(
    val activity: ListActivity
) : (ListViewEvent) -> Any? {

    /**
     * Each event is forwarded unchanged, with no filtering or buffering here.
     */
    override fun invoke(event: ListViewEvent): Any? {
        return ListActivity.`onListViewEvent$lambda$76`(activity, event)
    }
}
