package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.ListStatistics

/** Passes loaded list statistics to the list screen. */
class StatisticsLoadedCallback(
    val activity: ListActivity
) : (ListStatistics) -> Any? {

    /**
     * The statistics are forwarded without any checks, and the handler's result is returned.
     */
    override fun invoke(statistics: ListStatistics): Any? {
        return ListActivity.`onStatisticsLoaded$lambda$61`(activity, statistics)
    }
}
