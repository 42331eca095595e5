/*
 * Loads the story relationship from myRelationshipToStory on the IO dispatcher and stores it in
 * the view model's relationship flow. Any failure is logged rather than propagated to the caller.
 */
package com.zalsanex.zalsanex.ui.activities.story

import android.util.Log
import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.StoryRelationship
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

// *********************************************
// Story Relationship
// *********************************************
internal suspend fun StoryViewModel.loadStoryRelationship(storyId: String) {
    flow<StoryRelationship> {
        val api = ZalsanexAPIManager.shared().storiesAPI
        val result = api.myRelationshipToStory(storyId)
        // A failed request prompts a system status check, then rethrows so the catch below handles
        // it.
        result.exceptionOrNull()?.let {
            SystemStatusManager.checkStatus()
            throw it
        }
        // Statuses 403 and 404 become Forbidden and NotFound errors; only 200 yields a value to
        // emit.
        val value = when (val status = result.getOrThrow()) {
            is StoriesApi.MyRelationshipToStoryResponseStatus._200 -> status.value
            is StoriesApi.MyRelationshipToStoryResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
            is StoriesApi.MyRelationshipToStoryResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
        }
        emit(value)
    }
        .flowOn(Dispatchers.IO)
        .catch {
            // Errors stop here after a warning, so the relationship flow keeps whatever value it
            // held before.
            Log.w(
                "\uD83D\uDCC4 Story VM",
                "Error fetching story relationship"
            )
        }
        .collect { storyRelationshipFlow.value = it }
}
