/*
 * Turns one-shot story events into UI feedback: success and error messages become snack bars shown
 * by the host, and a blocked comment member shows a success message and then rebuilds the tab
 * pager.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar
import kotlinx.coroutines.flow.FlowCollector

internal class StoryEventCollector(
    private val host: StoryFragmentHost,
    private val binding: ActivityTabbedBinding,
) : FlowCollector<StoryViewModel.Event> {
    override suspend fun emit(value: StoryViewModel.Event) {
        when (value) {
            is StoryViewModel.Event.ShowSuccessMessage ->
                host.showSuccessSnackBar(value.message)

            is StoryViewModel.Event.ShowErrorMessage ->
                host.showErrorSnackBar(value.message)

            is StoryViewModel.Event.CommentMemberBlocked -> {
                host.showSuccessSnackBar(value.message)
                // Force the current comments list to reload
                val pos = binding.tabs.selectedTabPosition
                // A fresh adapter rebuilds every page; the tab index saved just before then
                // restores the position without animation, so the user stays on the same tab.
                binding.container.adapter = host.SectionsPagerAdapter()
                binding.container.setCurrentItem(pos, false)
            }
        }
    }
}
