package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Result of a [Story] update.
 */
@Serializable
public data class StoryUpdateResponse(
    val data: Story,
    val messages: List<StoryUpdateMessage>,
) : java.io.Serializable
