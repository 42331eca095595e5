/*
 * Turns a failed comment deletion into a warning log and a CommentDeleteFailed event carrying the
 * error text for the UI.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

internal class DeleteCommentErrorHandler(private val viewModel: StoryCommentsViewModel) {

    suspend fun handle(e: Throwable) {
        Log.w(viewModel.TAG, "Error deleting comment".withError(e))
        viewModel.eventsFlow.value = StoryCommentsViewModel.Event.CommentDeleteFailed(
            message = "Error deleting the comment".withError(e)
        )
    }
}
