/*
 * Publishes story statistics by overwriting the view model's statistics flow value.
 */
package com.zalsanex.zalsanex.ui.activities.story

import com.zalsanex.api.model.StoryStatistics

internal suspend fun StoryViewModel.emitStoryStatistics(statistics: StoryStatistics) {
    storyStatisticsFlow.value = statistics
}
