/*
 * Holds a list of episode summaries with an optional next string and item count, serializable with
 * kotlinx.serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class EpisodesResponse(
    val next: String? = null,
    val items: List<EpisodeSummary>,
    val itemCount: Int? = null,
) : java.io.Serializable
