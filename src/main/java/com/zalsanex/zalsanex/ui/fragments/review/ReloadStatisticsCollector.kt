/*
 * Listens to the comments view model's external events and, whenever comments are reported as
 * updated, triggers a statistics reload on the fragment's review view model.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel

import kotlinx.coroutines.flow.FlowCollector

private class ReloadStatisticsCollector(private val fragment: ReviewFragment) : FlowCollector<CommentsViewModel.Event.External> {
    override suspend fun emit(value: CommentsViewModel.Event.External) {
        when (value) {
            CommentsViewModel.Event.External.CommentsUpdated -> { fragment.viewModel.reloadStatistics() }
        }
    }
}
