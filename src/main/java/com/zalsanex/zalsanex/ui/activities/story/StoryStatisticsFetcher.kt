/*
 * Fetches one story's statistics and emits them into the calling flow, turning a failed call or a
 * 404 reply into a thrown error so that the collector's catch handles it.
 */
package com.zalsanex.zalsanex.ui.activities.story

import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.StoryStatistics
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<StoryStatistics?>.fetchStoryStatistics(storyId: String) {
    val api = ZalsanexAPIManager.shared().storiesAPI
    val response = api.getStoryStatistics(storyId)
    // When the call fails, the system status is checked before the error is rethrown.
    val result = response.getOrElse { error ->
        SystemStatusManager.checkStatus()
        throw error
    }

    when (result) {
        is StoriesApi.GetStoryStatisticsResponseStatus._200 -> emit(result.value)
        is StoriesApi.GetStoryStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(result.value)
    }
}
