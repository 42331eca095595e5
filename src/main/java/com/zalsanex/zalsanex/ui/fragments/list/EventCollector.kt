/*
 * Turns list view model events into success or error snackbars on the host, and on a member block
 * change also rebuilds the tab pager.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import com.zalsanex.zalsanex.databinding.ActivityListBinding
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar
import com.zalsanex.zalsanex.ui.activities.list.ListViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class EventCollector(
    private val host: ListFragmentHost,
    private val binding: ActivityListBinding
) : FlowCollector<ListViewModel.Event> {

    override suspend fun emit(value: ListViewModel.Event) = when (value) {
        is ListViewModel.Event.ShowSuccessMessage ->
            host.showSuccessSnackBar(value.message)
        is ListViewModel.Event.ShowErrorMessage ->
            host.showErrorSnackBar(value.message)
        is ListViewModel.Event.CommentMemberBlocked -> {
            if (value.blocked)
                host.showSuccessSnackBar("Member is blocked")
            else
                host.showSuccessSnackBar("Member is unblocked")
            // The selected tab is saved before swapping in a fresh adapter, whose pages are
            // rebuilt, then restored without animation so the user stays on the same tab.
            val index = binding.tabs.selectedTabPosition
            binding.container.adapter = host.SectionsPagerAdapter()
            binding.container.setCurrentItem(index, false)
        }
    }
}
