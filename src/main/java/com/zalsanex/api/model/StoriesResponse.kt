/*
 * Carries a list of story summaries plus optional next and itemCount values, which default to null
 * when missing from the input.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class StoriesResponse(
    val next: String? = null,
    val items: List<StorySummary>,
    val itemCount: Int? = null,
) : java.io.Serializable
