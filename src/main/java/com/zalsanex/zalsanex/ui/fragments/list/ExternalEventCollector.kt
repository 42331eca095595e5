/*
 * Answers external comment events by having the list view model reload its statistics; since the
 * when is an expression, each new event type needs a branch here.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class ExternalEventCollector(
    private val host: ListFragmentHost
) :
    FlowCollector<CommentsViewModel.Event.External> {
    override suspend fun emit(value: CommentsViewModel.Event.External) = when (value) {
        CommentsViewModel.Event.External.CommentsUpdated -> {
            host.viewModel.reloadStatistics()
        }
    }
}
