/*
 * Holds one page of story comments; next and itemCount default to null when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class StoryCommentsResponse(
    val next: String? = null,
    val items: List<StoryComment>,
    val itemCount: Int? = null,
) : java.io.Serializable
