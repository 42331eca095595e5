package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.zalsanex.databinding.FragmentReviewBinding

import kotlinx.coroutines.flow.FlowCollector

// A flow collector that updates the UI based on the comment’s statistics
private class CommentStatisticsCollector(
    private val binding: FragmentReviewBinding,
    private val fragment: ReviewFragment
) : FlowCollector<ReviewStatistics> {
    override suspend fun emit(statistics: ReviewStatistics) {
        // The null check skips the update when no tab exists at the comments position, such as
        // when tabs are hidden.
        binding.tabs.getTabAt(fragment.commentsTabPosition)?.text = fragment.getCommentSectionTitle(statistics)
    }
}
