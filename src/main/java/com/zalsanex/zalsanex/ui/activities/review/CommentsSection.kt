/*
 * Describes the comments tab of the review screen, keyed by TabMode.Comments, with a title
 * recomputed on every read from the activity's current review statistics.
 */
package com.zalsanex.zalsanex.ui.activities.review

import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.review.ReviewCommentsContainer
import com.zalsanex.zalsanex.ui.shared.TabMode

class CommentsSection(private val logEntryId: String, private val scrollToBottomOfComments: Boolean, private val activity: ReviewActivity) : AbstractTabbedZalsanexActivity.Section<TabMode> {

    override val key get() =
        TabMode.Comments

    override val title get() =
        activity.run { getCommentSectionTitle(model.reviewStatistics().value) }

    /**
     * Each read builds a new container and overwrites the activity's reviewCommentsContainer with
     * it, so the activity always points at the most recently created one.
     */
    override val fragment get() =
        ReviewCommentsContainer.newInstance(logEntryId, scrollToBottomOfComments).also {
            activity.reviewCommentsContainer = it
        }
}
