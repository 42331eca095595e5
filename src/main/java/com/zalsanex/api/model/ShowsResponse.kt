/*
 * Holds show summaries; items must be present, while next and itemCount default to null when
 * absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ShowsResponse(
    val next: String? = null,
    val items: List<ShowSummary>,
    val itemCount: Int? = null,
) : java.io.Serializable
