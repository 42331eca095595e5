/*
 * Holds one page of ListSummary items; next and itemCount default to null when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ListsResponse(
    val next: String? = null,
    val items: List<ListSummary>,
    val itemCount: Int? = null
) : java.io.Serializable
