package com.zalsanex.zalsanex.ui.activities.list

/** Passes a view model event to the list screen. */
class ViewModelEventCallback(
    val activity: ListActivity
) : (ListViewModel.Event) -> Any? {

    /**
     * Each view model event is forwarded unchanged, in the order it arrives.
     */
    override fun invoke(event: ListViewModel.Event): Any? {
        return ListActivity.`onViewModelEvent$lambda$67`(activity, event)
    }
}
