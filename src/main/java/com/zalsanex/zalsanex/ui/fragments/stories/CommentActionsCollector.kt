/*
 * Reacts to the selected comment on the top app bar: a non-null comment shows the action menu and
 * null dismisses it. Two flags go to the host when showing: whether the current member wrote the
 * comment, and whether they wrote the loaded story.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class CommentActionsCollector(
    private val scope: CoroutineScope,
    private val host: StoryFragmentHost,
    private val binding: ActivityTabbedBinding,
) : FlowCollector<AbstractComment?> {
    override suspend fun emit(value: AbstractComment?) {
        if (value != null) {
            val isMine = value.member.id == CurrentMemberManager.memberId
            // Compares against the author of whatever story the host view model currently holds.
            val canDeleteOwned = host.viewModel.story.value?.author?.id ==
                CurrentMemberManager.memberId
            host.showSelectedCommentActions(binding.topAppBar, isMine, canDeleteOwned)
        } else {
            host.dismissSelectedCommentActions(binding.topAppBar)
        }
    }
}
