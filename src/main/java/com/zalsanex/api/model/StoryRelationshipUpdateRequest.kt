/*
 * Serializable request body with optional liked and subscribed updates for a story relationship;
 * each defaults to null when not given.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable

@Serializable
data class StoryRelationshipUpdateRequest(
    val liked: Nullable<Boolean>? = null,
    val subscribed: Nullable<Boolean>? = null,
) : java.io.Serializable
