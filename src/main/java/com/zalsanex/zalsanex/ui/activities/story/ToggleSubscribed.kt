/*
 * Sends a relationship update for a story on the IO dispatcher. On success it stores the returned
 * relationship and publishes an event carrying the new subscribed flag. A 403 or 404 status
 * becomes a thrown CommonThrowable. A transport failure runs a system status check before it is
 * rethrown. Every one of these errors ends in the catch, which only logs it.
 */
package com.zalsanex.zalsanex.ui.activities.story

import android.util.Log
import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.StoryRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

private suspend fun StoryViewModel.toggleSubscribed(storyId: String, request: StoryRelationshipUpdateRequest) {
    flow {
        val api = ZalsanexAPIManager.shared().storiesAPI
        api.updateMyRelationshipToStory(storyId, request).fold(
            onSuccess = {
                when (it) {
                    is StoriesApi.UpdateMyRelationshipToStoryResponseStatus._200 -> emit(it.value)
                    is StoriesApi.UpdateMyRelationshipToStoryResponseStatus._403 -> throw CommonThrowable.Forbidden(it.value)
                    is StoriesApi.UpdateMyRelationshipToStoryResponseStatus._404 -> throw CommonThrowable.NotFound(it.value)
                }
            },
            onFailure = {
                SystemStatusManager.checkStatus()
                throw it
            }
        )
    }
        .flowOn(Dispatchers.IO)
        .catch {
            // No failure event is sent here, so the UI gets no notice when the toggle fails.
            Log.w("\uD83D\uDCC4 Story VM", "Error updating story relationship".withError(it))
        }
        .collect { response ->
            storyRelationshipFlow.value = response.data
            // The event reports the subscribed value returned by the server, not the requested
            // one.
            eventsFlow.value = StoryViewModel.Event.StorySubscriptionChanged(response.data.subscribed)
        }
}
