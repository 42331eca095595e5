/*
 * Updates the comments tab title with the comment count from each statistics emission; missing
 * statistics or counts pass null to the host.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.model.StoryStatistics
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import kotlinx.coroutines.flow.FlowCollector

internal class StoryStatisticsCollector(
    private val host: StoryFragmentHost,
    private val binding: ActivityTabbedBinding,
) : FlowCollector<StoryStatistics?> {
    override suspend fun emit(value: StoryStatistics?) {
        with(host) { binding.tabs.updateCommentsTitle(value?.counts?.comments) }
    }
}
