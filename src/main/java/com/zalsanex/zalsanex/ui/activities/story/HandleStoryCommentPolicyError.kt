/*
 * Logs the error detail and publishes a generic StoryCommentPolicyUpdateFailed event for the UI to
 * show.
 */
package com.zalsanex.zalsanex.ui.activities.story

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

internal fun StoryViewModel.handleStoryCommentPolicyError(error: Throwable) {
    Log.w("\uD83D\uDCC4 Story VM", "Error updating story".withError(error))
    eventsFlow.value = StoryViewModel.Event.StoryCommentPolicyUpdateFailed("Something went wrong. Please try again later.")
}
