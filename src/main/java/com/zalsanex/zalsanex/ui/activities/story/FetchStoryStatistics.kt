/*
 * Fetches a story's statistics from the stories API and emits them into the calling flow.
 * Transport failures and not-found responses become thrown errors.
 */
package com.zalsanex.zalsanex.ui.activities.story

import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.StoryStatistics
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<StoryStatistics>.fetchStoryStatistics(storyId: String) {
    val api = ZalsanexAPIManager.shared().storiesAPI
    val result = api.getStoryStatistics(storyId)
    // A failed call triggers a system status check before its error is rethrown, so the
    // collector's catch sees the original cause.
    result.exceptionOrNull()?.let {
        SystemStatusManager.checkStatus()
        throw it
    }
    val value = when (val status = result.getOrThrow()) {
        is StoriesApi.GetStoryStatisticsResponseStatus._200 -> status.value
        // `404` Story not found
        is StoriesApi.GetStoryStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
    }
    emit(value)
}
