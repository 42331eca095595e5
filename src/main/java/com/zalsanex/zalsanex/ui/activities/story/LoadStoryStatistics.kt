/*
 * Runs the statistics fetch on the IO dispatcher and logs any failure without rethrowing. Results
 * are published from the collector's context, leaving statistics unchanged on error.
 */
package com.zalsanex.zalsanex.ui.activities.story

import com.zalsanex.api.model.StoryStatistics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal suspend fun StoryViewModel.loadStoryStatistics(storyId: String) {
    flow<StoryStatistics> { fetchStoryStatistics(storyId) }
        .flowOn(Dispatchers.IO)
        .catch { cause: Throwable -> logStatisticsError(cause) }
        .collect { emitStoryStatistics(it) }
}
