/*
 * One page of season summaries. Only items is required, and next and itemCount default to null.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable()
data class SeasonsResponse(
    val next: String? = null,
    val items: List<SeasonSummary>,
    val itemCount: Int? = null,
)
