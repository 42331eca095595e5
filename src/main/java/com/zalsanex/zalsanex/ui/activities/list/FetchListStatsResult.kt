/*
 * Fetches statistics for the view model's own list id as a Result.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.ListStatistics

internal suspend fun ListViewModel.fetchListStatsResult(): Result<ListStatistics> =
    fetchListStats(this@fetchListStatsResult.listId)
