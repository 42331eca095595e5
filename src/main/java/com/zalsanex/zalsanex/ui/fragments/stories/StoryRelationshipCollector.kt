/*
 * Keeps the subscribe menu item in step with the story relationship; if the app bar has no such
 * item, the emission is ignored.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.model.StoryRelationship
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import kotlinx.coroutines.flow.FlowCollector

internal class StoryRelationshipCollector(
    private val host: StoryFragmentHost,
    private val binding: ActivityTabbedBinding,
) : FlowCollector<StoryRelationship?> {
    override suspend fun emit(value: StoryRelationship?) {
        with(host) { binding.topAppBar.getSubscribeMenuItem() }?.let {
            // A null relationship passes null for subscribed.
            host.updateSubscribeButton(it, value?.subscribed)
        }
    }
}
