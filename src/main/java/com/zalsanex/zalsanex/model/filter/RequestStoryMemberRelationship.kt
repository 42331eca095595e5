/*
 * Adds a nullable story-member relationship setting to a request filter.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.StoryMemberRelationship

interface RequestStoryMemberRelationship : RequestFilter {
    var storyMemberRelationship: StoryMemberRelationship?
}
