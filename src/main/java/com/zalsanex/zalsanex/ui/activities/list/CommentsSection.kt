/*
 * Describes the comments tab of the list screen for the tabbed activity. Its key is always
 * TabMode.Comments, and its title is asked of the activity on each read.
 */
package com.zalsanex.zalsanex.ui.activities.list

import androidx.fragment.app.Fragment
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.lists.ListCommentsContainer
import com.zalsanex.zalsanex.ui.shared.TabMode

/** Comments tab of the list screen; each new container is handed to the activity. */
class CommentsSection internal constructor(
    internal val scrollToBottomOfComments: Boolean,
    internal val activity: ListActivity
) : AbstractTabbedZalsanexActivity.Section<TabMode> {

    override val key: TabMode
        get() = TabMode.Comments

    override val title: String
        get() = activity.getCommentSectionTitle()

    override val fragment: Fragment
        get() {
            val container = ListCommentsContainer.newInstance(scrollToBottomOfComments)
            // Each read of fragment builds a new container and overwrites the activity's reference
            // to the comments container.
            activity.commentsContainer = container
            val list = activity.viewModel.list.value
            // If the list has not loaded yet, the published flag is left unset on the new
            // container.
            if (list != null) {
                container.setIsPublished(list.published)
            }
            return container
        }
}
