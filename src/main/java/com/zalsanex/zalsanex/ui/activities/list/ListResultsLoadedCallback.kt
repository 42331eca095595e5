package com.zalsanex.zalsanex.ui.activities.list

/** Passes loaded list results to the list screen. */
class ListResultsLoadedCallback(
    val activity: ListActivity
) : (ListViewModel.ListResults) -> Any? {

    /**
     * The whole results object is forwarded, and its contents are not inspected here.
     */
    override fun invoke(results: ListViewModel.ListResults): Any? {
        return ListActivity.`onListResultsLoaded$lambda$63`(activity, results)
    }
}
