/*
 * Switches the list screen's toolbar between a comment-selection mode and its normal mode as a
 * selected-comment flow emits. A comment turns it into a contextual bar whose close icon deselects
 * through the host's comments view model, while null restores back navigation, the host title and
 * the filter menu. Both branches clear the menu before inflating, so menus never pile up.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.databinding.ActivityListBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.extensions.getDrawable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class CommentSelectionCollector(
    private val scope: CoroutineScope,
    private val binding: ActivityListBinding,
    private val host: ListFragmentHost
) : FlowCollector<AbstractComment?> {

    override suspend fun emit(value: AbstractComment?) {
        if (value != null) {
            binding.toolbar.navigationIcon = host.getDrawable(R.drawable.close)
            binding.toolbar.setNavigationOnClickListener { host.commentsViewModel.deselectComment() }
            binding.toolbar.title = ""
            binding.toolbar.menu.clear()
            // Comments whose member id equals the current member's get menu_context_comments, all
            // others menu_context_comments_report.
            val menuResId = if (value.member.id == CurrentMemberManager.memberId)
                R.menu.menu_context_comments
            else
                R.menu.menu_context_comments_report
            binding.toolbar.inflateMenu(menuResId)
        } else {
            binding.toolbar.navigationIcon = host.getDrawable(R.drawable.ic_arrow_back)
            host.configureNavigateBack(binding.toolbar)
            binding.toolbar.title = host.title
            binding.toolbar.menu.clear()
            binding.toolbar.inflateMenu(R.menu.filter_more)
            // Subscribe is visible only on the Comments tab and filter only on the Films tab;
            // either lookup may return null, which skips it.
            host.getSubscribeMenuItem(binding.toolbar)?.let {
                it.isVisible = ListFragmentHost.Tabs.valueOf(binding.tabs.selectedTabPosition) == ListFragmentHost.Tabs.Comments
            }
            host.getFilterMenuItem(binding.toolbar)?.let {
                it.isVisible = ListFragmentHost.Tabs.valueOf(binding.tabs.selectedTabPosition) == ListFragmentHost.Tabs.Films
            }
        }
    }
}
