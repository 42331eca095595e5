package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable

/**
 * Request to update a Story.
 */
@Serializable
public data class StoryUpdateRequest(
    val commentPolicy: Nullable<CommentPolicy>? = null,
) : java.io.Serializable
