/*
 * Applies a loaded comments response to the view model, clears the request flag, then shows either
 * the list or the empty view.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.model.StoryCommentsResponse
import kotlinx.coroutines.flow.FlowCollector

internal class LoadResponseCollector(
    private val viewModel: StoryCommentsViewModel
) : FlowCollector<StoryCommentsResponse> {

    override suspend fun emit(value: StoryCommentsResponse) {
        viewModel.handleResponseBody(value)
        viewModel.isOnRequest = false
        // The emptiness check runs after handleResponseBody, so it reads commentsFlow as that call
        // left it.
        viewModel.eventsFlow.value = if (viewModel.commentsFlow.value.isNotEmpty()) {
            StoryCommentsViewModel.Event.ShowActivities
        } else {
            StoryCommentsViewModel.Event.ShowEmptyView
        }
    }
}
