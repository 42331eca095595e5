/*
 * Fetches story statistics on the IO dispatcher, stores them, and copies the total comment count
 * into the current story so both flows agree.
 */
package com.zalsanex.zalsanex.ui.activities.story

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

private suspend fun StoryViewModel.reloadStatistics(storyId: String) {
    flow { emit(getStoryStatistics(storyId)) }
        .flowOn(Dispatchers.IO)
        .catch {
            // Failures are only logged and neither flow changes, so the earlier statistics stay in
            // place.
            Log.w("\uD83D\uDCC4 Story VM", "Error reloading story statistics".withError(it))
        }
        .collect { response ->
            val statistics = response.data
            storyStatisticsFlow.value = statistics
            // If no story has been loaded yet, only the statistics are stored.
            storyFlow.value?.let { story ->
                val updatedStory = story.copy(commentCount = statistics.totalComments)
                storyFlow.value = updatedStory
            }
        }
}
