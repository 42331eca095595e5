/*
 * Passes each periodically fetched comments response to the view model, then notifies the listener
 * that comments changed.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.model.StoryCommentsResponse
import kotlinx.coroutines.flow.FlowCollector

internal class CommentsUpdateCollector(private val viewModel: StoryCommentsViewModel) :
    FlowCollector<StoryCommentsResponse> {

    override suspend fun emit(value: StoryCommentsResponse) {
        viewModel.handleUpdateResponseBody(value)
        // This runs only after handleUpdateResponseBody returns, and the safe call skips it when
        // no listener is set.
        viewModel.commentsUpdatedListener?.commentsUpdated()
    }
}
