/*
 * Reloads the story's statistics every time the comments view model reports that its comments were
 * updated.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class CommentsEventsCollector(
    private val host: StoryFragmentHost,
) : FlowCollector<CommentsViewModel.Event.External> {
    override suspend fun emit(value: CommentsViewModel.Event.External) {
        when (value) {
            CommentsViewModel.Event.External.CommentsUpdated -> host.viewModel.reloadStatistics()
        }
    }
}
