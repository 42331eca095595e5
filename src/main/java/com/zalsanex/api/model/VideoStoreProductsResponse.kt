/*
 * A serializable page of product summaries in which items is required, while next and itemCount
 * default to null when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class VideoStoreProductsResponse(
    val next: String? = null,
    val items: List<VideoStoreProductSummary>,
    val itemCount: Int? = null,
) : java.io.Serializable
