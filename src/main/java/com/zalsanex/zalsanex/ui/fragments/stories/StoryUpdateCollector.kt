package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.core.view.isVisible
import com.zalsanex.api.model.Story
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import kotlinx.coroutines.flow.FlowCollector

internal class StoryUpdateCollector(
    private val host: StoryFragmentHost,
    private val binding: ActivityTabbedBinding,
) : FlowCollector<Story?> {
    override suspend fun emit(value: Story?) {
        // Null story is ignored, leaving the title and tabs as they were until a story arrives.
        if (value == null) return
        val story = value
        host.updateTitle(binding.topAppBar, story.author.shortName)
        // Content owner must follow the story author so the comments list knows whose content it
        // is.
        host.commentsViewModel.setContentOwnerId(story.author.id)

        val showTabs = host.canSeeStoryLikesComments
        binding.tabs.isVisible = showTabs
        // Paging by swipe is turned off together with hidden tabs, so the user cannot reach hidden
        // likes or comments.
        binding.container.isUserInputEnabled = showTabs

        if (showTabs) {
            // Once we know the user can see likes and comments, swipe over to the
            // comments tab if we've been told to
            if (host.showLatestComments) {
                // Skipping the swipe when already on comments avoids a redundant page change on
                // repeat emissions.
                if (!host.isOnCommentsTab(binding.tabs)) {
                    with(host) { binding.swipeToCommentsTab() }
                }
            }
        }
    }
}
