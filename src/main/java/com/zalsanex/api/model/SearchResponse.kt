package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Search response containing matched items and optional pagination cursor.
 * @param next Cursor for the next page, null when absent.
 * @param items List of search result items.
 * @param itemCount Optional item count.
 */
@Serializable
public data class SearchResponse(
    val next: String? = null,
    val items: List<AbstractSearchItem>,
    val itemCount: Int? = null,
) : java.io.Serializable
