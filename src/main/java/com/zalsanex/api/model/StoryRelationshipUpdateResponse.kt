/*
 * Serializable reply that pairs the resulting story relationship with a list of update messages.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class StoryRelationshipUpdateResponse(
    val data: StoryRelationship,
    val messages: List<StoryRelationshipUpdateMessage>,
) : java.io.Serializable
