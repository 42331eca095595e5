/*
 * Sends a comment-policy change for a story and applies the outcome to the view model's state. The
 * update request runs upstream on the IO dispatcher. The collector then runs in the caller's
 * context. A returned story replaces storyFlow. Otherwise the first response message becomes a
 * failure event.
 */
package com.zalsanex.zalsanex.ui.activities.story

import android.util.Log
import com.zalsanex.api.model.StoryUpdateMessage
import com.zalsanex.api.model.StoryUpdateRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * catch only handles exceptions thrown upstream, in emitStoryUpdate, and not those thrown inside
 * the collect block below.
 */
internal suspend fun StoryViewModel.updateStoryCommentPolicy(storyId: String, request: StoryUpdateRequest) =
    flow { emitStoryUpdate(storyId, request) }
        .flowOn(Dispatchers.IO)
        .catch { handleStoryCommentPolicyError(it) }
        .collect { storyUpdateResponse ->
            val data = storyUpdateResponse.data
            if (data != null) {
                Log.d("\ud83d\udcc4 Story VM", "Comment policy updated, story will be updated with the new comment policy: ${data.commentPolicy ?: "Account Default"}.")
                storyFlow.value = data
            } else {
                // Only the first message is read, so an empty message list with null data changes
                // no state and sends no event.
                storyUpdateResponse.messages.firstOrNull()?.let { message ->
                    if (message.type == StoryUpdateMessage.Type.Error) {
                        Log.d("\ud83d\udcc4 Story VM", "A known error occurred: $message")
                        eventsFlow.value = StoryViewModel.Event.StoryCommentPolicyUpdateFailed(message.title)
                    } else {
                        Log.d("\ud83d\udcc4 Story VM", "An unknown error occurred: $message")
                        eventsFlow.value = StoryViewModel.Event.StoryCommentPolicyUpdateFailed("Could not change \"Allow replies\" option. Please try again.")
                    }
                }
            }
        }
