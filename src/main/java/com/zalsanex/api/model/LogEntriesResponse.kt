/*
 * Holds one page of FilmLogEntry items; only items is required when decoding.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class LogEntriesResponse(
    val next: String? = null,
    val items: List<FilmLogEntry>,
    val itemCount: Int? = null
) : java.io.Serializable
