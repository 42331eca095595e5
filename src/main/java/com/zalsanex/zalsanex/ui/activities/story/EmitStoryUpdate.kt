/*
 * Sends a story update to the stories API and turns the typed result into flow output. A 200
 * response body is emitted to the collector. A 400, 403 or 404 status is thrown as the matching
 * CommonThrowable.
 */
package com.zalsanex.zalsanex.ui.activities.story

import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.StoryUpdateRequest
import com.zalsanex.api.model.StoryUpdateResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Must run inside a flow builder because it emits; each call emits once or throws.
 */
internal suspend fun FlowCollector<StoryUpdateResponse>.emitStoryUpdate(storyId: String, request: StoryUpdateRequest) {
    val api = ZalsanexAPIManager.shared().storiesAPI
    // On a transport failure, the system status is checked first and then the original error is
    // rethrown, so a downstream catch still receives it.
    api.updateStory(storyId, request).fold(
        onSuccess = {
            when (it) {
                is StoriesApi.UpdateStoryResponseStatus._200 -> emit(it.value)
                is StoriesApi.UpdateStoryResponseStatus._400 -> throw CommonThrowable.BadRequest(it.value)
                is StoriesApi.UpdateStoryResponseStatus._403 -> throw CommonThrowable.Forbidden(it.value)
                is StoriesApi.UpdateStoryResponseStatus._404 -> throw CommonThrowable.NotFound(it.value)
            }
        },
        onFailure = {
            SystemStatusManager.checkStatus()
            throw it
        }
    )
}
