/*
 * Pairs a story with its relationship, which may be null.
 */
package com.zalsanex.zalsanex.ui.activities.story

import com.zalsanex.api.model.Story
import com.zalsanex.api.model.StoryRelationship

private fun storyAndRelationship(story: Story, relationship: StoryRelationship?) =
    Pair(story, relationship)
