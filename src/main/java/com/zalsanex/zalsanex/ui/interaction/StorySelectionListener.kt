/*
 * Callbacks for a click or a long click on a Story.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.Story

interface StorySelectionListener {
    fun storyClicked(story: Story)
    fun storyLongClicked(story: Story)
}
