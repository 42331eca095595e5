/*
 * Applies each list result to the screen: it tells the comments view model who owns the list,
 * refreshes the toolbar title and subscribe button, and relabels the comments tab with the comment
 * count.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import com.zalsanex.zalsanex.databinding.ActivityListBinding
import com.zalsanex.zalsanex.ui.activities.list.ListViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class ListResultsCollector(
    private val host: ListFragmentHost,
    private val binding: ActivityListBinding
) : FlowCollector<ListViewModel.ListResults> {

    override suspend fun emit(value: ListViewModel.ListResults) {
        val (list, stats, relationship) = value
        host.commentsViewModel.setContentOwnerId(list.owner.id)
        binding.toolbar.title = host.title
        // A null relationship passes null as the subscribed state.
        host.getSubscribeMenuItem(binding.toolbar)
            ?.let { host.updateSubscribeButton(it, relationship?.subscribed) }
        host.getCommentsTab(binding.tabs)
            .text = host.getCommentsTabTitle(stats.counts.comments)
    }
}
