/*
 * Rebuilds the toolbar for each selected-comment value: a selected comment gets a close button
 * that deselects it, a blank title and a context menu chosen by authorship, while null restores
 * back navigation, the title and the more menu.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.databinding.FragmentReviewBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.extensions.getDrawable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// A flow collector that updates the toolbar based on whether a comment is selected or not
private class ToolbarStateCollector(
    private val scope: CoroutineScope,
    private val binding: FragmentReviewBinding,
    private val fragment: ReviewFragment
) :
    FlowCollector<AbstractComment?> {
    override suspend fun emit(comment: AbstractComment?) {
        if (comment != null) {
            binding.toolbar.navigationIcon = fragment.getDrawable(R.drawable.close)
            binding.toolbar.setNavigationOnClickListener {
                fragment.commentsViewModel.deselectComment()
            }
            binding.toolbar.title = ""
            // Clearing before inflating keeps menus from piling up, since inflateMenu adds its
            // items to whatever menu is already present.
            binding.toolbar.menu.clear()
            // Comments written by the current member get the owner context menu; a comment by any
            // other author gets the report variant.
            val menu = if (comment.member.id == CurrentMemberManager.memberId) {
                R.menu.menu_context_comments
            } else {
                R.menu.menu_context_comments_report
            }
            binding.toolbar.inflateMenu(menu)
        } else {
            binding.toolbar.navigationIcon = fragment.getDrawable(R.drawable.ic_arrow_back)
            fragment.configureNavigateBack(binding.toolbar)
            fragment.configureTitle(binding.toolbar)
            binding.toolbar.menu.clear()
            binding.toolbar.inflateMenu(R.menu.more)
            val item = binding.toolbar.menu.findItem(R.id.action_subscribe)
            // The subscribe item is visible only while the tabs show comments; if the inflated
            // menu has no such item, findItem returns null and nothing is set.
            item?.isVisible = with(fragment) { binding.tabs.isOnCommentsTab() }
        }
    }
}
