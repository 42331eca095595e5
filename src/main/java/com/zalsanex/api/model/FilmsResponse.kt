/*
 * Decodes one page of FilmSummary items, with an optional next string and item count.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class FilmsResponse(
    val next: String? = null,
    val items: List<FilmSummary>,
    val itemCount: Int? = null,
) : java.io.Serializable
